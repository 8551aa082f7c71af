// Stand-in for the host's row metadata: the ordered columns of a data set.
package kd.bos.algo;

import java.util.Arrays;

public class RowMeta {
    private final Field[] fields;

    public RowMeta(Field[] fields) {
        this.fields = fields.clone();
    }

    public Field[] getFields() {
        return fields.clone();
    }

    public String[] getFieldNames() {
        String[] names = new String[fields.length];
        for (int i = 0; i < fields.length; i++) {
            names[i] = fields[i].getName();
        }
        return names;
    }

    public DataType[] getDataTypes() {
        DataType[] types = new DataType[fields.length];
        for (int i = 0; i < fields.length; i++) {
            types[i] = fields[i].getDataType();
        }
        return types;
    }

    public int getFieldCount() {
        return fields.length;
    }

    public Field getField(int index) {
        return fields[index];
    }

    /** The column of that name; unknown names fail. */
    public Field getField(String name) {
        return getField(name, true);
    }

    /** The column of that name, or null (failIfMissing false) or an error for an unknown name. */
    public Field getField(String name, boolean failIfMissing) {
        int i = getFieldIndex(name, failIfMissing);
        return i < 0 ? null : fields[i];
    }

    public int getFieldIndex(String name) {
        return getFieldIndex(name, true);
    }

    public int getFieldIndex(String name, boolean failIfMissing) {
        for (int i = 0; i < fields.length; i++) {
            if (fields[i].getName().equalsIgnoreCase(name)) {
                return i;
            }
        }
        if (failIfMissing) {
            throw new IllegalArgumentException("No field '" + name + "' in " + Arrays.toString(getFieldNames()));
        }
        return -1;
    }

    @Override
    public String toString() {
        return Arrays.toString(fields);
    }
}
