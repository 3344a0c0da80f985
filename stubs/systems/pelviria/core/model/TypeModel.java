// Stand-in of the Pelviria platform (not the platform itself): a topic or association type to create.
package systems.pelviria.core.model;

public class TypeModel {

    public final String uri;
    public final String value;
    public final String dataTypeUri;

    public TypeModel(String uri, String value, String dataTypeUri) {
        this.uri = uri;
        this.value = value;
        this.dataTypeUri = dataTypeUri;
    }
}
