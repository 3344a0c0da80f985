// Stand-in of the Pelviria platform (not the platform itself): the core service, in memory.
package systems.pelviria.core.service;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import systems.pelviria.core.Assoc;
import systems.pelviria.core.Topic;
import systems.pelviria.core.TopicType;
import systems.pelviria.core.model.AssocModel;
import systems.pelviria.core.model.TopicModel;
import systems.pelviria.core.model.TypeModel;
import systems.pelviria.core.storage.spi.DMXTransaction;

/**
 * Topics, associations and types in memory. Topics and associations take their ids from one
 * counter. Children are kept as given and not checked against the types.
 */
public class CoreService {

    private static Logger log = Logger.getLogger(CoreService.class.getName());

    private final Map<Long, Topic> topics = new LinkedHashMap<>();
    private final Map<Long, Assoc> assocs = new LinkedHashMap<>();
    private final Map<String, TopicType> topicTypes = new HashMap<>();
    private final Map<String, TypeModel> assocTypes = new HashMap<>();
    private long lastId = 0;

    public Topic getTopic(long id) {
        return topics.get(id);
    }

    public List<Topic> getTopicsByType(String typeUri) {
        return topics.values().stream().filter(topic -> topic.typeUri.equals(typeUri)).collect(Collectors.toList());
    }

    public Topic createTopic(TopicModel model) {
        Topic topic = new Topic(++lastId, model.typeUri, model.children);
        topics.put(topic.getId(), topic);
        log.info("Created topic " + topic.toJSON());
        return topic;
    }

    public void updateTopic(TopicModel model) {
        Topic topic = topics.get(model.id);
        topic.children.update(model.children);
        log.info("Updated topic " + topic.toJSON());
    }

    public Assoc createAssoc(AssocModel model) {
        Assoc assoc = new Assoc(++lastId, model);
        assocs.put(assoc.id, assoc);
        log.info("Created association " + assoc.toJSON());
        return assoc;
    }

    /**
     * The first association of that type between the two topics in those roles, or null.
     */
    public Assoc getAssocBetweenTopicAndTopic(String assocTypeUri, long topic1Id, long topic2Id,
                                              String roleTypeUri1, String roleTypeUri2) {
        return assocs.values().stream().filter(assoc -> assoc.typeUri.equals(assocTypeUri)
                && (assoc.player1.plays(topic1Id, roleTypeUri1) && assoc.player2.plays(topic2Id, roleTypeUri2)
                 || assoc.player1.plays(topic2Id, roleTypeUri2) && assoc.player2.plays(topic1Id, roleTypeUri1)))
            .findFirst().orElse(null);
    }

    public DMXTransaction beginTx() {
        long firstId = lastId + 1;
        return new DMXTransaction() {

            private boolean success;

            @Override
            public void success() {
                success = true;
            }

            @Override
            public void failure() {
                success = false;
            }

            @Override
            public void finish() {
                if (!success) {
                    topics.keySet().removeIf(id -> id >= firstId);
                    assocs.keySet().removeIf(id -> id >= firstId);
                    log.info("Rolled back the topics and associations from id " + firstId);
                }
            }
        };
    }

    public TopicType createTopicType(TypeModel model) {
        TopicType topicType = new TopicType(model);
        topicTypes.put(model.uri, topicType);
        return topicType;
    }

    public TopicType getTopicType(String uri) {
        TopicType topicType = topicTypes.get(uri);
        if (topicType == null) {
            throw new IllegalArgumentException("Unknown topic type \"" + uri + "\"");
        }
        return topicType;
    }

    public void createAssocType(TypeModel model) {
        assocTypes.put(model.uri, model);
    }
}
