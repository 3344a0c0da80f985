// Stand-in of the Pelviria platform (not the platform itself): the children of a topic.
package systems.pelviria.core.model;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jettison.json.JSONObject;

import systems.pelviria.core.JSONEnabled;

/**
 * Children by composition definition URI. A value is a String, a ChildTopicsModel or a
 * TopicModel; children that were added instead of set are kept in a list.
 */
public class ChildTopicsModel implements JSONEnabled {

    public final Map<String, Object> values = new LinkedHashMap<>();

    public ChildTopicsModel set(String compDefUri, Object value) {
        values.put(compDefUri, value);
        return this;
    }

    @SuppressWarnings("unchecked")
    public ChildTopicsModel add(String compDefUri, Object value) {
        ((List<Object>) values.computeIfAbsent(compDefUri, uri -> new ArrayList<>())).add(value);
        return this;
    }

    /**
     * Merges an update into these children: a set child replaces, an added one is appended.
     */
    @SuppressWarnings("unchecked")
    public void update(ChildTopicsModel update) {
        update.values.forEach((compDefUri, value) -> {
            if (value instanceof List) {
                ((List<Object>) value).forEach(child -> add(compDefUri, child));
            } else {
                set(compDefUri, value);
            }
        });
    }

    @Override
    public JSONObject toJSON() {
        List<Object> keysAndValues = new ArrayList<>();
        values.forEach((compDefUri, value) -> {
            keysAndValues.add(compDefUri);
            keysAndValues.add(value);
        });
        return JSONEnabled.toJSON(keysAndValues.toArray());
    }
}
