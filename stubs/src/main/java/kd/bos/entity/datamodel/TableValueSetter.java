// Stand-in for the host's TableValueSetter: an in-memory table of named columns and rows of values.
package kd.bos.entity.datamodel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TableValueSetter {
    private final List<String> fields = new ArrayList<>();
    private final List<Object[]> rows = new ArrayList<>();

    public TableValueSetter(String... fields) {
        this.fields.addAll(Arrays.asList(fields));
    }

    /** Adds a column; values given fill the rows from the first one on. */
    public void addField(String field, Object... values) {
        fields.add(field);
        for (int i = 0; i < values.length; i++) {
            while (rows.size() <= i) {
                rows.add(new Object[0]);
            }
            Object[] row = Arrays.copyOf(rows.get(i), fields.size());
            row[fields.size() - 1] = values[i];
            rows.set(i, row);
        }
    }

    /** Adds a row, values in column order. */
    public void addRow(Object... values) {
        rows.add(values);
    }

    public int getCount() {
        return rows.size();
    }

    public String[] getFields() {
        return fields.toArray(new String[0]);
    }

    public Object get(String field, int row) {
        int col = fields.indexOf(field);
        Object[] values = rows.get(row);
        return col < 0 || col >= values.length ? null : values[col];
    }
}
