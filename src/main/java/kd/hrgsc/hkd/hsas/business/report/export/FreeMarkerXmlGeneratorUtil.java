/*
 * Turns a stored FreeMarker text template into a map of placeholders and fills it with entity
 * data. processXml loads the template for a scene and calls parseTemplateToEmptyMap to get every
 * ${...} variable as an empty entry. It then loads the records listed in entityIdMap for each
 * area's entity type and writes field values into single-value entries or repeated rows.
 * parseTemplateToEmptyMap relies on the thread's loopItemName: it resets it, parseListDirective
 * sets it from the first <#list>, and the variable loop reads it. These steps must run in that
 * order, and calls on other threads keep their own value.
 */
package kd.hrgsc.hkd.hsas.business.report.export;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class FreeMarkerXmlGeneratorUtil {

    // 存储entryName,循环里项名称
    private static final ThreadLocal<String> loopItemName = new ThreadLocal<>();

    public static void processXml(String scene, Map<String, Object[]> entityIdMap) {
        try {

            // 1. 加载模板
            DynamicObject template = BusinessDataServiceHelper.loadSingle(
                    "hsbs_textfiletpl",
                    new QFilter[]{new QFilter("scene", "=", scene)}
            );
            // A missing template stops processing, and like every exception in the try it is
            // rewrapped by the catch at the end.
            if (template == null) {
                throw new RuntimeException("模板不存在，scene: " + scene);
            }

            // 2. 获取模板区域行
            DynamicObjectCollection tplParams = template.getDynamicObjectCollection("hsbs_textfiletplarea");

            // 2. 解析模板 <#list> → 清空值map
            String templateContent = template.getString("content_tag");
            if (templateContent == null || templateContent.isEmpty()) {
                throw new RuntimeException("模板内容为空");
            }


            // 清空值的占位符map
            Map<String, Object> initMap = parseTemplateToEmptyMap(templateContent);
            // resultMap is a shallow copy, so the List values from initMap are the same objects,
            // and expanding a list below changes both maps.
            Map<String, Object> resultMap = new HashMap<>(initMap);

            // 查询实体类型KEY
            Map<String, DynamicObjectType> entityTypeMap = new HashMap<>();

            // Each area maps its entity type id to that type's metadata; two areas with the same
            // entity type make Collectors.toMap throw IllegalStateException, which the catch
            // wraps.
            if (tplParams != null) {
                // 使用 Java Stream API 按照 实体类型id 键值对收集
                entityTypeMap = tplParams.stream()
                        .collect(Collectors.toMap(
                                        dynamicObject -> dynamicObject.getString("entitytype.id"),
                                        // key:实体类型ID
                                        dynamicObject -> EntityMetadataCache.getDataEntityType(dynamicObject.getString("entitytype.id"))
                                )
                        );
            }

            Map<String, DynamicObject[]> entityDataMap = new HashMap<>(8);
            for (Map.Entry<String, DynamicObjectType> entry : entityTypeMap.entrySet()) {
                // 查询数据KEY=实体类型Id，value：此实体类型，selectFields = null 查询所有字段
                Object[] keys = entityIdMap.get(entry.getKey());
                // Only entity types that have ids in entityIdMap are loaded; a type without ids
                // gets no entry, so its placeholders keep their empty values.
                if (keys != null) {
                    DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load(keys, entry.getValue());
                    entityDataMap.put(entry.getKey(), dynamicObjects);
                }
            }

            // 6. 填充数据
            Map<String, String> fieldCodeMap = new HashMap<>();//paramName->fieldCode
            Map<String, String> fieldEntityMap = new HashMap<>();
            Map<String, Boolean> fieldMulMap = new HashMap<>();
            if (tplParams != null) {
                for (DynamicObject area : tplParams) {
                    DynamicObjectCollection subEntry = area.getDynamicObjectCollection("hsbs_textfiletplparam");
                    if (subEntry != null) {
                        for (DynamicObject it : subEntry) {
                            // 获取分录内选取字段和取数实体ID
                            String paramName = it.getString("paramname_sub");
                            String fieldCode = it.getString("fieldcode");
                            String entityTypeId = area.getString("entitytype.id");
                            Boolean isMultiRow = area.getBoolean("ismultirow");
                            // Each parameter takes the entity type and multi-row flag of its area;
                            // a parameter name used in two areas keeps the last area's mapping.
                            if (paramName != null && fieldCode != null) {
                                fieldCodeMap.put(paramName, fieldCode); // 记录 paramName → fieldCode
                                fieldEntityMap.put(paramName, entityTypeId); // 记录 paramName → entityTypeId
                                fieldMulMap.put(paramName, isMultiRow);// 记录 paramName → isMulti
                            }
                        }
                    }
                }
            }

            // Only top-level keys found by the parser are filled, so a nested placeholder such as
            // a.b is looked up through its key "a".
            initMap.forEach((key, value) -> {
                String entityType = fieldEntityMap.get(key);
                Boolean isMul = fieldMulMap.get(key);
                DynamicObject[] dynamicObjects = entityDataMap.get(entityType);
                if (dynamicObjects != null && dynamicObjects.length > 0) {
                    // A null flag counts as single-value; such a parameter takes the field from
                    // the first loaded record only, and a null field becomes an empty string.
                    if (!Boolean.TRUE.equals(isMul)) {
                        String fieldValue = dynamicObjects[0].getString(fieldCodeMap.get(key));
                        resultMap.put(key, fieldValue != null ? fieldValue : "");
                    } else {
                        // Multi-row values are filled only when the parser produced a list for
                        // this key, which is the <#list> variable; other multi-row keys are left
                        // unchanged.
                        if (value instanceof List) {
                            List<Map<String, Object>> listValue = (List<Map<String, Object>>) value;
                            // 如果列表的元素数量小于对象数组的长度，复制列表中的元素直到满足数量
                            if (listValue.size() < dynamicObjects.length) {
                                // Example: the parsed list holds one row and three records were
                                // loaded, so missing is 2 and two shallow copies of row 0 are
                                // appended, giving three rows; get(0) works because
                                // parseTemplateToEmptyMap always adds one row.
                                int missing = dynamicObjects.length - listValue.size();
                                for (int i = 0; i < missing; i++) {
                                    // 依赖listValue.get(0)
                                    listValue.add(new HashMap<>(listValue.get(0))); // 复制第一个元素
                                }
                            }
                            // Row i receives record i's value for each of its own fields, by the
                            // field code of that name; rows beyond the record count stay as parsed.
                            for (int i = 0; i < listValue.size() && i < dynamicObjects.length; i++) {
                                // 每个元素是一个Map
                                Map<String, Object> itemMap = listValue.get(i);
                                for (String itemKey : itemMap.keySet()) {
                                    String fieldCode = fieldCodeMap.get(itemKey);
                                    if (fieldCode != null) {
                                        String fieldValue = dynamicObjects[i].getString(fieldCode);
                                        itemMap.put(itemKey, fieldValue != null ? fieldValue : "");
                                    }
                                }
                            }
                            resultMap.put(key, listValue);
                        }
                    }
                }
            });

        } catch (Exception e) {
            // Any failure, including the checks above, is rethrown as a RuntimeException with the
            // original as its cause.
            throw new RuntimeException("处理XML导出时发生错误: " + e.getMessage(), e);
        }
    }

    private static void exportXml(String xmlContent, String scene) {
        // 这里实现XML导出逻辑，可根据需求调整
        // 示例：输出到控制台
        System.out.println("生成的XML内容: " + xmlContent);
    }

    /**
     * 解析模板内容，生成按层级组织的Map结构（清空值），
     * 循环里的变量存储在一个Map中，然后将该Map添加到一个List里
     *
     * @param ftlTemplate FTL模板内容
     * @return 结构化的Map集合（清空值）
     */
    public static Map<String, Object> parseTemplateToEmptyMap(String ftlTemplate) {
        Map<String, Object> resultMap = new HashMap<>();
        // 用于存储循环里变量的Map
        Map<String, Object> loopItemMap = new HashMap<>();

        // 重置循环项名称
        loopItemName.remove();

        // 1. 解析<#list>标签，提取循环项名称
        parseListDirective(ftlTemplate);

        // 遍历模板，将变量按顺序添加到Map中
        Pattern varPattern = Pattern.compile("\\$\\{([^}]*)\\}");
        Matcher varMatcher = varPattern.matcher(ftlTemplate);

        // Every ${...} in the template is visited in order, including ones outside the list body;
        // the content is trimmed, so ${ emp.name } matches like ${emp.name}.
        while (varMatcher.find()) {
            String varFullName = varMatcher.group(1).trim();

            // Example: with <#list emps as emp>, ${emp.name} puts name into the row map and
            // ${title} puts title at top level; a plain ${emp} without a dot stays at top level.
            if (loopItemName.get() != null && varFullName.startsWith(loopItemName.get() + ".")) {
                // 提取循环字段，如emp.name → name
                String subField = varFullName.substring((loopItemName.get() + ".").length());
                buildNestedMap(loopItemMap, subField, ""); // 清空所有字段
            } else {
                buildNestedMap(resultMap, varFullName, ""); // 清空普通变量
            }
        }

        // 如果存在循环，将loopItemMap添加到一个List中，然后放入resultMap
        if (loopItemName.get() != null) {
            // 提取循环列表的变量名称
            String listVarName = getListVarName(ftlTemplate);
            // The list name comes from a second search for the same first <#list>, so for <#list
            // emps as emp> the result becomes {emps=[{name=}]}; only one row is ever created here.
            if (listVarName != null) {
                List<Map<String, Object>> loopItemList = new ArrayList<>();
                // 将loopItemMap的副本添加到列表中，避免后续修改影响已添加的项
                loopItemList.add(new HashMap<>(loopItemMap));
                // 将列表放入resultMap
                resultMap.put(listVarName, loopItemList);
            }
        }

        return resultMap;
    }

    /**
     * 解析FreeMarker的list指令，提取循环变量名称
     */
    private static void parseListDirective(String ftlTemplate) {
        // 正则表达式：匹配单层<#list key as item>
        Pattern listPattern = Pattern.compile("<#list\\s+(\\w+)\\s+as\\s+(\\w+)>");
        Matcher listMatcher = listPattern.matcher(ftlTemplate);

        // Only the first <#list> is read, and only the plain "name as item" form with word
        // characters; any other form leaves loopItemName null, so all variables go to the top
        // level.
        if (listMatcher.find()) {
            // 获取循环项名称
            loopItemName.set(listMatcher.group(2).trim());
        }
    }

    /**
     * 从<#list>标签中获取列表变量名称
     */
    private static String getListVarName(String ftlTemplate) {
        Pattern listPattern = Pattern.compile("<#list\\s+(\\w+)\\s+as\\s+\\w+>");
        Matcher listMatcher = listPattern.matcher(ftlTemplate);

        if (listMatcher.find()) {
            return listMatcher.group(1).trim();
        }
        return null;
    }

    /**
     * 按点分隔的变量名构建嵌套Map结构
     */
    private static void buildNestedMap(Map<String, Object> rootMap, String varName, Object value) {
        // Example: a.b.c splits into a, b and c; a and b become nested maps and c is set to the
        // value.
        String[] parts = varName.split("\\.");
        Map<String, Object> currentMap = rootMap;

        // 构建嵌套Map结构，最后一个部分作为值
        for (int i = 0; i < parts.length - 1; i++) {
            String part = parts[i];
            // An existing non-map value at an intermediate step is replaced by a new map, so ${a}
            // followed by ${a.b} leaves a={b=}.
            if (!currentMap.containsKey(part) || !(currentMap.get(part) instanceof Map)) {
                currentMap.put(part, new HashMap<String, Object>());
            }
            currentMap = (Map<String, Object>) currentMap.get(part);
        }

        // 设置最终变量值
        String lastPart = parts[parts.length - 1];
        currentMap.put(lastPart, value);
    }
}
