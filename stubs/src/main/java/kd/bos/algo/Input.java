// Stand-in for the host's data-set input: a source of rows with their columns.
package kd.bos.algo;

import java.util.Collection;

public interface Input {
    RowMeta getRowMeta();

    Collection<Object[]> getValues();
}
