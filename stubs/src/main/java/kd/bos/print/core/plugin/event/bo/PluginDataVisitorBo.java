// Stand-in for the host's print data visitor: the row of a data source being output.
package kd.bos.print.core.plugin.event.bo;

import kd.bos.print.core.data.DataRowSet;

public class PluginDataVisitorBo {
    private final DataRowSet dataRowSet;

    public PluginDataVisitorBo(DataRowSet dataRowSet) {
        this.dataRowSet = dataRowSet;
    }

    public DataRowSet getDataRowSet() {
        return dataRowSet;
    }
}
