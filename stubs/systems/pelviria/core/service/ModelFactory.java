// Stand-in of the Pelviria platform (not the platform itself): creates the models the core service takes.
package systems.pelviria.core.service;

import systems.pelviria.core.CompDef;
import systems.pelviria.core.model.AssocModel;
import systems.pelviria.core.model.ChildTopicsModel;
import systems.pelviria.core.model.TopicModel;
import systems.pelviria.core.model.TopicPlayerModel;
import systems.pelviria.core.model.TypeModel;

public class ModelFactory {

    public ChildTopicsModel newChildTopicsModel() {
        return new ChildTopicsModel();
    }

    public TopicModel newTopicModel(String typeUri, ChildTopicsModel children) {
        return new TopicModel(-1, typeUri, children);
    }

    public TopicModel newTopicModel(long topicId, ChildTopicsModel children) {
        return new TopicModel(topicId, null, children);
    }

    public AssocModel newAssocModel(String typeUri, TopicPlayerModel player1, TopicPlayerModel player2) {
        return new AssocModel(typeUri, player1, player2);
    }

    public TopicPlayerModel newTopicPlayerModel(long topicId, String roleTypeUri) {
        return new TopicPlayerModel(topicId, roleTypeUri);
    }

    public TypeModel newTopicTypeModel(String uri, String value, String dataTypeUri) {
        return new TypeModel(uri, value, dataTypeUri);
    }

    public TypeModel newAssocTypeModel(String uri, String value, String dataTypeUri) {
        return new TypeModel(uri, value, dataTypeUri);
    }

    public CompDef newCompDefModel(String parentTypeUri, String childTypeUri, String childCardinalityUri) {
        return new CompDef(null, parentTypeUri, childTypeUri, childCardinalityUri);
    }

    /**
     * A composition through a custom association type, such as an author of a document.
     */
    public CompDef newCompDefModel(String customAssocTypeUri, String parentTypeUri, String childTypeUri,
                                   String childCardinalityUri) {
        return new CompDef(customAssocTypeUri, parentTypeUri, childTypeUri, childCardinalityUri);
    }
}
