// Stand-in for the host's join hash table: the rows of a data set indexed by one key column, read at once.
package kd.bos.algo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.Rows;

public class HashTable {
    private final RowMeta rowMeta;
    private final Map<Object, List<Row>> index = new LinkedHashMap<>();

    public HashTable(DataSet source, String keyField) {
        this.rowMeta = source.getRowMeta();
        rowMeta.getField(keyField);
        for (Row row : source.copy()) {
            index.computeIfAbsent(Rows.key(row.get(keyField)), k -> new ArrayList<>()).add(row);
        }
    }

    public RowMeta getRowMeta() {
        return rowMeta;
    }

    /** The rows whose key equals the value (1 and 1L are one key); none for null. */
    public List<Row> find(Object value) {
        List<Row> rows = value == null ? null : index.get(Rows.key(value));
        return rows == null ? Collections.emptyList() : rows;
    }
}
