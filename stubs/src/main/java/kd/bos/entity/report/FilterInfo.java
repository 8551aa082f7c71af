// Stand-in for the host's FilterInfo: the values of a report's filter panel by key.
package kd.bos.entity.report;

import java.util.HashMap;
import java.util.Map;

import standin.Values;

public class FilterInfo {
    private final Map<String, Object> values = new HashMap<>();

    public FilterInfo(Map<String, Object> values) {
        this.values.putAll(values);
    }

    public String getString(String key) {
        return Values.text(values.get(key));
    }

    public java.util.Date getDate(String key) {
        return Values.toDate(values.get(key));
    }

    public boolean getBoolean(String key) {
        return Values.toBoolean(values.get(key));
    }

    /** The raw value of a panel field: a DynamicObject, a collection of selected rows, ids, text, a date. */
    public Object getValue(String key) {
        return values.get(key);
    }

    /** The item of a panel field, or null when the panel has no such field. */
    public FilterItemInfo getFilterItem(String key) {
        return values.containsKey(key) ? new FilterItemInfo(values.get(key)) : null;
    }
}
