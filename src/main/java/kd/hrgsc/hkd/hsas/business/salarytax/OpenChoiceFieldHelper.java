/*
 * Builds a tree of an entity's fields and opens it in the modal "hsbs_field" form so the user can
 * pick fields. The query object's entity is resolved (a query entity is swapped for the entity it
 * reads), every supported field path is typed and cached in the page cache, and a tree of bill
 * head, entry and referenced basedata fields is built. The tree is then pruned of fields already
 * chosen, fields of unsupported types and branches left without leaves. Pruning swaps each child
 * list for a copy-on-write copy so nodes can be deleted while their siblings are being looped
 * over.
 */
package kd.hrgsc.hkd.hsas.business.salarytax;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.designer.query.QueryEntityParseHelper;
import kd.bos.designer.query.QueryEntityTreeBuildParameter;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.EntityType;
import kd.bos.entity.EntryType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.QueryEntityType;
import kd.bos.entity.property.AdminDivisionProp;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.BooleanProp;
import kd.bos.entity.property.ComboProp;
import kd.bos.entity.property.DateTimeProp;
import kd.bos.entity.property.DecimalProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.IBasedataField;
import kd.bos.entity.property.IFieldHandle;
import kd.bos.entity.property.IconProp;
import kd.bos.entity.property.LongProp;
import kd.bos.entity.property.MulComboProp;
import kd.bos.entity.property.PictureProp;
import kd.bos.entity.property.TextProp;
import kd.bos.entity.tree.TreeNode;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.util.JSONUtils;
import kd.swc.hsbp.common.enums.ConditionFieldTypeEnum;
import kd.swc.hsbp.common.util.SWCStringUtils;

public class OpenChoiceFieldHelper {

    /**
     * Written to only when the property map cannot be stored in the page cache.
     */
    private static final Log logger = LogFactory.getLog(OpenChoiceFieldHelper.class);

    /**
     * open field tree form
     */
    public static void openFieldTreeAddForm(String entityId, Set<Object> collection, DynamicObject queryObj,
                                            IFormView view, AbstractFormPlugin formPlugin, String prompt) {
        // 未选择对应实体
        if (ObjectUtils.isEmpty(queryObj)) {
            // With no query object chosen, the caller's prompt text is shown as the tip and no
            // metadata is read.
            view.showTipNotification(ResManager.loadKDString("{0}", "OpenChoiceFieldHelper_01",
                "hrgsc.hkd.hsas.buisiness", prompt));
            return;
        }
        openFieldTreeAddForm(formPlugin, queryObj, entityId, collection);
    }

    public static void openFieldTreeAddForm(AbstractFormPlugin formPlugin, DynamicObject queryObj, String entityId,
        Set<Object> collection) {
        // Kept as the strings "true"/"false" because it is passed to the form as a custom
        // parameter and compared as a string when building basedata branches.
        String isMultiSelect = "false";
        // Any id containing "fieldname" turns on multi-select; for example "salaryfieldname" gives
        // "true". In multi-select mode basedata fields carry no nested child nodes.
        if (entityId.contains("fieldname")) {
            isMultiSelect = "true";
        }
        TreeNode fieldTreeNode = getTreeNodes(entityId, queryObj, false, formPlugin, collection, isMultiSelect);
        // An empty tree shows a notification instead of opening a form with nothing to choose.
        if (ObjectUtils.isEmpty(fieldTreeNode) || ObjectUtils.isEmpty(fieldTreeNode.getChildren())) {
            formPlugin.getView().showTipNotification(ResManager.loadKDString("暂无可添加字段。", "OpenChoiceFieldHelper_2",
                "swc-hsbs-formplugin"));
            return;
        }
        // The entity id doubles as the close-callback action id, which lets the calling plugin
        // tell apart the fields this dialog returns.
        showQueryForm(formPlugin, fieldTreeNode, isMultiSelect, entityId);
    }

    public static TreeNode getTreeNodes(String fieldName, DynamicObject queryObj, boolean showId, AbstractFormPlugin formPlugin,
                                        Set<Object> collection, String isMultiSelect) {

        // The query object's id is used directly as the entity number for the metadata lookup.
        String queryPK = queryObj.getString("id");
        MainEntityType mainEntity = EntityMetadataCache.getDataEntityType(queryPK);
        // 查询对象 取查询实体
        if (mainEntity instanceof QueryEntityType) {
            // For a query entity, the metadata of the entity it queries is used instead, so the
            // tree lists that entity's real fields.
            mainEntity = EntityMetadataCache.getDataEntityType(((QueryEntityType)mainEntity).getEntityName());
        }

        // Holds codeMap (path to field type code), nameMap (path to display path) and sourceMap
        // (basedata "path.id" to base entity id).
        Map<String, Map<String, String>> propertyMap = getPropertyClassMap(mainEntity.getAllEntities());
        try {
            // Stored as JSON under "propertyMapStr" for later reads by the plugin; a failure is
            // only logged, and the tree is still built.
            formPlugin.getPageCache().put("propertyMapStr", JSONUtils.toString(propertyMap));
        } catch (Exception exception) {
            logger.error(exception);
        }

        // The root id is "<entity>.id" because buildBillTreeNodes appends ".id"; the primary key
        // field is never listed here.
        TreeNode parentEntityFieldTreeNode = buildTreeNodesByEntityType(mainEntity, showId, true, isMultiSelect);
        // Takes the entity name from the root id, e.g. "hsas_x.id" gives "hsas_x".
        String rootTablePrefix = parentEntityFieldTreeNode.getId().split("\\.")[0];
        Set<String> fieldIdSet = new HashSet<>();
        // For "filterfield", or when nothing is selected yet, no field is excluded by id; only
        // unsupported types are removed.
        if (SWCStringUtils.equals(fieldName, "filterfield") || CollectionUtils.isEmpty(collection)) {
            fieldIdSet = new HashSet<>(0);
        } else {
            for (Object field : collection) {
                // Prefixes each already-selected key with the entity name so it matches a node id
                // once braces are stripped, e.g. "entry.amount" becomes "hsas_x.entry.amount".
                fieldIdSet.add(rootTablePrefix + "." + field);
            }
        }
        // Only codeMap is needed here: a field with no type code counts as unsupported and is
        // removed.
        filterFields(parentEntityFieldTreeNode, fieldIdSet, propertyMap.get("codeMap"));
        return parentEntityFieldTreeNode;
    }

    /**
     * 生成过滤后的树节点
     *
     * @param treeNode
     * @param fieldIdSet
     * @param propertyClassMap
     */
    public static void filterFields(TreeNode treeNode, Set<String> fieldIdSet, Map<String, String> propertyClassMap) {
        // Copy-on-write lists let deleteChildNode run inside the loop, because each loop walks a
        // snapshot taken when it starts.
        treeNode.setChildren(buildCopyOnWriteTreeNode(treeNode.getChildren()));
        List<TreeNode> parentNodeList = treeNode.getChildren();
        // 单据/分录名称 单据名称前缀
        String rootTablePrefix = treeNode.getId().split("\\.")[0];
        for (TreeNode childNode : parentNodeList) {
            // A node without children here, such as a field node reattached under the root, is a
            // leaf and is filtered as one.
            if (CollectionUtils.isEmpty(childNode.getChildren())) {
                doFilterFields(treeNode, treeNode, childNode, fieldIdSet, rootTablePrefix, propertyClassMap);
                continue;
            }
            childNode.setChildren(buildCopyOnWriteTreeNode(childNode.getChildren()));
            for (TreeNode gradeChildNode : childNode.getChildren()) {
                doFilterFields(treeNode, childNode, gradeChildNode, fieldIdSet, rootTablePrefix, propertyClassMap);
            }

            // 若该父节点下无子节点，则删除该父节点
            if (CollectionUtils.isEmpty(childNode.getChildren())) {
                // Removes a first-level node whose every descendant was filtered away.
                treeNode.deleteChildNode(childNode.getId());
            }
            // Runs after the leaf filter because doFilterFields only removes a parent when its
            // direct leaves empty it, leaving deeper empty branches behind.
            delBranchWithoutLeaf(treeNode, childNode);
        }
    }

    /**
     * 过滤字段
     *
     * @param grandParentNode
     * @param parentNode
     * @param childNode
     * @param fieldIdSet
     * @param prefix
     * @param propertyClassMap
     */
    public static void doFilterFields(TreeNode grandParentNode, TreeNode parentNode, TreeNode childNode,
                                      Set<String> fieldIdSet, String prefix, Map<String, String> propertyClassMap) {
        // A node without children is a field leaf; anything else is a branch to descend into.
        if (CollectionUtils.isEmpty(childNode.getChildren())) {
            // Braces added for dynamic text are turned into spaces and trimmed, e.g.
            // "{hsas_x.entry.amount}" becomes "hsas_x.entry.amount".
            String nodeId = childNode.getId().replace('{', ' ').replace('}', ' ').trim();
            // A field already chosen is removed; otherwise the part after the first dot, e.g.
            // "entry.amount", is looked up in the type map and the field is removed when it has no
            // code.
            if (fieldIdSet.contains(nodeId)) {
                parentNode.deleteChildNode(childNode.getId());
            } else if (propertyClassMap.get(nodeId.substring(nodeId.indexOf('.') + 1)) == null){
                // 删除不支持类型的字段
                parentNode.deleteChildNode(childNode.getId());
            }
            // 若该父节点下无子节点，则删除该父节点
            if (CollectionUtils.isEmpty(parentNode.getChildren())) {
                // When removing a leaf empties its parent, the parent is removed from the node
                // above it as well.
                grandParentNode.deleteChildNode(parentNode.getId());
            }
        } else {
            // Branch children are copied the same way before recursing, so leaves can be deleted
            // during the nested loop.
            childNode.setChildren(buildCopyOnWriteTreeNode(childNode.getChildren()));
            for (TreeNode branchNode : childNode.getChildren()) {
                doFilterFields(parentNode, childNode, branchNode, fieldIdSet, prefix, propertyClassMap);
            }
        }
    }

    /**
     * 删除无叶子分的支的节点
     *
     * @param parentNode 目标节点的父节点
     * @param node       目标节点
     */
    public static void delBranchWithoutLeaf(TreeNode parentNode, TreeNode node) {
        // A null node or a null child list means there is nothing to prune, and the node is kept.
        if (Objects.isNull(node)) {
            return;
        }

        List<TreeNode> childNodes = node.getChildren();
        if (Objects.isNull(childNodes)) {
            return;
        }

        // Post-order recursion clears descendants first, so a branch emptied by this pass is
        // itself checked afterwards.
        for (TreeNode childNode : childNodes) {
            delBranchWithoutLeaf(node, childNode);
        }
        // Only an existing but empty child list triggers removal; a node whose list is null
        // returned earlier and stays.
        if (Objects.nonNull(node.getChildren()) && node.getChildren().isEmpty()) {
            parentNode.deleteChildNode(node.getId());
        }
    }

    /**
     * 生成并发安全的树节点子节点
     *
     * @param nodes
     * @return
     */
    public static List<TreeNode> buildCopyOnWriteTreeNode(List<TreeNode> nodes) {
        // Guava copy of the current children; the tree then holds this copy instead of the
        // original list.
        return Lists.newCopyOnWriteArrayList(nodes);
    }

    /**
     * Sets whether the primary key is included, allows non-physical fields, and turns on dynamic
     * text, which wraps local field ids in braces.
     */
    public static TreeNode buildTreeNodesByEntityType(MainEntityType mainEntityType, boolean showId, boolean isShowBaseChildren, String isMultiSelect) {
        QueryEntityTreeBuildParameter parameter = new QueryEntityTreeBuildParameter(mainEntityType);
        parameter.setIncludePKField(showId);
        parameter.setOnlyPhysicsField(false);
        parameter.setDynamicText(true);

        // True uses the local builder, which adds entry fields and referenced basedata fields;
        // false uses the platform builder alone.
        if (isShowBaseChildren) {
            return buildBillTreeNodes(parameter, showId, ".id", isMultiSelect);
        } else {
            return QueryEntityParseHelper.buildBillTreeNodes(parameter, showId, ".id");
        }
    }

    /**
     * 获取实体属性类型
     *
     * @param entityTypes
     * @return
     */
    public static Map<String, Map<String, String>> getPropertyClassMap(Map<String, EntityType> entityTypes) {
        // 键为字段名, 值为字段类型
        Map<String, Map<String, String>> dataMap = new HashMap<>(2);
        // computeIfAbsent on a fresh map always creates each inner map; the three maps share keys
        // built from the same field paths.
        Map<String, String> propertyClassMap = dataMap.computeIfAbsent("codeMap", codeMap -> new HashMap<>(16));
        Map<String, String> propertyNameMap = dataMap.computeIfAbsent("nameMap", nameMap -> new HashMap<>(16));

        // 存储catasource
        Map<String, String> sourceMap = dataMap.computeIfAbsent("sourceMap", nameMap -> new HashMap<>(16));

        for (Map.Entry<String, EntityType> entry : entityTypes.entrySet()) {
            String key = entry.getKey();
            EntityType entityType = entry.getValue();
            Map<String, IDataEntityProperty> fields = entityType.getFields();
            // Entry fields are keyed under the entry name, e.g. field "amount" of entry
            // "entryentity" becomes "entryentity.amount"; header fields have no prefix.
            String prefix = entityType instanceof EntryType ? key + "." : "";
            // "id" is written again for every entity, overwriting the same value each time.
            propertyClassMap.put("id", ConditionFieldTypeEnum.TYPE_ID.getCode());
            propertyNameMap.put("id", ConditionFieldTypeEnum.TYPE_ID.getCode());
            List<IDataEntityProperty> propertyList = new ArrayList<>(fields.values());
            doGetPropertyClassMap(propertyClassMap, propertyNameMap, prefix, propertyList, "", sourceMap);
        }
        return dataMap;
    }

    /**
     * @param propertyClassMap
     * @param propertyNameMap
     * @param prefix
     * @param properties
     * @param namePrefix
     * @param sourceMap        存储catatory
     */
    public static void doGetPropertyClassMap(Map<String, String> propertyClassMap, Map<String, String> propertyNameMap,
                                             String prefix, List<IDataEntityProperty> properties, String namePrefix, Map<String, String> sourceMap) {
        for (IDataEntityProperty property : properties) {
            // Multi-select combos are skipped first, so they never reach the combo branch and,
            // having no code, are later pruned as unsupported.
            if(property instanceof MulComboProp){
                //多选下拉属性类型 不处理
                continue;
            }
            // Properties of any type not listed in these branches get no entry and are treated as
            // unsupported.
            if (property instanceof TextProp || property instanceof PictureProp
                    || property instanceof IconProp || property instanceof AdminDivisionProp) {
                //字符属性类型
                propertyClassMap.put(prefix + property.getName(), ConditionFieldTypeEnum.TYPE_TEXT.getCode());
                propertyNameMap.put(prefix + property.getName(), namePrefix + property.getDisplayName());
            } else if (property instanceof ComboProp || property instanceof BooleanProp) {
                //下拉属性类型
                propertyClassMap.put(prefix + property.getName(), ConditionFieldTypeEnum.TYPE_ENUM.getCode());
                propertyNameMap.put(prefix + property.getName(), namePrefix + property.getDisplayName());
            } else if (property instanceof DateTimeProp) {
                //时间属性类型
                propertyClassMap.put(prefix + property.getName(), ConditionFieldTypeEnum.TYPE_DATE.getCode());
                propertyNameMap.put(prefix + property.getName(), namePrefix + property.getDisplayName());
            } else if (property instanceof DecimalProp) {
                //数字属性类型
                if (SWCStringUtils.equals("boid", property.getName())) {
                    // A decimal named "boid" is typed as an id rather than a number.
                    propertyClassMap.put(prefix + property.getName(), ConditionFieldTypeEnum.TYPE_ID.getCode());
                    propertyNameMap.put(prefix + property.getName(), namePrefix + property.getDisplayName());
                    continue;
                }
                propertyClassMap.put(prefix + property.getName(), ConditionFieldTypeEnum.TYPE_NUM.getCode());
                propertyNameMap.put(prefix + property.getName(), namePrefix + property.getDisplayName());
            } else if (property instanceof BasedataProp) {
                //基础资料类型-需递归处理
                // 引用类型为空时跳过
                if (((BasedataProp) property).getDynamicComplexPropertyType() == null) {
                    continue;
                }
                DataEntityPropertyCollection childProperties = ((BasedataProp) property).getDynamicComplexPropertyType().getProperties();
                List<IDataEntityProperty> childPropertyList = new ArrayList<>(childProperties);
                String baseEntityId = ((BasedataProp) property).getBaseEntityId();
                propertyClassMap.put(prefix + property.getName(), ConditionFieldTypeEnum.TYPE_ID.getCode());
                propertyNameMap.put(prefix + property.getName(), "id");
                sourceMap.put(prefix + property.getName() + ".id", baseEntityId);
                doGetPropertyClassMap(propertyClassMap, propertyNameMap, prefix + property.getName() + ".", childPropertyList, namePrefix + property.getDisplayName() + ".", sourceMap);
            }
        }
    }

    /**
     * 打开字段选择界面
     */
    public static void showQueryForm(AbstractFormPlugin formPlugin, TreeNode entityFieldTreeNode, String isMultiSelect,
        String actionId) {
        FormShowParameter showParameter = new FormShowParameter();
        showParameter.setFormId("hsbs_field");
        // The whole tree is serialized to JSON and passed as "treenodes", with the multi-select
        // flag as "ismulti".
        String nodesJson = SerializationUtils.toJsonString(entityFieldTreeNode);
        showParameter.getCustomParams().put("treenodes", nodesJson);
        showParameter.getCustomParams().put("ismulti", isMultiSelect);
        // Closing the modal form calls back into the given plugin with actionId, which carries the
        // selection back.
        showParameter.setCloseCallBack(new CloseCallBack(formPlugin, actionId));
        showParameter.getOpenStyle().setShowType(ShowType.Modal);
        formPlugin.getView().showForm(showParameter);
    }

    /**
     * 构建单据树节点
     *
     * @param parameter      构建树参数
     * @param isShowId       是否显示Id
     * @param val            根节点标识后缀
     * @param isMultiSelect  是否多选
     * @return 树节点
     */
    public static TreeNode buildBillTreeNodes(QueryEntityTreeBuildParameter parameter, boolean isShowId, String val,
                                              String isMultiSelect) {

        MainEntityType mainType = parameter.getMainType();
        // The root node has an empty parent id and its id is the entity name plus the suffix, e.g.
        // "hsas_x.id".
        TreeNode billNode = new TreeNode("", mainType.getName() + val,
                mainType.getDisplayName().toString());
        billNode.setIsOpened(true);

        // Field nodes from the platform builder are indexed by id so each can be attached under
        // its parent node.
        List<TreeNode> fldNodes = QueryEntityParseHelper.buildFldTreeNodes(parameter, isShowId);
        Map<String, TreeNode> nodeMap = new HashMap<>(16);
        for (TreeNode node : fldNodes) {
            nodeMap.put(node.getId(), node);
        }


        TreeNode entityNode = new TreeNode(mainType.getName(), mainType.getName() + "billhead",
                ResManager.loadKDString("单据头", "QueryEntityParseHelper_0",
                        "bos-designer-plugin"));
        entityNode.setIsOpened(false);
        // Only with isShowId is an "<entity>.id" child placed under the bill head node.
        if (isShowId) {
            TreeNode idNode = new TreeNode(mainType.getName(), mainType.getName() + ".id",
                    "id");
            entityNode.addChild(idNode);//增加id子节点
        }
        // Entry and basedata reference nodes are built with the root as their reference node and
        // both end up under the bill head node.
        List<TreeNode> entryNodes = buildEntryFldRefPropNodes(mainType, null, null, billNode, mainType.getName(), parameter.isDynamicText(), isShowId, isMultiSelect);
        List<TreeNode> refNodes = buildBDFldRefPropNodes(mainType, null, null, billNode, mainType.getName(), parameter.isDynamicText(), isMultiSelect);
        entityNode.addChildren(refNodes);
        entityNode.addChildren(entryNodes);
        billNode.addChild(entityNode);

        // A platform field node whose parent is not among the built nodes is reparented to the
        // root; otherwise it joins its parent.
        for (TreeNode fieldNode : fldNodes) {
            TreeNode parentNode = nodeMap.get(fieldNode.getParentid());
            if (parentNode == null) {
                fieldNode.setParentid(billNode.getId());
                billNode.addChild(fieldNode);
            } else {
                parentNode.addChild(fieldNode);
            }
        }
        return billNode;
    }

    /**
     * 构建分录字段节点
     */
    private static List<TreeNode> buildEntryFldRefPropNodes(MainEntityType bdType,
                                                            IDataEntityProperty matchedProperty, Class<?> matchedClassType,
                                                            TreeNode bdFldNode, String prefix, boolean isDynamicText, boolean isShowId, String isMultiSelect) {
        List<TreeNode> refNodes = new ArrayList<>();
        // Properties are read from the cached metadata looked up by entity name, not from the
        // passed type.
        IDataEntityType dataEntityType = EntityMetadataCache.getDataEntityType(bdType.getName());
        for (IDataEntityProperty property : dataEntityType.getProperties()) {
            if (property instanceof EntryProp) {
                EntryProp entryProp = (EntryProp) property;
                // Only entries owned directly by this entity are listed; entries owned by another
                // entity type are skipped.
                if (!Objects.equals(entryProp.getParent().getName(), dataEntityType.getName())) {
                    continue;
                }
                //分录类型的属性
                // 获取分录下的实体属性类型
                IDataEntityType entryEntitytype = entryProp.getItemType();
                DataEntityPropertyCollection entryProperties = entryEntitytype.getProperties();
                //构建分录节点
                TreeNode entityNode = new TreeNode(bdFldNode.getId(), prefix + "." + property.getName(),
                        property.getDisplayName().toString());
                entityNode.setIsOpened(false);
                String entryPrefix = prefix + "." + property.getName();
                for (IDataEntityProperty entryProperty : entryProperties) {
                    String entryPropertyName = entryProperty.getName();
                    //过滤系统字段
                    if ("id".equals(entryPropertyName) || "seq".equals(entryPropertyName)) {
                        continue;
                    }
                    // Long properties named with an "_id" suffix are skipped.
                    if (entryPropertyName.endsWith("_id") && entryProperty instanceof LongProp) {
                        continue;
                    }
                    if (entryProperty instanceof IFieldHandle) {
                        boolean isSysField = ((IFieldHandle)entryProperty).isSysField();
                        // System fields and fields with a blank alias are left out.
                        if (isSysField || StringUtils.isBlank(entryProperty.getAlias())) {
                            continue;
                        }
                        //过滤分录字段
                        if (entryProperty instanceof EntryProp) {
                            continue;
                        }
                        // Entry field ids carry the entry path, e.g. "hsas_x.entryentity.emp",
                        // wrapped in braces when dynamic text is on.
                        TreeNode fldNode = buildFldTreeNode(entryProperty, matchedProperty, matchedClassType, entityNode, entryPrefix, isDynamicText);
                        if (entryProperty instanceof IBasedataField) {
                            // Rebuilds the node without type matching so a basedata field always
                            // has a node.
                            if (fldNode == null) {
                                fldNode = buildFldTreeNode(entryProperty, null, null, entityNode, entryPrefix, isDynamicText);
                            }
                            IBasedataField bdField = (IBasedataField) entryProperty;
                            MainEntityType bdFieldType = (MainEntityType) bdField.getComplexType();
                            // 引用类型为空时跳过
                            if (bdFieldType == null) {
                                continue;
                            }
                            String fullPrefix = entryPrefix + "." + entryProperty.getName();
                            // The child nodes are computed only to decide inclusion: the basedata
                            // field is added when its type offers at least one field, and the
                            // children are not attached.
                            List<TreeNode> childRefNodes = buildBDFldRefPropNodes(bdFieldType, matchedProperty,
                                    matchedClassType, fldNode, fullPrefix, isDynamicText, isMultiSelect);
                            if (!childRefNodes.isEmpty()) {
                                entityNode.addChild(fldNode);
                            }
                            continue;
                        }
                        // A non-basedata field is added only when a node was built for it.
                        if (fldNode != null) {
                            entityNode.addChild(fldNode);
                        }
                    }
                }
                // The entry node is added even with no children; such nodes are removed later by
                // filterFields.
                refNodes.add(entityNode);
            }
        }

        return refNodes;
    }


    /**
     * 构建基础资料引用字段属性子节点树
     */
    private static List<TreeNode> buildBDFldRefPropNodes(MainEntityType bdType,
                                                         IDataEntityProperty matchedProperty, Class<?> matchedClassType,
                                                         TreeNode bdFldNode, String prefix, boolean isDynamicText, String isMultiSelect) {
        List<TreeNode> refNodes = new ArrayList<>();
        for (IDataEntityProperty property : bdType.getFields().values()) {

            //过滤系统字段、空名字段
            if (!(property instanceof IFieldHandle)) {
                continue;
            }
            boolean isSysField = ((IFieldHandle)property).isSysField();
            if (isSysField || StringUtils.isBlank(property.getAlias())) {
                continue;
            }

            //过滤分录字段
            if (property instanceof EntryProp) {
                continue;
            }

            // Each call in this file passes null for both match arguments, so isMatchType returns
            // true and a node is built for every field.
            TreeNode fldNode = buildFldTreeNode(property, matchedProperty, matchedClassType, bdFldNode, prefix, isDynamicText);
            if (property instanceof IBasedataField) {
                if (fldNode == null) {
                    fldNode = buildFldTreeNode(property, null, null, bdFldNode, prefix, isDynamicText);
                }
                IBasedataField bdField = (IBasedataField) property;
                MainEntityType bdFieldType = (MainEntityType) bdField.getComplexType();
                // Nested basedata paths extend the prefix, e.g. "hsas_x.emp" then
                // "hsas_x.emp.dept".
                String fullPrefix = prefix + "." + property.getName();
                // 引用类型为空时跳过
                if (bdFieldType != null) {
                    List<TreeNode> childRefNodes = buildBDFldRefPropNodes(bdFieldType, matchedProperty,
                            matchedClassType, fldNode, fullPrefix, isDynamicText, isMultiSelect);
                    // Nested fields are attached only in single-select mode; in multi-select a
                    // basedata field is one selectable leaf.
                    if (!childRefNodes.isEmpty() && "false".equals(isMultiSelect)) {
                        fldNode.addChildren(childRefNodes);
                    }
                    // Added even when its referenced type yields no child nodes.
                    refNodes.add(fldNode);
                }
            } else if (fldNode != null) {
                refNodes.add(fldNode);
            }
        }
        return refNodes;
    }

    /**
     * 构建字段属性节点
     */
    private static TreeNode buildFldTreeNode(IDataEntityProperty fldProperty,
                                             IDataEntityProperty matchedProperty, Class<?> matchedClassType,
                                             TreeNode parentNode, String prefix, boolean isDynamicText) {
        TreeNode fldNode = null;
        boolean isMatch = isMatchType(fldProperty, matchedProperty, matchedClassType);
        DynamicProperty prop = (DynamicProperty) fldProperty;
        if (isMatch && prop != null) {
            // With a blank prefix the node uses the bare property name; otherwise it is prefixed,
            // e.g. "hsas_x" and "amount" give "hsas_x.amount".
            String fullPropName = StringUtils.isBlank(prefix) ? prop.getName() : prefix + "." + prop.getName();
            String fldNodeId = fullPropName;
            if (isDynamicText) {
                // Braces mark the id as dynamic text; doFilterFields strips them before comparing
                // ids.
                fldNodeId = "{" + fullPropName + "}";
            }
            // Falls back to the property name when no display name exists.
            String fldNodeName = (null == prop.getDisplayName()
                    ? prop.getName()
                    : prop.getDisplayName().toString());
            fldNode = new TreeNode(parentNode.getId(), fldNodeId, fldNodeName);
            fldNode.setIsOpened(false);
        }
        return fldNode;
    }

    /**
     * 判断字段类型是否匹配
     *
     * @param fldProperty      字段属性
     * @param matchedProperty  要匹配的属性
     * @param matchedClassType 要匹配的属性类型
     * @return 是否匹配
     */
    private static boolean isMatchType(IDataEntityProperty fldProperty,
                                       IDataEntityProperty matchedProperty, Class<?> matchedClassType) {
        // A null class matches any field; otherwise the field must be an instance of that class.
        boolean isMatch = matchedClassType == null || matchedClassType.isInstance(fldProperty);
        if (matchedProperty != null) {
            // 不同基础资料类型，参照和主数据值类型不一致
            if (matchedProperty instanceof BasedataProp) {
                // For basedata the field must pass isFromSampleMaster on the matched property,
                // since different basedata types hold values of different kinds.
                if (!((BasedataProp) matchedProperty).isFromSampleMaster(fldProperty)) {
                    isMatch = false;
                }
            } else if (!matchedProperty.getClass().isInstance(fldProperty)) {
                isMatch = false;
            }
        }
        return isMatch;
    }
}
