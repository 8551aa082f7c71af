// Stand-in for the host's DynamicObjectCollection: a list of rows of one type; addNew appends a typed row.
package kd.bos.dataentity.entity;

import java.util.ArrayList;
import java.util.Collection;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

public class DynamicObjectCollection extends ArrayList<DynamicObject> {
    private static final long serialVersionUID = 1L;
    private final transient DynamicObjectType rowType;
    private final transient DynamicObject parent;

    public DynamicObjectCollection(DynamicObjectType rowType, DynamicObject parent) {
        this.rowType = rowType;
        this.parent = parent;
    }

    public DynamicObjectCollection(DynamicObjectType rowType, DynamicObject parent, Collection<DynamicObject> rows) {
        this(rowType, parent);
        addAll(rows);
    }

    public DynamicObjectCollection() {
        this(null, null);
    }

    public DynamicObjectType getDynamicObjectType() {
        return rowType;
    }

    public DynamicObject getParent() {
        return parent;
    }

    public DynamicObject addNew() {
        DynamicObject row = new DynamicObject(rowType);
        add(row);
        return row;
    }
}
