// Stand-in for the host's filter item: one field of a report's filter panel and its value.
package kd.bos.entity.report;

import java.util.Date;

import standin.Values;

public class FilterItemInfo {
    private final String propName;
    private final Object value;

    public FilterItemInfo(String propName, Object value) {
        this.propName = propName;
        this.value = value;
    }

    public String getPropName() {
        return propName;
    }

    public Object getValue() {
        return value;
    }

    public Date getDate() {
        return Values.toDate(value);
    }
}
