// Stand-in for the host's QueryEntityTreeBuildParameter: the main type and options of a field tree.
package kd.bos.designer.query;

import kd.bos.entity.MainEntityType;

public class QueryEntityTreeBuildParameter {
    private final MainEntityType mainType;
    private boolean includePKField;
    private boolean onlyPhysicsField;
    private boolean dynamicText;

    public QueryEntityTreeBuildParameter(MainEntityType mainType) {
        this.mainType = mainType;
    }

    /** The tree of the main type; the chosen entities below it only shape the host's picker. */
    public QueryEntityTreeBuildParameter(MainEntityType mainType, java.util.List<QueryEntityTreeNode> selectedEntities) {
        this(mainType);
    }

    public MainEntityType getMainType() {
        return mainType;
    }

    public void setIncludePKField(boolean includePKField) {
        this.includePKField = includePKField;
    }

    public boolean isIncludePKField() {
        return includePKField;
    }

    public void setOnlyPhysicsField(boolean onlyPhysicsField) {
        this.onlyPhysicsField = onlyPhysicsField;
    }

    public boolean isOnlyPhysicsField() {
        return onlyPhysicsField;
    }

    public void setDynamicText(boolean dynamicText) {
        this.dynamicText = dynamicText;
    }

    public boolean isDynamicText() {
        return dynamicText;
    }
}
