/*
 * Assembles the left-hand tree of selectable report columns as RptDisplayColumnEntity nodes. The
 * tree starts with the non-item nodes from HkMpfRptItemService and adds a salary-item branch only
 * when those nodes exist. Inside that branch, items are deduplicated by id and grouped by their
 * group field. For hsbs_salaryitem, the groups become tag nodes nested through their parent tags,
 * and the whole branch is then sorted so the deepest subtrees come first. One default column
 * width, taken from the report form, is applied to every node via setDefaultFieldValue.
 */
package kd.hrgsc.hkd.hsas.business.helper.mpf;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.orm.util.StringUtils;
import kd.bos.util.CollectionUtils;
import kd.hrgsc.hkd.hsas.business.hkmpfrpt.HkMpfRptItemService;
import kd.swc.hsas.business.salaryrpt.SalaryRptItemService;
import kd.swc.hsas.business.salaryrpt.SalaryRptService;
import kd.swc.hsas.common.enums.SalaryRptItemTypeEnum;
import kd.swc.hsbp.business.report.RptDisplayService;
import kd.swc.hsbp.common.entity.RptDisplayColumnEntity;

/**
 * 香港强积金报表查询方案辅助类
 */
public class HkMpfRptHelper {

    /**
     * 构建左树结构
     *
     * @param reportFormId 报表表单标识
     */
    public static List<RptDisplayColumnEntity> buildLeftTree(String reportFormId) {
        List<RptDisplayColumnEntity> treeNodes = new ArrayList<>(10);
        // 非薪酬项目的左树节点
        List<RptDisplayColumnEntity> notItemTreeNode = HkMpfRptItemService.createNotItemTreeNode(reportFormId);
        // When the non-item node list is null or empty, the salary-item branch is never built and
        // an empty list is returned.
        if (!CollectionUtils.isEmpty(notItemTreeNode)) {
            treeNodes.addAll(notItemTreeNode);
            // 薪酬项目左树节点
            treeNodes.addAll(createItemTreeNode(reportFormId));
        }
        return treeNodes;
    }

    protected static List<RptDisplayColumnEntity> createItemTreeNode(String reportFormId) {
        // The returned map is keyed by entity code; an entry under hsbs_statisticstag, if present,
        // supplies the tag rows used later to build the tag hierarchy.
        Map<String, DynamicObjectCollection> itemMap = HkMpfRptItemService.queryItemMap("hsbs_salaryitem");
        return buildItemTreeNode(reportFormId, itemMap, false);
    }

    /**
     * 构建薪酬项目树节点
     *
     * @param reportFormId 报表表单标识
     * @param itemMap 薪酬项目信息
     */
    protected static List<RptDisplayColumnEntity> buildItemTreeNode(String reportFormId,
        Map<String, DynamicObjectCollection> itemMap, boolean isDimItem) {
        // This width is computed once and passed down so every first-level, tag and item node
        // shares the same column width.
        int defaultColWidth = RptDisplayService.getDefaultColWidth(reportFormId);
        // 第一层节点（薪酬项目大类型）
        Map<String, RptDisplayColumnEntity> firstNodeMap = buildItemFirstNodes(isDimItem, defaultColWidth);
        List<RptDisplayColumnEntity> nodeList = new ArrayList<>(firstNodeMap.values());
        // 说明没有薪酬项目
        if (itemMap == null) {
            return nodeList;
        }
        // 薪酬项目已禁用的显示
        final String disableStr = ResManager.loadKDString("（已禁用）", "HkMpfRptSchemeHandler_0", "hrgsc.hkd.hsas.buisiness");
        Set<String> disableItemIds = Sets.newHashSetWithExpectedSize(16);
        for (Map.Entry<String, DynamicObjectCollection> itemEntry : itemMap.entrySet()) {
            String entityCode = itemEntry.getKey();
            DynamicObjectCollection itemDyns = itemEntry.getValue();
            // Statistics-tag rows get their own node handling and are not treated as items; the
            // same rows are read again as tag data when the hsbs_salaryitem entry is processed.
            if ("hsbs_statisticstag".equals(entityCode)) {
                SalaryRptItemService.buildStatisticstagNodes(firstNodeMap, itemEntry, defaultColWidth);
                continue;
            }
            // Item field values take the form "<type code>_<id>", which keeps ids from different
            // item types from colliding.
            String itemPre = SalaryRptItemTypeEnum.getCodeByEntityCode(entityCode) + "_";
            // 第二层节点列表
            List<RptDisplayColumnEntity> secondNodeList = Lists.newArrayListWithExpectedSize(itemDyns.size());
            // 第二层节点2：薪酬项目组
            Map<Long, List<RptDisplayColumnEntity>> secondNodeMap = Maps.newLinkedHashMapWithExpectedSize(16);
            // 项目组名称
            Map<Long, String> secondNodeNameMap = new HashMap<>(16);
            Set<Long> itemIdSet = new HashSet<>(16);
            // 是否自动添加薪酬项目组信息
            boolean isAutoAddFlag = false;
            // 薪酬项目组字段编码
            String itemGroupFieldCode = SalaryRptItemService.getItemGroupFieldCode(entityCode);
            String itemGroupName = itemGroupFieldCode + ".name";
            // 遍历项目
            for (DynamicObject itemDyn : itemDyns) {
                Long id = itemDyn.getLong("id");
                // Set.add returns false for an id already seen, so duplicate rows for the same
                // item are skipped and only the first row builds a node.
                if (itemIdSet.add(id)) {
                    // 第三层节点（项目信息）
                    RptDisplayColumnEntity itemNode = new RptDisplayColumnEntity();
                    itemNode.setFieldValue(itemPre + id);
                    String enable = itemDyn.getString("enable");
                    String fieldName = itemDyn.getString("name");
                    // An enable value of "0" marks a disabled item: its display name gets the
                    // localized disabled suffix, so the item is still listed but visibly marked.
                    if ("0".equals(enable)) {
                        fieldName += disableStr;
                        disableItemIds.add(itemNode.getFieldValue());
                    }
                    itemNode.setFieldName(fieldName);
                    // The field value is set before this call because setDefaultFieldValue copies
                    // it into the alias.
                    setDefaultFieldValue(itemNode, defaultColWidth);
                    // The column type is looked up from the item's datatype show type; a show type
                    // with no mapping leaves the field type null.
                    itemNode.setFieldType((String) SalaryRptService.getRlsMap().get(itemDyn.getString("datatype.showtype")));
                    if (isDimItem) {
                        itemNode.addCustomParam("isdimension", "1");
                    }
                    if (isAutoAddFlag) {
                        itemNode.setSecondaryHeader(itemDyn.getString(itemGroupName));
                    }
                    // 不存在项目组
                    if (StringUtils.isEmpty(itemGroupFieldCode)) {
                        secondNodeList.add(itemNode);
                        continue;
                    }
                    Long itemGroupId = itemDyn.getLong(itemGroupFieldCode);
                    // A group id of 0 means the item has no group, so it is placed directly in the
                    // second level instead of under a group node.
                    if (itemGroupId != 0) {
                        secondNodeNameMap.put(itemGroupId, itemDyn.getString(itemGroupName));
                        List<RptDisplayColumnEntity> thirdNodeList = secondNodeMap.get(itemGroupId);
                        if (thirdNodeList == null) {
                            thirdNodeList = Lists.newArrayListWithExpectedSize(10);
                            secondNodeMap.put(itemGroupId, thirdNodeList);
                        }
                        thirdNodeList.add(itemNode);
                    } else {
                        secondNodeList.add(itemNode);
                    }
                }
            }
            // 薪酬项目按标签树（可能为多层级）组织
            if ("hsbs_salaryitem".equals(entityCode)) {
                // Group ids are treated as tag ids here. This call adds tag nodes, each holding
                // its items, to secondNodeList after the ungrouped items.
                buildSalaryItemWithTagTree(secondNodeMap, secondNodeNameMap, secondNodeList,
                        itemMap.get("hsbs_statisticstag"), isDimItem, defaultColWidth);
            }
            RptDisplayColumnEntity itemTypeNode = firstNodeMap.get(entityCode);
            // 项目树结构节点按照最大层级深度降序排序，层级较深的标签排在更前面
            if ("hsbs_salaryitem".equals(entityCode)) {
                // Sorting runs only after tag nodes have been attached, so the depth used for
                // ordering counts both tag levels and item leaves.
                sortByDepthDesc(secondNodeList);
            }
            // This replaces any children the type node already had, giving it this entity code's
            // second level.
            itemTypeNode.setChildren(secondNodeList);
        }
        return nodeList;
    }

    /**
     * 按标签树组织薪酬项目节点
     *
     * @param secondNodeMap     按标签ID分组的薪酬项目节点映射
     * @param secondNodeNameMap 标签ID对应的标签名称
     * @param secondNodeList    第二层节点列表（无标签的项目 + 最终标签节点）
     * @param tagDyns           使用到的标签集DynamicObject集合
     */
    private static void buildSalaryItemWithTagTree(
            Map<Long, List<RptDisplayColumnEntity>> secondNodeMap,
            Map<Long, String> secondNodeNameMap,
            List<RptDisplayColumnEntity> secondNodeList,
            DynamicObjectCollection tagDyns,
            boolean isDimItem,
            int defaultColWidth) {
        // With no tag rows there is no hierarchy to build, so each group becomes one flat tag
        // node, in the groups' insertion order.
        if (tagDyns == null || tagDyns.isEmpty()) {
            // 没有标签数据时，直接按原有方式处理所有标签项目
            secondNodeMap.forEach((tagId, itemNodes) -> {
                RptDisplayColumnEntity tagNode = createTagNode(tagId, secondNodeNameMap.get(tagId), isDimItem, defaultColWidth);
                tagNode.setChildren(itemNodes);
                secondNodeList.add(tagNode);
            });
            return;
        }
        // 构建标签节点映射
        Map<Long, RptDisplayColumnEntity> tagNodeMap = new LinkedHashMap<>(tagDyns.size());
        Map<Long, Long> tagParentMap = new HashMap<>(tagDyns.size());
        // 第一轮：创建所有标签节点，并记录父子关系
        for (DynamicObject tagDy : tagDyns) {
            Long tagId = tagDy.getLong("id");
            // A parent id of 0 marks a root tag, which is therefore never recorded in
            // tagParentMap.
            Long parentId = tagDy.getLong("parent.id");
            // 记录父子关系
            if (parentId != 0) {
                tagParentMap.put(tagId, parentId);
            }
            // 创建标签节点
            if (!tagNodeMap.containsKey(tagId)) {
                RptDisplayColumnEntity tagNode = createTagNode(tagId, tagDy.getString("name"), isDimItem, defaultColWidth);
                tagNodeMap.put(tagId, tagNode);
            }
            // 同样创建父标签节点（如果尚未创建）
            if (parentId != 0 && !tagNodeMap.containsKey(parentId)) {
                RptDisplayColumnEntity parentNode = createTagNode(parentId, tagDy.getString("parent.name"), isDimItem, defaultColWidth);
                tagNodeMap.put(parentId, parentNode);
            }
        }
        // 第二轮：将薪酬项目分配到对应标签节点
        for (Map.Entry<Long, List<RptDisplayColumnEntity>> entry : secondNodeMap.entrySet()) {
            Long tagId = entry.getKey();
            RptDisplayColumnEntity tagNode = tagNodeMap.get(tagId);
            if (tagNode != null) {
                // 标签在标签树中，将项目挂到标签下
                tagNode.setChildren(new ArrayList<>(entry.getValue()));
            } else {
                // 标签不在标签树中，作为兜底独立显示
                RptDisplayColumnEntity fallbackNode = createTagNode(tagId, secondNodeNameMap.get(tagId), isDimItem, defaultColWidth);
                fallbackNode.setChildren(entry.getValue());
                secondNodeList.add(fallbackNode);
            }
        }
        // 第三轮：建立标签父子层级结构
        // 收集所有子标签ID，用于判断哪些是根标签
        Set<Long> childTagIds = new HashSet<>(tagParentMap.keySet());
        for (Map.Entry<Long, Long> parentEntry : tagParentMap.entrySet()) {
            Long childTagId = parentEntry.getKey();
            Long parentTagId = parentEntry.getValue();
            RptDisplayColumnEntity parentNode = tagNodeMap.get(parentTagId);
            RptDisplayColumnEntity childNode = tagNodeMap.get(childTagId);
            if (parentNode != null && childNode != null) {
                List<RptDisplayColumnEntity> parentChildren = parentNode.getChildren();
                // The parent may already hold item nodes from the second pass; child tags are then
                // appended after those items.
                if (parentChildren == null) {
                    parentChildren = new ArrayList<>(10);
                    parentNode.setChildren(parentChildren);
                }
                parentChildren.add(childNode);
            }
        }
        // 第四轮：只将根标签（非子标签）且有项目子节点的标签加入到顶层列表
        for (Map.Entry<Long, RptDisplayColumnEntity> entry : tagNodeMap.entrySet()) {
            // A root tag is kept when its children list is non-empty. For example, root A with no
            // items but child tag B is kept, while root C with no items and no child tags is
            // dropped.
            if (!childTagIds.contains(entry.getKey()) && hasItemChildren(entry.getValue())) {
                secondNodeList.add(entry.getValue());
            }
        }
    }

    /**
     * 创建标签节点
     */
    private static RptDisplayColumnEntity createTagNode(Long tagId, String tagName, boolean isDimItem, int defaultColWidth) {
        RptDisplayColumnEntity tagNode = new RptDisplayColumnEntity();
        tagNode.setFieldName(tagName);
        // 维度项目的 FieldValue 带 text_type_ 前缀，否则为纯数字ID
        String fieldVal = String.valueOf(tagId);
        if (isDimItem) {
            tagNode.setFieldValue("text_type_" + fieldVal);
            tagNode.addCustomParam("isdimension", "1");
        } else {
            tagNode.setFieldValue(fieldVal);
        }
        setDefaultFieldValue(tagNode, defaultColWidth);
        return tagNode;
    }

    /**
     * 判断节点是否有项目子节点（非空children）
     */
    private static boolean hasItemChildren(RptDisplayColumnEntity node) {
        List<RptDisplayColumnEntity> children = node.getChildren();
        return children != null && !children.isEmpty();
    }

    /**
     * 按最大层级深度降序排序（递归处理后代节点）
     * 层级较深的标签排在更前面，层级较浅的标签排在后面，层级越深排序越前
     * 项目自动挂到对应标签下后进行排序，深度已包含项目节点
     */
    private static void sortByDepthDesc(List<RptDisplayColumnEntity> nodes) {
        // Null, empty and single-node lists are already ordered, which also ends the recursion at
        // leaves.
        if (nodes == null || nodes.size() <= 1) {
            return;
        }
        // 先递归排序每个节点的子节点
        for (RptDisplayColumnEntity node : nodes) {
            // Children are sorted first, so every level of the tree ends up ordered, not just the
            // top.
            sortByDepthDesc(node.getChildren());
        }
        // 按最大层级深度降序排序（降序，深度大的排前面）
        nodes.sort((a, b) -> {
            int depthA = getNodeDepth(a);
            int depthB = getNodeDepth(b);
            return depthB - depthA;
        });
    }

    /**
     * 获取节点下方的最大层级深度（叶子节点为0）
     */
    private static int getNodeDepth(RptDisplayColumnEntity node) {
        List<RptDisplayColumnEntity> children = node.getChildren();
        if (children == null || children.isEmpty()) {
            return 0;
        }
        int maxChildDepth = 0;
        for (RptDisplayColumnEntity child : children) {
            int childDepth = getNodeDepth(child);
            if (childDepth > maxChildDepth) {
                maxChildDepth = childDepth;
            }
        }
        return maxChildDepth + 1;
    }

    /**
     * 构建第一层节点
     * hsbs_salaryitem：薪酬项目
     */
    private static Map<String, RptDisplayColumnEntity> buildItemFirstNodes(boolean isDimItem, int defaultColWidth) {
        Map<String, RptDisplayColumnEntity> itemTypeNodeMap = Maps.newLinkedHashMapWithExpectedSize(4);
        final String entityCode = "hsbs_salaryitem";
        // The node's display name comes from the entity metadata's display name and not from a
        // fixed string.
        MainEntityType dataEntityType = EntityMetadataCache.getDataEntityType(entityCode);
        RptDisplayColumnEntity itemTypeNode = new RptDisplayColumnEntity();
        itemTypeNode.setFieldValue(entityCode);
        itemTypeNode.setFieldName(dataEntityType.getDisplayName().toString());
        setDefaultFieldValue(itemTypeNode, defaultColWidth);
        itemTypeNodeMap.put(entityCode, itemTypeNode);
        return itemTypeNodeMap;
    }

    /**
     * The alias is copied from whatever field value the node holds when this method is called.
     */
    protected static void setDefaultFieldValue(RptDisplayColumnEntity entity, int defaultColWidth) {
        entity.setAlignment("default");
        entity.setColumnWidth(defaultColWidth);
        entity.setFieldAlias(entity.getFieldValue());
    }
}
