/*
 * Backs the MPF declaration scheme edit form, whose entry "hkmpfdeclschent" lists the source
 * fields of the declaration. Toolbar items and a click on the srcfield cell open modal pickers,
 * each tagged with an action id: a system field tree built from the srcqueryconfig query, a preset
 * scheme form, or the list of HK salary items. closedCallBack routes the returned data by that id
 * to a handler. The handler either appends a new entry row or fills the row clicked earlier.
 * Between opening a picker and its callback, the clicked row's entry name and index wait in the
 * page cache. getFieldProperty resolves dotted paths into metadata whose display names fill
 * srcshowname.
 */
package kd.hrgsc.hkd.hsas.formplugin.mpf;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.base.AbstractBasePlugIn;
import kd.bos.bill.BillOperationStatus;
import kd.bos.bill.BillShowParameter;
import kd.bos.bill.IBillView;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.metadata.IMetadata;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.designer.query.QueryEntityParseHelper;
import kd.bos.designer.query.QueryEntityTreeBuildParameter;
import kd.bos.designer.query.QueryEntityTreeNode;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.QueryEntityType;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.tree.TreeNode;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowFormHelper;
import kd.bos.form.ShowType;
import kd.bos.form.control.Control;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.control.events.UploadListener;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.TextEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.list.ListShowParameter;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.user.UserServiceHelper;
import kd.hrgsc.hkd.hsas.business.salarytax.OpenChoiceFieldHelper;
import kd.hrgsc.hkd.hsas.common.enums.CountryEnum;
import kd.hrgsc.hkd.hsas.constant.mpf.HkMpfDeclSchemeConstants;
import kd.swc.hsbp.common.util.SWCStringUtils;

public class HkMpfDeclSchemeFormPlugin extends AbstractBasePlugIn implements BeforeF7SelectListener, UploadListener,HkMpfDeclSchemeConstants {


    private static final Log LOGGER = LogFactory.getLog(HkMpfDeclSchemeFormPlugin.class);
    @Override
    public void registerListener(EventObject e){
        super.registerListener(e);
        addClickListeners("srcfield");
        addItemClickListeners("advcontoolbarap");
        // The srctype control may be missing from the layout, hence the null check. When it is
        // present, beforeF7Select can narrow the sources offered.
        final BasedataEdit srcType = this.getControl("srctype");
        if (srcType != null) {
            srcType.addBeforeF7SelectListener(this);
        }
    }

    @Override
    public void itemClick(ItemClickEvent evt) {
        super.itemClick(evt);
        final String itemKey = evt.getItemKey();
        // Each item key is also used as the close callback action id, so closedCallBack can route
        // the picker's result to the matching handler. Unknown keys are ignored.
        switch (itemKey) {
            // 选择系统字段
            case "bar_addsysfiel":
                addSysField();
                break;
            // 选择预设方案
            case "bar_addcustomize":
                openSchemeCustom();
                break;
            // 选择薪资项目
            case "bar_addsalaryitem":
                openSalaryItemF7("bar_addsalaryitem");
                break;
            default:
                break;
        }
    }

    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        super.propertyChanged(e);
        final String name = e.getProperty().getName();
        // Only the first change in the set is read. Changing srctype blanks srcfield on the same
        // row, because a field picked for the old source would not belong to the new one.
        final ChangeData changeData = e.getChangeSet()[0];
        switch (name) {
            case "srctype":
                this.getModel().setValue("srcfield", "",changeData.getRowIndex());
                break;
            default:
                break;
        }
    }

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        // Status "C" forces read-only mode. Both the live bill view and its show parameter are
        // switched to VIEW.
        final String status =  this.getModel().getDataEntity().getString("status");
        if (StringUtils.equals(status, "C")) {
            ((IBillView)this.getView()).setBillStatus(BillOperationStatus.VIEW);
            ((BillShowParameter) this.getView().getFormShowParameter()).setBillStatus(BillOperationStatus.VIEW);
        }
    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
        final String key = ((Control)evt.getSource()).getKey();
        // 选择字段
        if ("srcfield".equals(key)) {
            handleSrcFieldClick(evt);
        }
    }
    
    private void handleSrcFieldClick(EventObject evt) {
        // The clicked control is a TextEdit inside an entry, so its entry key names the entry grid
        // whose current row is edited.
        final String entryName = ((TextEdit)evt.getSource()).getEntryKey();
        //点击的行
        final int entryRowIndex = this.getModel().getEntryCurrentRowIndex(entryName);

        // A current row index below zero means no row is focused, so no picker is opened.
        if (entryRowIndex < 0) {
            this.getView().showTipNotification(ResManager.loadKDString("请选择一条数据进行操作。", "HkMpfDeclSchemeFormPlugin_02", "hrgsc-hsbs-formplugin", new Object[0]));
            return;
        }
        final DynamicObject dataEntity = this.getModel().getEntryEntity(entryName).get(entryRowIndex);
        final DynamicObject queryObj = dataEntity.getDynamicObject("srctype");
        if (queryObj == null) {
            this.getView().showTipNotification(ResManager.loadKDString("请先选择来源。", "HkMpfDeclSchemeFormPlugin_03", "hrgsc-hsbs-formplugin", new Object[0]));
            return;
        }
        // 是否为薪资项目
        if ("hsbs_salaryitem".equals(queryObj.getString("number"))) {
            openSalaryItemF7("select_salaryitem");
        } else {
            // 打开选择
            OpenChoiceFieldHelper.openFieldTreeAddForm("select_field",null,queryObj,this.getView(),this,"请先选择来源。");
        }
        // The cache keys are prefixed with the user's main org id. The row index is stored as
        // text, so row 3 becomes "3". getCachedEntrySeq later reads it back in the callback.
        final Long userMainOrgId = UserServiceHelper.getUserMainOrgId(RequestContext.get().getCurrUserId());
        // 设置缓存
        this.getView().getPageCache().put(userMainOrgId + "entryName", entryName);
        this.getView().getPageCache().put(userMainOrgId + "entrySeq", String.valueOf(entryRowIndex));
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent event) {
        final String actionId = event.getActionId();
        final Object returnData = event.getReturnData();
        // A null return means the picker was closed without a choice, so nothing changes. The
        // cached row from handleSrcFieldClick also stays in place.
        if (returnData == null) {
            return;
        }
        
        final IDataModel model = this.getModel();
        switch (actionId) {
            case "bar_addsysfiel":
                handleAddSysField(returnData, model);
                break;
            case "bar_addcustomize":
                handleAddCustomize(returnData, model);
                break;
            case "bar_addsalaryitem":
                handleAddSalaryItem(returnData, model);
                break;
            case "select_salaryitem":
                handleSelectSalaryItem(returnData, model);
                break;
            case "select_field":
                handleFieldSelection(returnData, model);
                break;
            default:
                break;
        }
    }
    
    private void handleAddSysField(Object returnData, IDataModel model) {
        // The picker returns comma-separated dotted paths such as "a.x,b.y", and each one that
        // resolves adds a row. The split keeps only the first dot, so "a.x.z" gives srctype "a"
        // and srcfield "x.z". A path whose metadata cannot be found adds no row.
        final String fullFieldName = returnData.toString();
        final String[] fullFieldSplit = fullFieldName.split(",");
        for (String field : fullFieldSplit) {
            final IMetadata fieldProperty = getFieldProperty(field);
            // 没有值则不添加
            if (fieldProperty == null) {
                continue;
            }
            final String[] parts = field.split("\\.", 2);
            final int newEntryRow = model.createNewEntryRow("hkmpfdeclschent");
            model.setValue("srctype", parts[0], newEntryRow);
            if (parts.length > 1) {
                // 设置字段
                model.setValue("srcfield", parts[1], newEntryRow);
            }
            model.setValue("srcshowname", fieldProperty.getDisplayName(), newEntryRow);
        }
    }

    private void handleAddCustomize(Object returnData, IDataModel model) {
        @SuppressWarnings("unchecked")
        final Map<String, Object> params = SerializationUtils.fromJsonString(returnData.toString(), Map.class);
        final int newEntryRow = model.createNewEntryRow("hkmpfdeclschent");
        for (Map.Entry<String, Object> param : params.entrySet()) {
            model.setValue(param.getKey(), param.getValue(), newEntryRow);
        }
    }

    private void handleAddSalaryItem(Object returnData, IDataModel model) {
        // Only the first selected list row is read. Its number, name and primary key fill
        // srcfield, srcshowname and salaryitem.
        final ListSelectedRowCollection listSelectedRowColl = (ListSelectedRowCollection)returnData;
        final ListSelectedRow listSelectedRow = listSelectedRowColl.get(0);
        final int newEntryRow = model.createNewEntryRow("hkmpfdeclschent");
        model.setValue("srctype", "hsbs_salaryitem", newEntryRow);
        model.setValue("srcfield", listSelectedRow.getNumber(), newEntryRow);
        model.setValue("srcshowname", listSelectedRow.getName(), newEntryRow);
        model.setValue("salaryitem", listSelectedRow.getPrimaryKeyValue(), newEntryRow);
    }

    private void handleSelectSalaryItem(Object returnData, IDataModel model) {
        // This handler fills the row clicked in handleSrcFieldClick instead of adding a new row.
        // It stops when no row index is cached.
        final int lineSeq = getCachedEntrySeq();
        if (lineSeq < 0) {
            return;
        }
        
        final ListSelectedRowCollection listSelectedRowColl = (ListSelectedRowCollection) returnData;
        final ListSelectedRow listSelectedRow = listSelectedRowColl.get(0);
        model.setValue("srcfield", listSelectedRow.getNumber(), lineSeq);
        model.setValue("srcshowname", listSelectedRow.getName(), lineSeq);
        model.setValue("salaryitem", listSelectedRow.getPrimaryKeyValue(), lineSeq);
    }

    private void handleFieldSelection(Object returnData, IDataModel model) {
        final int lineSeq = getCachedEntrySeq();
        if (lineSeq < 0) {
            return;
        }

        // Braces around the returned value are dropped, so "{a.x}" becomes "a.x". Braces inside
        // the string turn into spaces, and trim does not remove those.
        final String fullFieldName = returnData.toString()
            .replace('{', ' ')
            .replace('}', ' ')
            .trim();
        final IMetadata fieldProperty = getFieldProperty(fullFieldName);

        // When the path does not resolve, the row is left unchanged, but the cached row is still
        // cleared.
        if (fieldProperty == null) {
            clearEntryCache();
            return;
        }

        final String[] parts = fullFieldName.split("\\.", 2);
        model.setValue("srcshowname", fieldProperty.getDisplayName(), lineSeq);
        // Only srcshowname and, when the path has a dot, srcfield are set. srctype keeps the value
        // already chosen on the row.
        if (parts.length > 1) {
            model.setValue("srcfield", parts[1], lineSeq);
        }
        clearEntryCache();
    }
    
    private int getCachedEntrySeq() {
        final Long userMainOrgId = UserServiceHelper.getUserMainOrgId(RequestContext.get().getCurrUserId());
        final String entryName = this.getView().getPageCache().get(userMainOrgId + "entryName");
        final String entrySeq = this.getView().getPageCache().get(userMainOrgId + "entrySeq");
        
        // Both cache entries must exist, or -1 is returned and the callers skip.
        // handleSrcFieldClick writes the index only as String.valueOf of an int.
        if (StringUtils.isEmpty(entryName) || StringUtils.isEmpty(entrySeq)) {
            return -1;
        }
        return Integer.parseInt(entrySeq);
    }

    private void clearEntryCache() {
        final Long userMainOrgId = UserServiceHelper.getUserMainOrgId(RequestContext.get().getCurrUserId());
        this.getView().getPageCache().remove(userMainOrgId + "entryName");
        this.getView().getPageCache().remove(userMainOrgId + "entrySeq");
    }


    /**
     * 获取字段
     */
    public IMetadata getFieldProperty(String field) {
        // Walks a dotted path one layer at a time. For "a.b.c", it loads entity a and looks up b.
        // If b is a basedata property, it moves to b's base entity and looks up c, returning c. A
        // non-basedata property before the last segment is returned early. A single segment
        // returns the entity type itself. If loading that type throws, the failure is logged and
        // null is returned. An empty first segment also gives null.
        final String[] split = field.split("\\.");
        String currentEntityId = split[0];
        IDataEntityProperty currentProp = null;

        if (!SWCStringUtils.isEmpty(split[0])) {
            if (split.length == 1) {
                try {
                    return EntityMetadataCache.getDataEntityType(currentEntityId);
                } catch (Exception e) {
                    LOGGER.warn("getFieldProperty getDataEntityType failed, entityId={}", currentEntityId, e);
                }
            }

            for (int i = 1; i < split.length; i++) {
                // Each layer reloads the type for currentEntityId, which changes as the walk
                // follows basedata links.
                final IDataEntityType dataEntityType = EntityMetadataCache.getDataEntityType(currentEntityId);
                final DataEntityPropertyCollection properties = dataEntityType.getProperties();
                final String propName = split[i];
                currentProp = properties.get(propName);

                // A missing property ends the walk with null.
                if (currentProp == null) {
                    return currentProp;
                }

                final boolean isLastLayer = i == split.length - 1;

                if (isLastLayer) {
                    return currentProp;
                }
                if (!(currentProp instanceof BasedataProp)) {
                    return currentProp;
                }
                currentEntityId = ((BasedataProp)currentProp).getBaseEntityId();
            }
        }
        return currentProp;
    }

    /**
     * 通过查询配置获取树节点
     */
    public TreeNode getEntityTreeNode(DynamicObject querySource) {
        // The querySource number is read as a query entity id. A root node is built from its
        // alias, with one child per joined entity. The tree builder then turns that selection into
        // field nodes, including primary key fields.
        final QueryEntityType queryEntityType =
            (QueryEntityType)EntityMetadataCache.getDataEntityType(querySource.getString("number"));
        final List<MainEntityType> allJoinEntityType = queryEntityType.getAllJoinEntityType();
        final QueryEntityTreeNode parentNode = new QueryEntityTreeNode();
        parentNode.setEntityNumber(queryEntityType.getEntityAlias());
        parentNode.setEntityAlias(queryEntityType.getEntityAlias());
        for (MainEntityType mainEntityType : allJoinEntityType) {
            addChildQueryEntityToParentQuery(mainEntityType, parentNode);
        }
        final List<QueryEntityTreeNode> selectEntity = new ArrayList<>(1);
        selectEntity.add(parentNode);
        final MainEntityType dt = EntityMetadataCache.getDataEntityType(queryEntityType.getEntityAlias());
        final QueryEntityTreeBuildParameter parameter = new QueryEntityTreeBuildParameter(dt,selectEntity);
        parameter.setIncludePKField(true);
        return QueryEntityParseHelper.buildBillTreeNodes(parameter,true,"");
    }

    /***
     * 添加子节点
     */
    private void addChildQueryEntityToParentQuery(MainEntityType joinEntityType, QueryEntityTreeNode parentNode) {
        final QueryEntityTreeNode childNode = new QueryEntityTreeNode();
        childNode.setEntityAlias(joinEntityType.getName());
        childNode.setEntityNumber(joinEntityType.getName());
        childNode.setParent(parentNode);
        // The child list is created on first use, so the same parent can take any number of
        // children.
        if (parentNode.getChildList() == null) {
            final List<QueryEntityTreeNode> childList = new ArrayList<>();
            parentNode.setChildList(childList);
        }
        parentNode.getChildList().add(childNode);
    }

    /**
     * 展示选项
     */
    private void showQuerySelectFieldForm(TreeNode entityFieldTreeNode, String isMultiSelect, String actionId) {
        final FormShowParameter showParameter = new FormShowParameter();
        showParameter.setFormId("cts_queryfieldf7");
        showParameter.setCaption("添加系统字段");
        // The tree travels to the picker as JSON in the custom param "treenodes". The actionId
        // becomes the close callback id that closedCallBack switches on.
        final String nodesJson = SerializationUtils.toJsonString(entityFieldTreeNode);
        showParameter.getCustomParams().put("treenodes", nodesJson);
        showParameter.getCustomParams().put("ismulti", isMultiSelect);
        showParameter.setCloseCallBack(new CloseCallBack(this, actionId));
        showParameter.getOpenStyle().setShowType(ShowType.Modal);
        this.getView().showForm(showParameter);
    }


    @Override
    public void beforeF7Select(BeforeF7SelectEvent evt) {
        final String name = evt.getProperty().getName();
        // The srctype F7 list is narrowed to the entities of the chosen query config: its joined
        // entities and main entity, plus hsas_caltable and hsbs_salaryitem. Without a query
        // config, no filter is added.
        if ("srctype".contains(name)) {
            // 可选取的来源实体
            final Set<String> entityNumberSet = new HashSet<>();
            final DynamicObject querySource = (DynamicObject)this.getModel().getValue("srcqueryconfig");
            if (querySource != null) {
                final QueryEntityType queryEntityType =
                    (QueryEntityType)EntityMetadataCache.getDataEntityType(querySource.getString("number"));
                // Collectors.toMap throws IllegalStateException if two joined entity types share a
                // name.
                final Map<String,MainEntityType> allJoinEntityType = queryEntityType.getAllJoinEntityType().stream()
                    .collect(Collectors.toMap(DynamicObjectType::getName, ele -> ele));
                for (Map.Entry<String, MainEntityType> entityType : allJoinEntityType.entrySet()) {
                    final String key = entityType.getKey();
                    final MainEntityType mainEntityType = allJoinEntityType.get(key);
                    entityNumberSet.add(mainEntityType.getName());
                }
                entityNumberSet.add(queryEntityType.getEntityName());
                // 计算表
                entityNumberSet.add("hsas_caltable");
                entityNumberSet.add("hsbs_salaryitem");
                // Entity numbers are matched with an "in" filter against the F7 list's number
                // field.
                final QFilter qFilter = new QFilter("number","in",entityNumberSet);
                final ListShowParameter listShowParameter = (ListShowParameter)evt.getFormShowParameter();
                listShowParameter.getListFilterParameter().getQFilters().add(qFilter);
            }
        }
    }

    /**
     * 添加系统字段
     */
    private void addSysField() {
        // The field tree is built from the query config, so none can be built until one is chosen.
        final DynamicObject querySource = (DynamicObject)this.getModel().getValue("srcqueryconfig");
        if (querySource == null) {
            this.getView().showTipNotification(ResManager.loadKDString("请先选择查询配置。", "HkMpfDeclSchemeFormPlugin_01", "hrgsc-hsbs-formplugin", new Object[0]));
            return;
        }
        final TreeNode treeNode = getEntityTreeNode(querySource);
        // 选择系统字段
        showQuerySelectFieldForm(treeNode, "true", "bar_addsysfiel");
    }

    /**
     * 选择预设方案
     */
    private void openSchemeCustom() {
        final FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId("hsas_mfpsch_custom");
        parameter.setCloseCallBack(new CloseCallBack(this, "bar_addcustomize"));
        parameter.getOpenStyle().setShowType(ShowType.Modal);
        this.getView().showForm(parameter);
    }

    private void openSalaryItemF7(String actionId) {
        // The same list serves both appending a row and filling the clicked row. The actionId
        // tells closedCallBack which one applies.
        final ListShowParameter salaryItemList = ShowFormHelper.createShowListForm("hsbs_salaryitem",false);
        salaryItemList.setCloseCallBack(new CloseCallBack(this, actionId));
        salaryItemList.getOpenStyle().setShowType(ShowType.Modal);
        // 加上国家过滤
        salaryItemList.getListFilterParameter().setFilter(new QFilter("country","=", CountryEnum.HK.getId()));
        this.getView().showForm(salaryItemList);
    }
    
    
}
