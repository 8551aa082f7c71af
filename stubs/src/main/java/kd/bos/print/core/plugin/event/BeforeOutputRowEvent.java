// Stand-in for the host's print event fired before each data row of a grid is output.
package kd.bos.print.core.plugin.event;

import kd.bos.print.core.plugin.event.bo.PWGridBo;

public class BeforeOutputRowEvent {
    private final PWGridBo grid;

    public BeforeOutputRowEvent(PWGridBo grid) {
        this.grid = grid;
    }

    public PWGridBo getGrid() {
        return grid;
    }
}
