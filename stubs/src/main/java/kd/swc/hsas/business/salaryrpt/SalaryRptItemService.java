// Stand-in for the host's salary-report item service: which fields of an item entity the column tree reads, and its
// group field (salary items are grouped by their statistics tag).
package kd.swc.hsas.business.salaryrpt;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.swc.hsbp.common.entity.RptDisplayColumnEntity;

public class SalaryRptItemService {
    private static final Map<String, String> FIELDS = new HashMap<>();
    private static final Map<String, String> GROUPS = new HashMap<>();

    static {
        FIELDS.put("hsbs_salaryitem", "id,number,name,enable,datatype.showtype,statisticstag,statisticstag.name");
        GROUPS.put("hsbs_salaryitem", "statisticstag");
    }

    public static Map<String, String> getItemEntityToFieldMap() {
        return FIELDS;
    }

    /** The group basedata field of the item entity, or "" when it has none. */
    public static String getItemGroupFieldCode(String entityCode) {
        return GROUPS.getOrDefault(entityCode, "");
    }

    /** Statistics-tag nodes; the stand-in has no tag entity to read, so it adds none. */
    public static void buildStatisticstagNodes(Map<String, RptDisplayColumnEntity> firstNodeMap,
            Map.Entry<String, DynamicObjectCollection> tagEntry, int defaultColWidth) {
    }
}
