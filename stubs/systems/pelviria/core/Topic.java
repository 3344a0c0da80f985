// Stand-in of the Pelviria platform (not the platform itself): a stored topic.
package systems.pelviria.core;

import systems.pelviria.core.model.ChildTopicsModel;
import systems.pelviria.core.model.TopicModel;

public class Topic extends TopicModel {

    public Topic(long id, String typeUri, ChildTopicsModel children) {
        super(id, typeUri, children);
    }

    public long getId() {
        return id;
    }

    /**
     * The value of the first child, such as a document's title; "" for a topic without children.
     */
    public String getSimpleValue() {
        return children.values.isEmpty() ? "" : String.valueOf(children.values.values().iterator().next());
    }
}
