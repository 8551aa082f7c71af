// Stand-in for the host's data-set builder: rows appended one by one, then built into a data set.
package kd.bos.algo;

import java.util.ArrayList;
import java.util.List;

import standin.Rows;

public class DataSetBuilder {
    private final RowMeta rowMeta;
    private final List<Object[]> values = new ArrayList<>();

    public DataSetBuilder(RowMeta rowMeta) {
        this.rowMeta = rowMeta;
    }

    public DataSetBuilder append(Object[] row) {
        values.add(row);
        return this;
    }

    public DataSet build() {
        return new Rows(rowMeta, values);
    }
}
