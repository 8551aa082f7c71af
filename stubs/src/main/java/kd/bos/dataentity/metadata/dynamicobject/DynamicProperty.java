// Stand-in for the host's DynamicProperty: a typed field that converts the values written to it.
package kd.bos.dataentity.metadata.dynamicobject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import standin.Values;

public class DynamicProperty implements IDataEntityProperty, kd.bos.entity.property.IFieldHandle {
    private String name;
    private String kind = "text";
    private String label;

    public DynamicProperty() {
    }

    public void init(String name, String kind) {
        this.name = name;
        this.kind = kind;
    }

    @Override
    public String getName() {
        return name;
    }

    /** The metadata type: text, integer, long, decimal, date, boolean, combo, ... */
    public String getKind() {
        return kind;
    }

    public boolean isReference() {
        return false;
    }

    public String refEntity() {
        return null;
    }

    public Object defaultValue() {
        switch (kind) {
            case "integer":
                return 0;
            case "long":
                return 0L;
            case "decimal":
                return java.math.BigDecimal.ZERO;
            case "boolean":
                return Boolean.FALSE;
            default:
                return null;
        }
    }

    public Object convert(Object value) {
        if (value == null) {
            return null;
        }
        switch (kind) {
            case "integer":
                return Values.toLong(value).intValue();
            case "long":
                return Values.toLong(value);
            case "decimal":
                return Values.toDecimal(value);
            case "date":
                return Values.toDate(value);
            case "boolean":
                return Values.toBoolean(value);
            default:
                return value instanceof String ? value : Values.text(value);
        }
    }

    @Override
    public Object getValueFast(Object dataEntity) {
        return ((DynamicObject) dataEntity).get(name);
    }

    public void setDisplayName(String label) {
        this.label = label;
    }

    /** The metadata's label, else the field key. */
    @Override
    public kd.bos.dataentity.entity.LocaleString getDisplayName() {
        return new kd.bos.dataentity.entity.LocaleString(label != null ? label : name);
    }

    /** Every field of the stand-in is stored under its key. */
    @Override
    public String getAlias() {
        return name;
    }

    /** No field of the stand-in is a system field. */
    @Override
    public boolean isSysField() {
        return false;
    }

    @Override
    public String toString() {
        return name;
    }
}
