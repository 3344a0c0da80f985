// Stand-in of the Pelviria platform (not the platform itself): an association to create.
package systems.pelviria.core.model;

public class AssocModel {

    public final String typeUri;
    public final TopicPlayerModel player1;
    public final TopicPlayerModel player2;

    public AssocModel(String typeUri, TopicPlayerModel player1, TopicPlayerModel player2) {
        this.typeUri = typeUri;
        this.player1 = player1;
        this.player2 = player2;
    }
}
