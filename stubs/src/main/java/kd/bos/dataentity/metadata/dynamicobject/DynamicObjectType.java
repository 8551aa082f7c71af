// Stand-in for the host's DynamicObjectType: a named set of properties built from a metadata file.
package kd.bos.dataentity.metadata.dynamicobject;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;

public class DynamicObjectType implements IDataEntityType {
    private final String name;
    private final Map<String, DynamicProperty> props = new LinkedHashMap<>();
    private final DataEntityPropertyCollection properties = new DataEntityPropertyCollection();
    private String table;
    private boolean dynamic;
    private String displayName;

    public DynamicObjectType(String name) {
        this.name = name;
        this.table = name;
    }

    /** An untyped row (query results): any key may be set and read. */
    public static DynamicObjectType dynamic(String name) {
        DynamicObjectType t = new DynamicObjectType(name);
        t.dynamic = true;
        return t;
    }

    public boolean isDynamic() {
        return dynamic;
    }

    @Override
    public String getName() {
        return name;
    }

    public String getTable() {
        return table;
    }

    public void setTable(String table) {
        this.table = table;
    }

    public void addProperty(DynamicProperty prop) {
        if (!props.containsKey(prop.getName())) {
            properties.add(prop);
        } else {
            properties.remove(props.get(prop.getName()));
            properties.add(prop);
        }
        props.put(prop.getName(), prop);
    }

    public DynamicProperty getProperty(String name) {
        return props.get(name);
    }

    @Override
    public DataEntityPropertyCollection getProperties() {
        return properties;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /** The metadata's "name", else the entity number. */
    @Override
    public kd.bos.dataentity.entity.LocaleString getDisplayName() {
        return new kd.bos.dataentity.entity.LocaleString(displayName != null ? displayName : name);
    }

    public IDataEntityProperty findProperty(String name) {
        return props.get(name);
    }
}
