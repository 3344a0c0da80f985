// Stand-in of the Pelviria platform (not the platform itself): a topic playing a role in an association.
package systems.pelviria.core.model;

import org.codehaus.jettison.json.JSONObject;

import systems.pelviria.core.JSONEnabled;

public class TopicPlayerModel implements JSONEnabled {

    public final long topicId;
    public final String roleTypeUri;

    public TopicPlayerModel(long topicId, String roleTypeUri) {
        this.topicId = topicId;
        this.roleTypeUri = roleTypeUri;
    }

    public boolean plays(long topicId, String roleTypeUri) {
        return this.topicId == topicId && this.roleTypeUri.equals(roleTypeUri);
    }

    @Override
    public JSONObject toJSON() {
        return JSONEnabled.toJSON("topicId", topicId, "roleTypeUri", roleTypeUri);
    }
}
