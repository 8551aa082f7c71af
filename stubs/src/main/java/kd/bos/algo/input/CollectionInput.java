// Stand-in for the host's collection input: rows held in a collection of value arrays, in column order.
package kd.bos.algo.input;

import java.util.Collection;

import kd.bos.algo.Input;
import kd.bos.algo.RowMeta;

public class CollectionInput implements Input {
    private final RowMeta rowMeta;
    private final Collection<Object[]> values;

    public CollectionInput(RowMeta rowMeta, Collection<Object[]> values) {
        this.rowMeta = rowMeta;
        this.values = values;
    }

    @Override
    public RowMeta getRowMeta() {
        return rowMeta;
    }

    @Override
    public Collection<Object[]> getValues() {
        return values;
    }
}
