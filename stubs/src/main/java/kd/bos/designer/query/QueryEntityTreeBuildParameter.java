// Stand-in for the host's QueryEntityTreeBuildParameter: the main type, the chosen entities and options of a field tree.
package kd.bos.designer.query;

import java.util.Collections;
import java.util.List;

import kd.bos.entity.MainEntityType;

public class QueryEntityTreeBuildParameter {
    private final MainEntityType mainType;
    private final List<QueryEntityTreeNode> selectedEntities;
    private boolean includePKField;
    private boolean dynamicText;

    public QueryEntityTreeBuildParameter(MainEntityType mainType) {
        this(mainType, Collections.emptyList());
    }

    /** The tree of the main type and, beside it, of the entities joined below the chosen ones. */
    public QueryEntityTreeBuildParameter(MainEntityType mainType, List<QueryEntityTreeNode> selectedEntities) {
        this.mainType = mainType;
        this.selectedEntities = selectedEntities;
    }

    public MainEntityType getMainType() {
        return mainType;
    }

    public List<QueryEntityTreeNode> getSelectedEntities() {
        return selectedEntities;
    }

    public void setIncludePKField(boolean includePKField) {
        this.includePKField = includePKField;
    }

    public boolean isIncludePKField() {
        return includePKField;
    }

    /** Whether only stored fields are offered; the stand-in's entities hold only stored fields. */
    public void setOnlyPhysicsField(boolean onlyPhysicsField) {
    }

    public void setDynamicText(boolean dynamicText) {
        this.dynamicText = dynamicText;
    }

    public boolean isDynamicText() {
        return dynamicText;
    }
}
