// Stand-in for the host's EntityType.
package kd.bos.entity;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

public class EntityType extends DynamicObjectType {
    public EntityType(String name) {
        super(name);
    }

    /** The field properties of this entity or entry row, keyed by name (entries left out). */
    public java.util.Map<String, kd.bos.dataentity.metadata.IDataEntityProperty> getFields() {
        java.util.Map<String, kd.bos.dataentity.metadata.IDataEntityProperty> fields = new java.util.LinkedHashMap<>();
        for (kd.bos.dataentity.metadata.IDataEntityProperty p : getProperties()) {
            if (!(p instanceof kd.bos.entity.property.EntryProp)) {
                fields.put(p.getName(), p);
            }
        }
        return fields;
    }
}
