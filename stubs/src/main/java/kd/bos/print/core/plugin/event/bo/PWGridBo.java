// Stand-in for the host's print grid: its template rows (row 0 repeats for each row of the grid's data source).
package kd.bos.print.core.plugin.event.bo;

import java.util.ArrayList;
import java.util.List;

public class PWGridBo {
    private final String key;
    private final List<PWGridRowBo> rows = new ArrayList<>();

    public PWGridBo(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public List<PWGridRowBo> getRows() {
        return rows;
    }

    public PWGridRowBo getRow(int index) {
        return rows.get(index);
    }
}
