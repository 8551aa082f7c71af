// Stand-in for the host's print event fired before a grid widget is output: the grid's cells may be rebound.
package kd.bos.print.core.plugin.event;

import kd.bos.print.core.data.field.Field;
import kd.bos.print.core.plugin.event.bo.PWGridBo;

public class BeforeOutputGridEvent extends BeforeOutputWidgetEvent<PWGridBo> {
    private final PWGridBo grid;

    public BeforeOutputGridEvent(String widgetKey, Field outputValue, PWGridBo grid) {
        super(widgetKey, outputValue);
        this.grid = grid;
    }

    public PWGridBo getGrid() {
        return grid;
    }
}
