// Stand-in of the Pelviria platform (not the platform itself): a file uploaded in a multipart form.
package systems.pelviria.files;

public class UploadedFile {

    public final String name;
    public final byte[] bytes;

    public UploadedFile(String name, byte[] bytes) {
        this.name = name;
        this.bytes = bytes;
    }

    @Override
    public String toString() {
        return "file \"" + name + "\" (" + bytes.length + " bytes)";
    }
}
