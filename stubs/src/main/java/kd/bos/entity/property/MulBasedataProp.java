// Stand-in for the host's multi-basedata field: rows whose fbasedataid refers to another entity.
package kd.bos.entity.property;

import java.util.Collection;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

public class MulBasedataProp extends DynamicProperty {
    private DynamicObjectType rowType;
    private String baseEntityId;

    public void setRowType(DynamicObjectType rowType, String baseEntityId) {
        this.rowType = rowType;
        this.baseEntityId = baseEntityId;
    }

    public DynamicObjectType getDynamicCollectionItemPropertyType() {
        return rowType;
    }

    public String getBaseEntityId() {
        return baseEntityId;
    }

    @Override
    public Object defaultValue() {
        return new DynamicObjectCollection(rowType, null);
    }

    @Override
    public Object convert(Object value) {
        if (value instanceof DynamicObjectCollection || value == null) {
            return value;
        }
        DynamicObjectCollection rows = new DynamicObjectCollection(rowType, null);
        // ids come as a collection or as an array (setValue(key, new Object[]{id}))
        for (Object id : value instanceof Object[] ? java.util.Arrays.asList((Object[]) value) : (Collection<?>) value) {
            DynamicObject row = rows.addNew();
            row.set("fbasedataid", id);
        }
        return rows;
    }
}
