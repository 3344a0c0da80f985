package systems.pelviria.plugins.biblio;

import java.util.List;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

import systems.pelviria.core.JSONEnabled;

/**
 * The report of an RIS import: whether it succeeded, a message, and the status lines with the
 * counts of a successful import.
 */
public class ImportStatus implements JSONEnabled {

    private final boolean success;
    private final String message;
    private final List<String> status;

    public ImportStatus(boolean success, String message, List<String> status) {
        this.success = success;
        this.message = message;
        this.status = status;
    }

    @Override
    public JSONObject toJSON() {
        try {
            JSONObject json = new JSONObject().put("success", success).put("message", message);
            // A null status leaves the key out, so a report without counts has only success and
            // message.
            if (status != null) {
                json.put("status", new JSONArray(status));
            }
            return json;
        } catch (JSONException e) {
            // toJSON cannot throw a checked exception, so a JSON error is rethrown unchecked.
            throw new RuntimeException("Serializing the import report failed", e);
        }
    }
}
