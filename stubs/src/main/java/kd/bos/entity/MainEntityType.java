// Stand-in for the host's MainEntityType: the type of a form, bill or basedata, built from its metadata file.
package kd.bos.entity;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.metadata.IDataEntityProperty;

public class MainEntityType extends EntityType {
    public MainEntityType(String name) {
        super(name);
    }

    /** This entity (under its name) and the row types of its entries and sub-entries (under their keys). */
    public java.util.Map<String, EntityType> getAllEntities() {
        java.util.Map<String, EntityType> all = new java.util.LinkedHashMap<>();
        all.put(getName(), this);
        addEntries(this, all);
        return all;
    }

    private static void addEntries(kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType type,
            java.util.Map<String, EntityType> all) {
        for (IDataEntityProperty p : type.getProperties()) {
            if (p instanceof kd.bos.entity.property.EntryProp) {
                EntityType row = (EntityType) ((kd.bos.entity.property.EntryProp) p).getItemType();
                all.put(p.getName(), row);
                addEntries(row, all);
            }
        }
    }

    public List<String> getFullIndexFields() {
        List<String> names = new ArrayList<>();
        for (IDataEntityProperty p : getProperties()) {
            names.add(p.getName());
        }
        return names;
    }
}
