// Stand-in for the host's print event fired after the records load: the main rows, one per printed record.
package kd.bos.print.core.plugin.event;

import java.util.List;

import kd.bos.print.core.data.DataRowSet;

public class AfterLoadDataEvent {
    private final List<DataRowSet> dataRowSets;

    public AfterLoadDataEvent(List<DataRowSet> dataRowSets) {
        this.dataRowSets = dataRowSets;
    }

    public List<DataRowSet> getDataRowSets() {
        return dataRowSets;
    }
}
