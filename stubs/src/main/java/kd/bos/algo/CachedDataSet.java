// Stand-in for the host's cached data set: a copy of a data set's rows kept under a cache id, read by ranges.
package kd.bos.algo;

import java.util.ArrayList;
import java.util.List;

public class CachedDataSet {
    private final String cacheId;
    private final RowMeta rowMeta;
    private final List<Row> rows;

    public CachedDataSet(String cacheId, DataSet source) {
        this.cacheId = cacheId;
        this.rowMeta = source.getRowMeta();
        this.rows = new ArrayList<>();
        for (Row row : source.copy()) {
            rows.add(row);
        }
    }

    public String getCacheId() {
        return cacheId;
    }

    public RowMeta getRowMeta() {
        return rowMeta;
    }

    public int getRowCount() {
        return rows.size();
    }

    /** count rows from start (0-based), fewer at the end. */
    public List<Row> getList(int start, int count) {
        int from = Math.max(0, Math.min(start, rows.size()));
        int to = Math.max(from, Math.min(rows.size(), start + count));
        return new ArrayList<>(rows.subList(from, to));
    }
}
