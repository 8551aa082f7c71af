// Stand-in for the host's DynamicObject: a typed bag of values with dotted-path reads, x_id writes and lazily resolved references.
package kd.bos.dataentity.entity;

import java.math.BigDecimal;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import standin.Values;

public class DynamicObject {
    private final DynamicObjectType type;
    private final Map<String, Object> values = new LinkedHashMap<>();

    public DynamicObject(DynamicObjectType type) {
        this.type = type;
    }

    public DynamicObjectType getDataEntityType() {
        return type;
    }

    public DynamicObjectType getDynamicObjectType() {
        return type;
    }

    /** Raw values, as the stand-in's store reads and writes them. */
    public Map<String, Object> rawValues() {
        return values;
    }

    public boolean containsProperty(String name) {
        return values.containsKey(name) || (type != null && type.getProperty(name) != null);
    }

    public Object get(String path) {
        if (values.containsKey(path)) {
            return read(path);
        }
        DynamicProperty prop = type == null ? null : type.getProperty(path);
        if (prop != null) {
            Object def = prop.defaultValue();
            if (def != null) {
                values.put(path, def);
            }
            return read(path);
        }
        int dot = path.indexOf('.');
        if (dot > 0) {
            Object head = get(path.substring(0, dot));
            if (head instanceof DynamicObject) {
                return ((DynamicObject) head).get(path.substring(dot + 1));
            }
            if (head == null && (type == null || type.getProperty(path.substring(0, dot)) != null)) {
                return null;
            }
            if (!(head instanceof DynamicObject) && head != null) {
                return null;
            }
        }
        if (path.endsWith("_id") && type != null && type.getProperty(path.substring(0, path.length() - 3)) != null) {
            Object ref = get(path.substring(0, path.length() - 3));
            return ref instanceof DynamicObject ? ((DynamicObject) ref).getPkValue() : ref;
        }
        if (type == null || type.isDynamic()) {
            return null;
        }
        throw new IllegalArgumentException("No property '" + path + "' in entity " + type.getName());
    }

    private Object read(String name) {
        Object value = values.get(name);
        DynamicProperty prop = type == null ? null : type.getProperty(name);
        if (prop != null && value != null && !(value instanceof DynamicObject) && prop.isReference()) {
            DynamicObject ref = standin.Store.current().reference(prop.refEntity(), value);
            values.put(name, ref);
            return ref;
        }
        return value;
    }

    public void set(String name, Object value) {
        DynamicProperty prop = type == null ? null : type.getProperty(name);
        if (prop == null && name.endsWith("_id") && type != null) {
            DynamicProperty refProp = type.getProperty(name.substring(0, name.length() - 3));
            if (refProp != null && refProp.isReference()) {
                values.put(refProp.getName(), refProp.convert(value));
                return;
            }
        }
        if (prop == null) {
            if (type != null && !type.isDynamic()) {
                throw new IllegalArgumentException("No property '" + name + "' in entity " + type.getName());
            }
            values.put(name, value);
            return;
        }
        values.put(name, prop.convert(value));
    }

    public String getString(String path) {
        Object v = get(path);
        if (v == null) {
            return null;
        }
        if (v instanceof DynamicObject) {
            return String.valueOf(((DynamicObject) v).getPkValue());
        }
        return Values.text(v);
    }

    public long getLong(String path) {
        Long l = Values.toLong(get(path));
        return l == null ? 0L : l;
    }

    public int getInt(String path) {
        Long l = Values.toLong(get(path));
        return l == null ? 0 : l.intValue();
    }

    public boolean getBoolean(String path) {
        return Values.toBoolean(get(path));
    }

    public Date getDate(String path) {
        return Values.toDate(get(path));
    }

    public DynamicObject getDynamicObject(String path) {
        Object v = get(path);
        return v instanceof DynamicObject ? (DynamicObject) v : null;
    }

    public DynamicObjectCollection getDynamicObjectCollection(String path) {
        Object v = get(path);
        if (v instanceof DynamicObjectCollection) {
            return (DynamicObjectCollection) v;
        }
        DynamicObjectCollection empty = new DynamicObjectCollection(null, this);
        if (v == null && values.containsKey(path) == false && type != null && !type.isDynamic()) {
            throw new IllegalArgumentException("No collection '" + path + "' in entity " + type.getName());
        }
        return empty;
    }

    public Object getPkValue() {
        Object id = get("id");
        return id instanceof DynamicObject ? ((DynamicObject) id).getPkValue() : id;
    }

    public IDataEntityProperty property(String name) {
        return type == null ? null : type.getProperty(name);
    }

    @Override
    public String toString() {
        return (type == null ? "row" : type.getName()) + values;
    }
}
