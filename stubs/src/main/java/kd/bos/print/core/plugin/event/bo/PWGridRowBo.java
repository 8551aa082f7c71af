// Stand-in for the host's print grid row: its cells.
package kd.bos.print.core.plugin.event.bo;

import java.util.ArrayList;
import java.util.List;

public class PWGridRowBo {
    private final List<PWGridCellBo> rowCell = new ArrayList<>();

    public List<PWGridCellBo> getRowCell() {
        return rowCell;
    }
}
