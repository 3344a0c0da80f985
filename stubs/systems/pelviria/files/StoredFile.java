// Stand-in of the Pelviria platform (not the platform itself): a file stored in the file repository.
package systems.pelviria.files;

public class StoredFile {

    private final long fileTopicId;

    public StoredFile(long fileTopicId) {
        this.fileTopicId = fileTopicId;
    }

    public long getFileTopicId() {
        return fileTopicId;
    }
}
