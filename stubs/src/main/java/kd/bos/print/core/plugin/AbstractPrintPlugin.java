// Stand-in for the host's print plug-in base: the events the print engine fires, and the row being output per data source.
package kd.bos.print.core.plugin;

import java.util.HashMap;
import java.util.Map;

import kd.bos.print.core.plugin.event.AfterLoadDataEvent;
import kd.bos.print.core.plugin.event.BeforeLoadDataEvent;
import kd.bos.print.core.plugin.event.BeforeOutputRowEvent;
import kd.bos.print.core.plugin.event.BeforeOutputWidgetEvent;
import kd.bos.print.core.plugin.event.bo.PluginDataVisitorBo;

public abstract class AbstractPrintPlugin {
    private final Map<String, PluginDataVisitorBo> visitors = new HashMap<>();

    public void beforeLoadData(BeforeLoadDataEvent evt) {
    }

    public void afterLoadData(AfterLoadDataEvent evt) {
    }

    public void beforeOutputWidget(BeforeOutputWidgetEvent evt) {
    }

    public void beforeOutputRow(BeforeOutputRowEvent evt) {
    }

    /** The row of the named data source being output, or null. */
    public PluginDataVisitorBo getDataVisitor(String dsName) {
        return visitors.get(dsName);
    }

    /** Set by the print engine (standin.Printing) as it outputs each row; null removes it. */
    public void setDataVisitor(String dsName, PluginDataVisitorBo visitor) {
        if (visitor == null) {
            visitors.remove(dsName);
        } else {
            visitors.put(dsName, visitor);
        }
    }
}
