// Stand-in of the Pelviria platform (not the platform itself): a composition definition.
package systems.pelviria.core;

/**
 * A parent type's composition of a child type. Its URI is the child type URI, followed by "#" and
 * the custom association type URI where it has one.
 */
public class CompDef {

    public final String customAssocTypeUri;
    public final String parentTypeUri;
    public final String childTypeUri;
    private final String childCardinalityUri;

    public CompDef(String customAssocTypeUri, String parentTypeUri, String childTypeUri, String childCardinalityUri) {
        this.customAssocTypeUri = customAssocTypeUri;
        this.parentTypeUri = parentTypeUri;
        this.childTypeUri = childTypeUri;
        this.childCardinalityUri = childCardinalityUri;
    }

    public String getCompDefUri() {
        return customAssocTypeUri == null ? childTypeUri : childTypeUri + "#" + customAssocTypeUri;
    }

    public String getChildCardinalityUri() {
        return childCardinalityUri;
    }
}
