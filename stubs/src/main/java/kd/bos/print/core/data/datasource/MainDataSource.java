// Stand-in for the host's main print data source: the template's entity, with one child source per entry.
package kd.bos.print.core.data.datasource;

import java.util.ArrayList;
import java.util.List;

public class MainDataSource extends PrtDataSource {
    private final List<PrtDataSource> childrenDs = new ArrayList<>();

    public MainDataSource(String dsName) {
        super(dsName);
    }

    public List<PrtDataSource> getChildrenDs() {
        return childrenDs;
    }
}
