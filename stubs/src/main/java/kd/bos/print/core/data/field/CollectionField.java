// Stand-in for the host's print collection field: the rows of a child data source (an entry) in a main row.
package kd.bos.print.core.data.field;

import java.util.ArrayList;
import java.util.List;

import kd.bos.print.core.data.DataRowSet;

public class CollectionField extends Field {
    private final List<DataRowSet> value = new ArrayList<>();

    /** The rows, a mutable list that may be sorted in place. */
    @Override
    public List<DataRowSet> getValue() {
        return value;
    }
}
