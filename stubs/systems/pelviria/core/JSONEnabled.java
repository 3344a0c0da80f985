// Stand-in of the Pelviria platform (not the platform itself): what the host sends as JSON.
package systems.pelviria.core;

import java.util.List;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

/**
 * An object the host sends as JSON.
 */
public interface JSONEnabled {

    JSONObject toJSON();

    /**
     * Builds a JSON object of alternating keys and values. JSON-enabled values and lists of them
     * are converted too; a null value leaves its key out.
     */
    static JSONObject toJSON(Object... keysAndValues) {
        try {
            JSONObject json = new JSONObject();
            for (int i = 0; i < keysAndValues.length; i += 2) {
                json.put((String) keysAndValues[i], toJSONValue(keysAndValues[i + 1]));
            }
            return json;
        } catch (JSONException e) {
            throw new RuntimeException("Serialization to JSON failed", e);
        }
    }

    private static Object toJSONValue(Object value) {
        if (value instanceof JSONEnabled) {
            return ((JSONEnabled) value).toJSON();
        }
        if (value instanceof List) {
            JSONArray array = new JSONArray();
            for (Object item : (List<?>) value) {
                array.put(toJSONValue(item));
            }
            return array;
        }
        return value;
    }
}
