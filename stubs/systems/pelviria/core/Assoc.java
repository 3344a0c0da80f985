// Stand-in of the Pelviria platform (not the platform itself): a stored association.
package systems.pelviria.core;

import org.codehaus.jettison.json.JSONObject;

import systems.pelviria.core.model.AssocModel;

public class Assoc extends AssocModel implements JSONEnabled {

    public final long id;

    public Assoc(long id, AssocModel model) {
        super(model.typeUri, model.player1, model.player2);
        this.id = id;
    }

    @Override
    public JSONObject toJSON() {
        return JSONEnabled.toJSON("id", id, "typeUri", typeUri, "player1", player1, "player2", player2);
    }
}
