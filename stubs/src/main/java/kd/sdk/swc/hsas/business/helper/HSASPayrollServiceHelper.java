// Stand-in for the host's payroll service: salary results come from the stand-in entity hsas_salaryresult
// (rows of calperson, salaryitem, value) seeded by the scenario.
package kd.sdk.swc.hsas.business.helper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.orm.query.QFilter;
import standin.Store;
import standin.Values;

public class HSASPayrollServiceHelper {
    public static Map<Long, Map<Long, Object>> getSalaryResult(List<Long> calPersonIds, List<Long> salaryItemIds) {
        Map<Long, Map<Long, Object>> result = new HashMap<>();
        QFilter filter = new QFilter("calperson", "in", calPersonIds).and("salaryitem", "in", salaryItemIds);
        for (Map<String, Object> row : Store.current().rows("hsas_salaryresult", new QFilter[]{filter})) {
            result.computeIfAbsent(Values.toLong(row.get("calperson")), k -> new HashMap<>())
                    .put(Values.toLong(row.get("salaryitem")), row.get("value"));
        }
        return result;
    }
}
