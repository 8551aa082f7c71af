// Stand-in for the host's print data source: its name (the entity id, or "<entity>.<entryKey>" for an entry) and the fields it loads.
package kd.bos.print.core.data.datasource;

import java.util.LinkedHashSet;
import java.util.Set;

public class PrtDataSource {
    private final String dsName;
    private final Set<String> fields = new LinkedHashSet<>();

    public PrtDataSource(String dsName) {
        this.dsName = dsName;
    }

    public String getDsName() {
        return dsName;
    }

    /** Makes the field load into the rows. */
    public void addField(String fieldKey) {
        fields.add(fieldKey);
    }

    public Set<String> getFields() {
        return fields;
    }
}
