// Stand-in for the host's print data row: the loaded fields of one record (or entry row), by field key.
package kd.bos.print.core.data;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.print.core.data.field.CollectionField;
import kd.bos.print.core.data.field.Field;

public class DataRowSet {
    private final Map<String, Field> fields = new LinkedHashMap<>();

    public Field getField(String key) {
        return fields.get(key);
    }

    public CollectionField getCollectionField(String entryKey) {
        Field f = fields.get(entryKey);
        return f instanceof CollectionField ? (CollectionField) f : null;
    }

    public void put(String key, Field field) {
        fields.put(key, field);
    }
}
