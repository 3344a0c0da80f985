// Stand-in of the Pelviria platform (not the platform itself): a topic type and its compositions.
package systems.pelviria.core;

import java.util.ArrayList;
import java.util.List;

import systems.pelviria.core.model.TypeModel;

public class TopicType extends TypeModel {

    private final List<CompDef> compDefs = new ArrayList<>();

    public TopicType(TypeModel model) {
        super(model.uri, model.value, model.dataTypeUri);
    }

    public CompDef getCompDef(String compDefUri) {
        return compDefs.get(indexOf(compDefUri));
    }

    public void addCompDef(CompDef compDef) {
        compDefs.add(compDef);
    }

    public void addCompDefBefore(CompDef compDef, String beforeCompDefUri) {
        compDefs.add(indexOf(beforeCompDefUri), compDef);
    }

    private int indexOf(String compDefUri) {
        for (int i = 0; i < compDefs.size(); i++) {
            if (compDefs.get(i).getCompDefUri().equals(compDefUri)) {
                return i;
            }
        }
        throw new IllegalArgumentException("Topic type \"" + uri + "\" has no composition \"" + compDefUri + "\"");
    }
}
