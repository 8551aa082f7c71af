// Stand-in for the host's EntryProp: an entry (child rows) of an entity.
package kd.bos.entity.property;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

public class EntryProp extends DynamicProperty {
    private DynamicObjectType rowType;
    private DynamicObjectType parent;

    public void setRowType(DynamicObjectType rowType) {
        this.rowType = rowType;
    }

    public DynamicObjectType getDynamicCollectionItemPropertyType() {
        return rowType;
    }

    public DynamicObjectType getItemType() {
        return rowType;
    }

    public void setParent(DynamicObjectType parent) {
        this.parent = parent;
    }

    /** The type owning this entry. */
    public DynamicObjectType getParent() {
        return parent;
    }

    @Override
    public Object defaultValue() {
        return new DynamicObjectCollection(rowType, null);
    }

    @Override
    public Object convert(Object value) {
        return value;
    }
}
