// Stand-in of the Pelviria platform (not the platform itself): a topic to create or update.
package systems.pelviria.core.model;

import org.codehaus.jettison.json.JSONObject;

import systems.pelviria.core.JSONEnabled;

/**
 * A topic's type and children; the id is -1 for a topic to create, and the type is null for an
 * update of a topic by its id.
 */
public class TopicModel implements JSONEnabled {

    public final long id;
    public final String typeUri;
    public final ChildTopicsModel children;

    public TopicModel(long id, String typeUri, ChildTopicsModel children) {
        this.id = id;
        this.typeUri = typeUri;
        this.children = children;
    }

    @Override
    public JSONObject toJSON() {
        return JSONEnabled.toJSON("id", id, "typeUri", typeUri, "children", children);
    }
}
