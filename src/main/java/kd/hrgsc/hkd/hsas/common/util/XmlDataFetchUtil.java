/*
 * Builds a nested map model for an XML message from a tree of node settings stored on a
 * configuration record and from business records. parseTreeConfig turns the configuration rows
 * into XmlNodeConfig nodes linked by pid. buildNodeDataRecursive then walks that tree against one
 * business record, producing a LinkedHashMap for a single node and a list of maps for a multi-row
 * node. Field values pass through resolveFieldValueWithMatch, which can filter by base data
 * number, and then through expression parsing and type conversion into strings.
 * buildGroupedXmlModels repeats this for each record and merges records that share period and
 * employer with deepMergeAuto.
 */
package kd.hrgsc.hkd.hsas.common.util;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 *   通过配置模型抽取数据，生成接口报文，同时提供通用的字段解析工具
 */
public class XmlDataFetchUtil {

    /**
     * Entry on the configuration record that holds one row per node; FIELD_ENTRY_KEY is the
     * sub-entry on each such row that holds its field settings.
     */
    private static final String TREE_ENTRY_KEY = "hsbs_textfiletplarea";
    private static final String FIELD_ENTRY_KEY = "subentryentity";

    /**
     * 配置容器
     * 用于暂存从数据库配置模型转换而来的Bean对象
     */
    public static class XmlNodeConfig {
        private String nodeName;          // 节点名称
        /**
         * Decides the shape of the output: false yields one map, true yields a list with one map
         * per source row.
         */
        private boolean isMulti;          // 是否多行
        /**
         * Name of a collection on the current record; when blank, the node reads the current
         * record itself.
         */
        private String entityIdentifier;  // 实体标识 (entity)
        private List<FieldMapping> fieldMappings; // 字段映射
        private List<XmlNodeConfig> children;     // 子节点

        public String getNodeName() { return nodeName; }
        public void setNodeName(String nodeName) { this.nodeName = nodeName; }

        public boolean isMulti() { return isMulti; }
        public void setMulti(boolean multi) { isMulti = multi; }

        public String getEntityIdentifier() { return entityIdentifier; }
        public void setEntityIdentifier(String entityIdentifier) { this.entityIdentifier = entityIdentifier; }

        public List<FieldMapping> getFieldMappings() { return fieldMappings; }
        public void setFieldMappings(List<FieldMapping> fieldMappings) { this.fieldMappings = fieldMappings; }

        public List<XmlNodeConfig> getChildren() { return children; }
        public void setChildren(List<XmlNodeConfig> children) { this.children = children; }
    }

    public static class FieldMapping {
        private String xmlTag;     // XML标签名 (参数名称)
        private String cosmosField;  // 苍穹字段Key (支持多级如 "a.b.c")
        /**
         * When set, the value of cosmosField must be base data whose number equals this code,
         * otherwise the field counts as unmatched.
         */
        private String baseDataCode;
        /**
         * Optional expression read from the row, used instead of the base data's name once the
         * code matches.
         */
        private String valueFieldKey;
        public String getXmlTag() { return xmlTag; }
        public void setXmlTag(String xmlTag) { this.xmlTag = xmlTag; }

        public String getCosmosField() { return cosmosField; }
        public void setCosmosField(String cosmosField) { this.cosmosField = cosmosField; }

        public String getBaseDataCode() { return baseDataCode; }
        public void setBaseDataCode(String baseDataCode) { this.baseDataCode = baseDataCode; }

        public String getValueFieldKey() { return valueFieldKey; }
        public void setValueFieldKey(String valueFieldKey) { this.valueFieldKey = valueFieldKey; }
    }

    /**
     * 字段匹配结果封装类
     */
    private static class FieldMatchResult {
        /**
         * Separates "no match", which filters out a field or a row, from a matched value that may
         * still be empty.
         */
        private boolean matched;  // 是否匹配成功
        private Object value;     // 匹配成功后的值（匹配成功时才有值）

        public FieldMatchResult(boolean matched, Object value) {
            this.matched = matched;
            this.value = value;
        }

        public boolean isMatched() { return matched; }
        public Object getValue() { return value; }
    }

    /**
     * 外部调用入口 - 构建XML数据模型
     * @param configBillData 树形配置表单
     * @param mainBillData   数据来源动态实例
     * @return              组装好的Map结构；key=root节点名称
     */
    public static Map<String, Object> buildXmlDataModel(DynamicObject configBillData, DynamicObject mainBillData) {
        // 构建树（核心步骤：名称转成配置对象）
        List<XmlNodeConfig> rootConfigs = parseTreeConfig(configBillData);

        // 递归生成数据模型，Map的Key为根节点名称
        Map<String, Object> rootModel = new LinkedHashMap<>(16);

        // Each root node gets its own key in the model, in the order parseTreeConfig returned the
        // roots; two roots with the same node name leave only the later one.
        for (XmlNodeConfig rootConfig : rootConfigs) {
            // 以mainBillData为根节点对象开始解析
            Object nodeData = buildNodeDataRecursive(rootConfig, mainBillData, mainBillData);
            rootModel.put(rootConfig.getNodeName(), nodeData);
        }

        return rootModel;
    }

    /**
     * 外部调用入口 - 构建分组XML数据模型（扁平数据按期间+雇主自动分组，同组遍历合并）
     * @param configBillData    XML配置单据（树形结构）
     * @param flatBillList      扁平业务单据集合（不做按层级转树）
     * @param periodFieldKey    期间字段Key
     * @param employerFieldKey  雇主字段Key
     * @return                  Key=分组键（期间_雇主），Value=XML数据模型
     */
    public static Map<String, Map<String, Object>> buildGroupedXmlModels(DynamicObject configBillData,List<DynamicObject> flatBillList,String periodFieldKey,String employerFieldKey) {
        Map<String, Map<String, Object>> resultMap = new LinkedHashMap<>(16);
        // Null or empty input returns an empty map rather than failing.
        if (flatBillList == null || flatBillList.isEmpty()) {
            return resultMap;
        }

        // 1. 扁平数据按期间+雇主分组
        Map<String, List<DynamicObject>> groupedBills = flatBillList.stream()
                .collect(Collectors.groupingBy(bill -> {
                    // The key is the text of both values joined by an underscore, a date as
                    // yyyyMMdd and null as empty: a period P and no employer give "P_", and both
                    // null give "_".
                    Object period = bill.get(periodFieldKey);
                    Object employer = bill.get(employerFieldKey);
                    return extractAndConvertValue(period)
                            + "_"
                            + (employer != null ? employer.toString() : "");
                }));

        // 2. 循环遍历分组，构建XML数据模型
        for (Map.Entry<String, List<DynamicObject>> entry : groupedBills.entrySet()) {
            // groupingBy gives no order guarantee, so the order of groups in resultMap need not
            // follow the input list.
            String groupKey = entry.getKey();
            // Every group holds at least one record, since groupingBy only creates a key for a
            // record it sees, so index 0 below always exists.
            List<DynamicObject> billsInGroup = entry.getValue();

            // 取组内第一条作为基准根节点（结构基础）
            Map<String, Object> baseTreeModel = buildXmlDataModel(configBillData, billsInGroup.get(0));

            // 组内从第二条开始全遍历，逐条生成XML模型并合并
            for (int i = 1; i < billsInGroup.size(); i++) {
                DynamicObject bill = billsInGroup.get(i);
                Map<String, Object> itemModel = buildXmlDataModel(configBillData, bill);

                // Merging keeps scalar values from the first record only and appends list entries:
                // if each of three records yields a one-element list under the same key, the group
                // ends with a three-element list in record order.
                deepMergeAuto(baseTreeModel, itemModel);
            }

            resultMap.put(groupKey, baseTreeModel);
        }

        return resultMap;
    }

    /**
     * 解析配置单据，构建节点树结构
     */
    private static List<XmlNodeConfig> parseTreeConfig(DynamicObject configBillData) {
        // No configuration rows gives an empty root list and so an empty model.
        DynamicObjectCollection treeRows = configBillData.getDynamicObjectCollection(TREE_ENTRY_KEY);
        if (treeRows == null || treeRows.isEmpty()) {
            return new ArrayList<>(10);
        }

        // 1. 将配置行转换为Java Bean对象 (XmlNodeConfig)
        Map<Object, XmlNodeConfig> nodeMap = new LinkedHashMap<>(16);
        Map<Object, DynamicObject> rowDataMap = new LinkedHashMap<>();

        for (DynamicObject row : treeRows) {
            XmlNodeConfig config = new XmlNodeConfig();
            config.setNodeName(row.getString("paramname"));
            config.setMulti(row.getBoolean("ismultirow"));
            config.setEntityIdentifier(row.getString("fetchstrategy"));
            // Children start empty and are filled in the second pass, once every node exists, so a
            // parent is found whatever the row order.
            config.setChildren(new ArrayList<>(10));

            // 解析字段明细
            DynamicObjectCollection fieldRows = row.getDynamicObjectCollection(FIELD_ENTRY_KEY);
            List<FieldMapping> mappings = new ArrayList<>(10);
            // A missing field sub-entry leaves the node with no field mappings, so it only carries
            // child nodes.
            if (fieldRows != null) {
                for (DynamicObject fRow : fieldRows) {
                    FieldMapping mapping = new FieldMapping();
                    mapping.setXmlTag(fRow.getString("paramname_sub1"));
                    mapping.setCosmosField(fRow.getString("fieldcode1"));
                    // 解析基础资料编码及取值字段
                    mapping.setBaseDataCode(fRow.getString("basedatafieldkey"));
                    mapping.setValueFieldKey(fRow.getString("valuefieldkey"));
                    mappings.add(mapping);
                }
            }
            config.setFieldMappings(mappings);

            // 存入Map，以主键为Key
            Object pk = row.getPkValue();
            nodeMap.put(pk, config);
            // Rows are kept under the same key so the second pass can read pid for each node.
            rowDataMap.put(pk, row); // 暂存关系
        }

        // 2. 构建树形结构：记录根节点
        List<XmlNodeConfig> roots = new ArrayList<>();

        // 重新遍历一次，建立父子关联
        for (Map.Entry<Object, DynamicObject> entry : rowDataMap.entrySet()) {
            // rowDataMap keeps the configuration row order, so roots and children are appended in
            // that order.
            Object pk = entry.getKey();
            DynamicObject row = entry.getValue();
            XmlNodeConfig currentConfig = nodeMap.get(pk);

            // 根据 pid 从 Map 中取父节点配置
            Long parentId = row.getLong("pid");

            // 判断是否为根节点
            if (parentId == null || parentId == 0L) {
                roots.add(currentConfig);
            } else {
                // 非根节点，直接从 Map 中获取父节点配置对象进行挂载
                XmlNodeConfig parentConfig = nodeMap.get(parentId);
                // The parent is looked up with the Long pid against the row primary keys; when
                // none is found, the node is kept as a root so it is not lost.
                if (parentConfig != null) {
                    parentConfig.getChildren().add(currentConfig);
                } else {
                    roots.add(currentConfig);
                }
            }
        }

        return roots;
    }

    /**
     * 递归构建节点数据
     */
    private static Object buildNodeDataRecursive(XmlNodeConfig config,
                                                 DynamicObject currentObj,
                                                 DynamicObject mainBillData) {

        // Single-node mode folds every source row into one map, while multi-row mode below makes
        // one map per row.
        if (!config.isMulti()) {
            Map<String, Object> nodeMap = new LinkedHashMap<>(16);

            DynamicObjectCollection sourceRows = resolveSourceCollection(config, currentObj, mainBillData);
            // When the entity names a collection with several rows, later rows overwrite the same
            // tag, so the last non-empty value wins, and an unmatched field is simply left out.
            for (DynamicObject row : sourceRows) {
                for (FieldMapping mapping : config.getFieldMappings()) {
                    String xmlTag = mapping.getXmlTag();
                    // 只有匹配成功才继续，否则跳过该字段（不放入 nodeMap）
                    FieldMatchResult result = resolveFieldValueWithMatch(mapping, row, mainBillData);
                    if (!result.isMatched()) {
                        continue;
                    }
                    Object value = result.getValue();
                    // 跳过空值
                    if (value != null && !value.toString().trim().isEmpty()) {
                        // Whitespace-only text counts as empty too, so such a tag does not appear
                        // in the map at all.
                        nodeMap.put(xmlTag, value);
                    }
                }
            }

            // Children of a single node receive the same currentObj, not a source row, so a
            // child's own entity identifier is read from the parent's record.
            for (XmlNodeConfig childConfig : config.getChildren()) {
                nodeMap.put(childConfig.getNodeName(),
                        buildNodeDataRecursive(childConfig, currentObj, mainBillData));
            }

            // 返回单个 Map（对应 XML 单个标签）
            return nodeMap;

        } else {
            // ================= 多行 =================
            List<Object> nodeList = new ArrayList<>(10);

            // With a blank entity identifier this is just currentObj, giving a one-element list.
            DynamicObjectCollection sourceRows = resolveSourceCollection(config, currentObj, mainBillData);

            for (DynamicObject row : sourceRows) {
                Map<String, Object> nodeMap = new LinkedHashMap<>(16);
                boolean shouldSkipRow = false;

                for (FieldMapping mapping : config.getFieldMappings()) {
                    String xmlTag = mapping.getXmlTag();
                    FieldMatchResult result = resolveFieldValueWithMatch(mapping, row, mainBillData);

                    // 只有所有字段都匹配成功，才保留该行数据
                    if (!result.isMatched()) {
                        // One unmatched field drops the whole row, children included; this is how
                        // a base data code filters rows in a multi-row node.
                        shouldSkipRow = true;
                        break; // 只要一个字段匹配失败，跳过整个行
                    }
                    // Unlike single mode, empty values are kept here, so every row map carries
                    // every tag.
                    nodeMap.put(xmlTag, result.getValue());
                }

                if (!shouldSkipRow) {
                    for (XmlNodeConfig childConfig : config.getChildren()) {
                        // Each child reads from this row, so nested entities are resolved relative
                        // to the row.
                        nodeMap.put(childConfig.getNodeName(),
                                buildNodeDataRecursive(childConfig, row, mainBillData));
                    }
                    nodeList.add(nodeMap);
                }
            }
            return nodeList;
        }
    }

    /**
     * 字段值解析，带匹配校验
     * @return FieldMatchResult 包含匹配结果和提取到的值
     */
    private static FieldMatchResult resolveFieldValueWithMatch(FieldMapping mapping, DynamicObject currentObj, DynamicObject mainBillData) {
        String cosmosField = mapping.getCosmosField();
        String baseDataCode = mapping.getBaseDataCode();
        String valueFieldKey = mapping.getValueFieldKey();

        // 无baseDataCode配置，按原逻辑解析
        if (baseDataCode == null || baseDataCode.trim().isEmpty()) {
            // Without a code, and also later when the value is not base data (null included), the
            // field always matches, even if it resolves to an empty string.
            return new FieldMatchResult(true, resolveFieldExpression(currentObj, cosmosField));
        }

        // 有baseDataCode配置，需要校验
        Object fieldVal = currentObj.get(cosmosField);

        // 字段值为基础资料时校验编码
        if (fieldVal instanceof DynamicObject) {
            DynamicObject baseDataObj = (DynamicObject) fieldVal;
            // The code is compared with equals, so case and spaces must agree exactly, and a null
            // number never matches.
            String actualCode = baseDataObj.getString("number");

            // 编码不匹配，跳过（不匹配）
            if (!baseDataCode.equals(actualCode)) {
                return new FieldMatchResult(false, null);
            }

            // 编码匹配，提取值
            if (valueFieldKey != null && !valueFieldKey.trim().isEmpty()) {
                // valueFieldKey is resolved on the row, not on the matched base data object, so
                // its path starts from the row and may use the hyphen form.
                Object result = resolveFieldExpression(currentObj, valueFieldKey);
                return new FieldMatchResult(true, result);
            } else {
                return new FieldMatchResult(true, extractAndConvertValue(baseDataObj));
            }
        }

        // 字段值不是基础资料类型，按原逻辑解析
        return new FieldMatchResult(true, resolveFieldExpression(currentObj, cosmosField));
    }

    /**
     * 封装字段值解析逻辑，支持普通字段提取和特殊类型转换
     * 支持多级字段解析，用连字符"-"分隔多个字段
     * 例如：hsbs_incomedetail-hsbs_workaddrinfo.region.number
     * @param currentObj      当前数据节点对象（行对象或主表对象）
     * @param fieldExpression 字段Key表达式（支持多个字段用连字符分隔，支持多级路径）
     * @return                处理后的字段值（根据类型自动转换）
     */
    private static Object resolveFieldExpression(DynamicObject currentObj, String fieldExpression) {
        if (fieldExpression == null || fieldExpression.trim().isEmpty()) {
            return "";
        }

        // 检查是否包含连字符分隔的多个字段
        if (fieldExpression.contains("-")) {
            // 多字段处理：分割后获取各字段值并组合
            String[] fields = fieldExpression.split("-");
            // Each part is converted on its own and joined back with hyphens: for a-b, where a
            // gives base data named X and b is missing, the result is "X-". Since split uses "-",
            // a field key cannot itself contain a hyphen.
            StringBuilder result = new StringBuilder();
            for (int i = 0; i < fields.length; i++) {
                String field = fields[i].trim();
                Object value = getFieldValue(currentObj, field);
                Object str = extractAndConvertValue(value);
                result.append(str);
                // 如果不是最后一个字段，添加连字符
                if (i < fields.length - 1) {
                    result.append("-");
                }
            }
            return result.toString();
        } else {
            // 单字段处理
            Object value = getFieldValue(currentObj, fieldExpression);
            return extractAndConvertValue(value);
        }
    }

    /**
     * 获取字段值（支持多级字段路径）
     * @param currentObj 当前数据节点对象
     * @param fieldKey   字段Key（支持多级路径）
     * @return           字段值（可能是DynamicObject、Number、String、Date、Boolean等）
     */
    private static Object getFieldValue(DynamicObject currentObj, String fieldKey) {
        // A null object or blank key gives an empty string, and null values or lookup errors do
        // too, so this method never returns null.
        if (currentObj == null || fieldKey == null || fieldKey.trim().isEmpty()) {
            return "";
        }

        Object value = "";
        try {
            // currentObj.get(fieldKey) 自动支持多级路径（如 a.b.c）
            value = currentObj.get(fieldKey);
            if (value == null) {
                value = "";
            }
        } catch (Exception e) {
            // 取值失败返回空串，防止单个字段错误阻断全局
            value = "";
        }
        return value;
    }

    /**
     * 提取并转换值（通用逻辑）
     * @param value 原始值
     * @return      转换后的值
     */
    private static Object extractAndConvertValue(Object value) {
        if (value == null) {
            return "";
        }

        // 1. 处理基础资料 (BaseData)
        if (value instanceof DynamicObject) {
            DynamicObject refObj = (DynamicObject) value;
            // Base data prints by name and falls back to number only when name is null; an empty
            // name is returned as it is.
            String name = refObj.getString("name");
            return name != null ? name : refObj.getString("number");
        }

        // 2. 处理日期 (Date) -> yyyyMMdd
        if (value instanceof Date) {
            // A new SimpleDateFormat is made per call, so this static method shares no formatter
            // state; the JVM default time zone decides the calendar day.
            return new SimpleDateFormat("yyyyMMdd").format((Date) value);
        }

        // 3. 处理布尔 (Boolean) -> 是/否
        if (value instanceof Boolean) {
            return (Boolean) value ? "是" : "否";
        }

        // 4. 处理数字 (Number) -> 去除科学计数法
        if (value instanceof BigDecimal) {
            BigDecimal bd = (BigDecimal) value;
            // stripTrailingZeros alone can give exponent form, which toPlainString undoes: 1200.00
            // becomes 1.2E+3 and then "1200", and 0.50 becomes "0.5".
            return bd.stripTrailingZeros().toPlainString();
        } else if (value instanceof Number) {
            return value.toString();
        }

        return value.toString();
    }

    /**
     * 万能深度融合 (自动识别 Map 和 List)
     * @param baseNode 基础模板节点
     * @param itemNode 当前被扫描的数据行
     */
    @SuppressWarnings("unchecked")
    private static void deepMergeAuto(Map<String, Object> baseNode, Map<String, Object> itemNode) {
        // baseNode is changed in place and holds the result.
        if (itemNode == null) return;

        for (Map.Entry<String, Object> entry : itemNode.entrySet()) {
            String key = entry.getKey();
            Object itemValue = entry.getValue();
            Object baseValue = baseNode.get(key);

            // Only map and list values are merged; scalar tags from later records are ignored,
            // even when the base lacks that tag.
            if (itemValue instanceof Map) { // 单对象合并
                if (baseValue instanceof Map) {
                    deepMergeAuto((Map<String, Object>) baseValue, (Map<String, Object>) itemValue);
                } else {
                    // When the base has no value or a non-map value under this key, the item's map
                    // replaces it and is shared by reference.
                    baseNode.put(key, itemValue);
                }
            } else if (itemValue instanceof List) { // 多对象合并
                // Lists are concatenated onto the base list, which is changed in place, and the
                // item's entries are added by reference.
                if (baseValue instanceof List) {
                    ((List<Object>) baseValue).addAll((List<Object>) itemValue);
                } else {
                    baseNode.put(key, itemValue);
                }
            }
        }
    }

    /**
     * 辅助方法：解析源对象
     */
    private static DynamicObject resolveSourceObject(XmlNodeConfig config, DynamicObject currentObj, DynamicObject mainBillData) {
        if (config.getEntityIdentifier() == null || config.getEntityIdentifier().trim().isEmpty()) {
            return currentObj; // 不声明则沿用父级
        }
        // 一对一提取子实体（取第一行），若无数据则降级使用主表
        DynamicObjectCollection cols = currentObj.getDynamicObjectCollection(config.getEntityIdentifier());
        return (cols != null && !cols.isEmpty()) ? cols.get(0) : mainBillData;
    }

    /**
     * 辅助方法：解析源集合（用于多行遍历）
     * 统一外部父子节点逻辑，由建造者决定是父还是子
     */
    private static DynamicObjectCollection resolveSourceCollection(
            XmlNodeConfig config,
            DynamicObject currentObj,
            DynamicObject mainBillData
    ){
        // 声明了子实体，优先取子实体集合（多行凭单模式：外部定位，内部展开）
        if (config.getEntityIdentifier() != null && !config.getEntityIdentifier().trim().isEmpty()) {
            // A missing collection becomes an empty one, so the caller's loop runs zero times.
            DynamicObjectCollection cols = currentObj.getDynamicObjectCollection(config.getEntityIdentifier());
            return cols != null ? cols : new DynamicObjectCollection();
        }
        // 未声明实体，直接将当前传递过来的对象包装成集合遍历
        DynamicObjectCollection list = new DynamicObjectCollection();
        // Wrapping currentObj lets single and multi-row nodes share one loop over source rows.
        list.add(currentObj);
        return list;
    }

    /**
     * 自动加载业务类型对应的导出配置单据
     *
     * @param bizType 业务类型
     * @return        对应的 DynamicObject 配置对象（实际表名：hsbs_textfiletpl）
     * @throws KDBizException 当配置不存在时抛错
     */
    public static DynamicObject getConfigBill(String bizType) {
        // 使用 QFilter 精确匹配字段 scene
        QFilter filter = new QFilter("scene", "=", bizType);

        // 按实际表名 hsbs_textfiletpl 加载
        DynamicObject configBill = BusinessDataServiceHelper.loadSingle("hsbs_textfiletpl",
                new QFilter[]{filter});

        if (configBill == null) {
            throw new KDBizException("未找到业务类型[" + bizType + "]的XML导出配置，请先维护配置表！");
        }

        return configBill;
    }
}
