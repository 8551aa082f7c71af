/*
 * Reads the report items and the custom display columns of a report form. queryItemMap looks up
 * which fields to read for an entity code and queries that entity's records. The getCustomColumn
 * overloads load the form's display columns, find the one whose field value matches, and return
 * the field values of its children.
 */
package kd.hrgsc.hkd.hsas.business.hkmpfrpt;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.swc.hsas.business.salaryrpt.SalaryRptItemService;
import kd.swc.hsbp.business.report.RptDisplayService;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;
import kd.swc.hsbp.common.entity.RptDisplayColumnEntity;

import org.apache.commons.lang3.StringUtils;

public class HkMpfRptItemService {
    /**
     * Sort order for queried items: item type index and number first, then the item's own index
     * and number, so items are grouped under their type.
     */
    static String orderBys = "salaryitemtype.index,salaryitemtype.number,index,number";

    public static Map<String, DynamicObjectCollection> queryItemMap(String reportPermEntityCode) {
        // An entity code with no entry in the field map gives null here, so no query runs and the
        // returned map is empty.
        String fieldCodes = SalaryRptItemService.getItemEntityToFieldMap().get(reportPermEntityCode);
        Map<String, DynamicObjectCollection> itemMap = Maps.newLinkedHashMapWithExpectedSize(1);
        if (StringUtils.isNotEmpty(fieldCodes)) {
            // Only records whose status equals "C" are read.
            QFilter filter = new QFilter("status", "=", "C");
            SWCDataServiceHelper serviceHelper = new SWCDataServiceHelper(reportPermEntityCode);
            DynamicObjectCollection collection = serviceHelper.queryColl(fieldCodes, new QFilter[]{filter}, orderBys);
            itemMap.put(reportPermEntityCode, collection);
        }
        return itemMap;
    }

    public static List<RptDisplayColumnEntity> createNotItemTreeNode(String reportFormId) {
        return RptDisplayService.getRptDisplayColumnEntity(reportFormId);
    }

    /**
     * @param itemTreeNode
     * @param fieldValue
     * @return 获取对应的自定义节点
     */
    public static RptDisplayColumnEntity getCustomColumn(List<RptDisplayColumnEntity> itemTreeNode, String fieldValue) {
        if (null == itemTreeNode || null == fieldValue) {
            return null;
        }
        // Linear scan where the first node with an equal field value wins, so a later node with
        // the same value is never returned.
        for (RptDisplayColumnEntity treeNode : itemTreeNode) {
            if (fieldValue.equals(treeNode.getFieldValue())) {
                return treeNode;
            }
        }

        return null;
    }

    /**
     * 获取对应自定义节点下的字段number
     *
     * @param reportFormId
     * @param fieldValue
     * @return
     */
    public static List<String> getCustomColumn(String reportFormId, String fieldValue) {
        List<String> itemNodeName = Lists.newArrayListWithExpectedSize(16);
        List<RptDisplayColumnEntity> notItemTreeNode = createNotItemTreeNode(reportFormId);
        RptDisplayColumnEntity customColumn = getCustomColumn(notItemTreeNode, fieldValue);

        // No matching column gives an immutable empty list, while a match without children returns
        // the empty mutable list created above.
        if (null == customColumn) {
            return Collections.emptyList();
        }

        List<RptDisplayColumnEntity> children = customColumn.getChildren();
        if (null == children || children.isEmpty()) {
            return itemNodeName;
        }

        // Only direct children are read; deeper descendants are not included.
        for (RptDisplayColumnEntity child : children) {
            itemNodeName.add(child.getFieldValue());
        }

        return itemNodeName;
    }
}
