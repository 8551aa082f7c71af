// Stand-in for the host's report list model: the rows a report query gave, and the grid's columns.
package kd.bos.report;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;

public class ReportListModel {
    private final List<Map<String, Object>> rows = new ArrayList<>();
    private List<String[]> columns = new ArrayList<>();

    public int getRowCount() {
        return rows.size();
    }

    public List<Map<String, Object>> getRows() {
        return rows;
    }

    public List<String[]> getColumns() {
        return columns;
    }

    public void setColumns(List<String[]> columns) {
        this.columns = columns;
    }

    public void clear() {
        rows.clear();
    }

    /** Appends the rows of a data set, each value by its column name. */
    public void append(DataSet dataSet) {
        if (dataSet == null) {
            return;
        }
        String[] names = dataSet.getRowMeta().getFieldNames();
        for (Row row : dataSet) {
            Map<String, Object> values = new LinkedHashMap<>();
            for (String name : names) {
                values.put(name, row.get(name));
            }
            rows.add(values);
        }
    }
}
