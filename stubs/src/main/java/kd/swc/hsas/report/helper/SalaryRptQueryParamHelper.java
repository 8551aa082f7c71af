// Stand-in for the host's report filter helper: a filter on the ids chosen in a basedata field of the filter panel.
package kd.swc.hsas.report.helper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.report.FilterInfo;
import kd.bos.orm.query.QFilter;
import standin.Values;

public class SalaryRptQueryParamHelper {
    /** fieldPath in (ids of the selected basedata, single or multi), or null when nothing is selected. */
    public static QFilter buildBaseDataIdFilter(FilterInfo filterInfo, String filterKey, String fieldPath) {
        List<Object> ids = new ArrayList<>();
        collect(filterInfo.getValue(filterKey), ids);
        return ids.isEmpty() ? null : new QFilter(fieldPath, "in", ids);
    }

    private static void collect(Object value, List<Object> ids) {
        if (value instanceof Collection) {
            for (Object v : (Collection<?>) value) {
                collect(v, ids);
            }
        } else if (value instanceof DynamicObject) {
            DynamicObject o = (DynamicObject) value;
            // a selected row of a multi-basedata field holds its basedata in fbasedataid
            collect(o.containsProperty("fbasedataid") ? o.get("fbasedataid") : o.getPkValue(), ids);
        } else if (value != null && Values.toLong(value) != null && Values.toLong(value) != 0L) {
            ids.add(Values.toLong(value));
        }
    }
}
