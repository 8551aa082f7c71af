/*
 * Configures which source field feeds each row of the declaration-scheme entries (suffixes 1, 3
 * and 7) and adds system-field rows to entries 1 and 7. Clicking a source-field cell opens a field
 * picker for that row's source type. The entry key and row index are parked in the page cache
 * under a key prefixed with the user's main org id, and closedCallBack reads them to write the
 * picked field back into the same row. The add-system-field operations open a separate form, and
 * its returned SystemFieldsTo becomes new entry rows. Source-type pickers are limited to the
 * entities of the query named in srcqueryconfig, plus hsas_caltable.
 */
package kd.hrgsc.hkd.hsas.formplugin.salarytax;

import java.util.EventObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.base.AbstractBasePlugIn;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.QueryEntityType;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.property.BasedataProp;
import kd.bos.form.IFormView;
import kd.bos.form.control.Control;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.TextEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.user.UserServiceHelper;
import kd.bos.util.StringUtils;
import kd.hrgsc.hkd.hsas.business.salarytax.HkSalaryTaxConfigurationHelper;
import kd.hrgsc.hkd.hsas.business.salarytax.OpenChoiceFieldHelper;
import kd.hrgsc.hkd.hsas.common.to.SystemFieldsTo;
import kd.swc.hsbp.common.util.SWCStringUtils;

public class HkTaxDeclSchFormPlugin extends AbstractBasePlugIn implements BeforeF7SelectListener {
    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // Only the source-field cells of entries 1 and 7 respond to clicks; entry 3 gets its
        // source type from its salary item in propertyChanged instead.
        this.addClickListeners("srcfield1");
        this.addClickListeners("srcfield7");
        registerSrcTypeListener();
    }


    /**
     * 注册 来源类型 监听器
     *
     */
    private void registerSrcTypeListener() {
        // Every source-type picker in entries 1, 3 and 7 sends its pre-selection event to
        // beforeF7Select below, where the list filter is added.
        int[] num = {1, 3, 7};
        for (int i : num) {
            BasedataEdit nameEdit = this.getView().getControl("srctype" + i);
            nameEdit.addBeforeF7SelectListener(this);
        }
    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
        final String key = ((Control) evt.getSource()).getKey();
        String entryName = ((TextEdit) evt.getSource()).getEntryKey();
        // The entry number is the last character of the entry key: "hktaxdeclschent7" gives "7".
        // This only works while entry keys end in a single digit.
        String num = entryName.substring(entryName.length() - 1);
        // Clicks on any other field of the entry do nothing here; only the srcfield column
        // matching this entry's suffix opens the picker.
        if (("srcfield" + num).equals(key)) {
            EntryGrid entryGrid = this.getControl(entryName);
            int[] selectRowsIndexs = entryGrid.getSelectRows();
            // Multi-row selections are rejected; otherwise the first selected row is the one whose
            // source type and index are used.
            if (selectRowsIndexs.length > 1) {
                this.getView().showTipNotification(ResManager.loadKDString("请选择一条数据进行操作。", "HkTaxConPlanFormPlugin_01", "hrgsc-hsbs-formplugin", new Object[0]));
                return;
            }
            DynamicObjectCollection entryEntity = this.getModel().getEntryEntity(entryName);
            // 选好的行对象
            final DynamicObject dataEntity = entryEntity.get(selectRowsIndexs[0]);
            final IFormView view = this.getView();
            // The row's own source type is passed to the picker, so each row picks fields from the
            // source chosen in it.
            DynamicObject queryObj = dataEntity.getDynamicObject("srctype" + num);
            OpenChoiceFieldHelper.openFieldTreeAddForm(key, null, queryObj, view, this, "请先选择来源。");
            Long userMainOrgId = UserServiceHelper.getUserMainOrgId(RequestContext.get().getCurrUserId());
            // closedCallBack reads these two keys back to find the entry and row to update, then
            // removes them.
            this.getView().getPageCache().put(userMainOrgId + "entryName", entryName);
            this.getView().getPageCache().put(userMainOrgId + "entrySeq", String.valueOf(selectRowsIndexs[0]));
        }
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormOperate source = (FormOperate) args.getSource();
        final String operateKey = source.getOperateKey();
        // Parameters are built on every operation, but they are only used by the two
        // add-system-field operations below.
        Map<String, Object> params = new HashMap<>();
        Set<Object> fieldSet = new HashSet<>();
        // The picker form receives the codes already present in entries 1 and 7, together with the
        // current decltype as the entity to choose from.
        getAllField(fieldSet);
        params.put("field", fieldSet);
        String billFormId = (String) this.getModel().getValue("decltype");
        params.put("entityObject", billFormId);
        // The last character of the operate key picks the target entry: "addsysfiely7" gives "7"
        // and targets hktaxdeclschent7.
        String num = operateKey.substring(operateKey.length() - 1);
        if (operateKey.equals("addsysfiely1") || operateKey.equals("addsysfiely7")) {
            params.put("hktaxdeclschent", "hktaxdeclschent" + num);
            // The action id is the operate key itself, which is how closedCallBack tells this
            // return apart from the field-picker return.
            HkSalaryTaxConfigurationHelper.openDynamicForm("hsas_newsysfiel", this, params, "addsysfiely" + num);

        }


    }

    @Override
    public void closedCallBack(ClosedCallBackEvent event) {
        String actionId = event.getActionId();
        final Object returnData = event.getReturnData();
        // A form closed without returning data leaves the model untouched.
        if (returnData != null) {
            // Writes below are made between beginInit and endInit, so they count as initialisation
            // and not user edits; that is why updateView is called afterwards.
            this.getModel().beginInit();
            if (actionId.equals("addsysfiely1") || actionId.equals("addsysfiely7")) {
                // The add-system-field form returns a SystemFieldsTo whose entry names the entry
                // that gets the new rows.
                SystemFieldsTo systemFields = (SystemFieldsTo) event.getReturnData();
                if (systemFields == null) {
                    return;
                }
                String entry = systemFields.getEntry();
                getAddSystemField(systemFields, entry);
                this.getModel().endInit();

            } else {
                Long userMainOrgId = UserServiceHelper.getUserMainOrgId(RequestContext.get().getCurrUserId());
                String entryName = getView().getPageCache().get(userMainOrgId + "entryName");
                // The row index was stored as text by click, so it is parsed back to an int here.
                int lineSeq = Integer.parseInt(this.getView().getPageCache().get(userMainOrgId + "entrySeq"));
                if (StringUtils.isEmpty(entryName)) {
                    this.getModel().endInit();
                    return;
                }

                // 获取返回值
                String fullFieldName = returnData.toString().replace('{', ' ').replace('}', ' ').trim();
                // fullFieldName格式为number1.number2，取点号后的字段名
                String fieldName = fullFieldName.substring(fullFieldName.indexOf('.') + 1);

                String[] split = fullFieldName.split("\\.");
                if (!SWCStringUtils.isEmpty(split[0])) {
                    try {
                        IDataEntityType dataEntityType = EntityMetadataCache.getDataEntityType(split[0]);
                        DataEntityPropertyCollection properties = dataEntityType.getProperties();
                        final IDataEntityProperty dtProp = properties.get(fieldName);
                        // When the picked property on that entity is basedata, "fld" is stored as
                        // "fld.id", so the row refers to the reference's id.
                        if (dtProp instanceof BasedataProp) {
                            fieldName = fieldName + ".id";
                        }
                    } catch (Exception e) {
                        this.getView().showTipNotification(ResManager.loadKDString("字段选择错误，请重新选择！","HkTaxConPlanFormPlugin_02","hrgsc-hsbs-formplugin", new Object[0]));
                        this.getModel().endInit();
                        return;
                    }
                }
                String num = entryName.substring(entryName.length() - 1);
                // 使用模型修改新参数
                DynamicObjectCollection entryEntity = this.getModel().getEntryEntity(entryName);
                // 选好的行对象
                DynamicObject dataEntity = entryEntity.get(lineSeq);
                // The value goes into the srcfield column whose suffix matches the entry, the same
                // column that was clicked.
                dataEntity.set("srcfield" + num, fieldName);
                this.getView().getPageCache().remove(userMainOrgId + "entryName");
                this.getView().getPageCache().remove(userMainOrgId + "entrySeq");
                this.getModel().endInit();
                this.getView().updateView(entryName);
            }

        }

    }

    /**
     * Collects the fieldcode1 values of entry 1 and the fieldcode7 values of entry 7 into one set,
     * so duplicate codes appear once; rows with no code add a single null.
     */
    private void getAllField(Set<Object> fieldSet) {
        int[] num = {1,7 };
        for (int i : num) {
            final DynamicObjectCollection entry = this.getModel().getEntryEntity("hktaxdeclschent" + i);
            fieldSet.addAll(entry.stream().map(en -> {
                return en.get("fieldcode" + i);
            }).collect(Collectors.toSet()));

        }
    }

    /**
     * Names and numbers arrive as comma-separated lists matched by position. Names "A,B" with
     * numbers "a,b" add two rows, (A, a) and (B, b), each with showname equal to its name.
     */
    private void getAddSystemField(SystemFieldsTo systemFields, String entry) {
        if (systemFields == null) {
            return;
        }
        String fieldName = systemFields.getFieldname();
        String fieldNumber = systemFields.getFieldnumber();
        IDataModel model = this.getModel();
        // When no names or no entry are given, no rows are added, but the entry view is still
        // refreshed.
        if (StringUtils.isNotEmpty(fieldName) && StringUtils.isNotEmpty(entry)) {
            String num = entry.substring(entry.length() - 1);
            String[] splitNames = fieldName.split(",");
            String[] splitNumber = fieldNumber.split(",");
            for (int i = 0; i < splitNames.length; i++) {
                String currFieldName = splitNames[i];
                String currFieldNumber = splitNumber[i];
                int entryRow = this.getModel().createNewEntryRow(entry);
                model.setValue("fieldname" + num, currFieldName, entryRow);
                model.setValue("fieldcode" + num, currFieldNumber, entryRow);
                model.setValue("showname" + num, currFieldName, entryRow);
            }

        }
        this.getView().updateView(entry);

    }

    /**
     * F7选择前事件
     *
     * @param e
     */
    @Override
    public void beforeF7Select(BeforeF7SelectEvent e) {
        String name = e.getProperty().getName();
        // The property name is checked against "srctype1,srctype3,srctype7" with a substring test,
        // so only the source-type pickers get the filter.
        String srcType = String.join(",", "srctype1","srctype3","srctype7");
        if (srcType.contains(name)) {
            Set<String> entityNumberSet = new HashSet<>();
            String querySource = (String) getModel().getValue("srcqueryconfig");
            // With no query configured, no filter is added and the picker lists every entity.
            if (StringUtils.isNotEmpty(querySource)) {
                final QueryEntityType taxFileQuery = (QueryEntityType) EntityMetadataCache.getDataEntityType(querySource);

                // The query's joined entity types are mapped by name. Their names, the query's
                // main entity and hsas_caltable together form the allowed set.
                Map<String, MainEntityType> allJoinEntityType = taxFileQuery.getAllJoinEntityType().stream()
                        .collect(Collectors.toMap(DynamicObjectType::getName, ele -> ele));

                for (Map.Entry<String, MainEntityType> entityType : allJoinEntityType.entrySet()) {
                    final String key = entityType.getKey();
                    final MainEntityType mainEntityType = allJoinEntityType.get(key);
                    entityNumberSet.add(mainEntityType.getName());
                }
                entityNumberSet.add(taxFileQuery.getEntityName());
                // hsas_caltable is always allowed, since it is the value propertyChanged assigns
                // to srctype3 when a salary item is chosen.
                entityNumberSet.add("hsas_caltable");
                QFilter qFilter = new QFilter("number", "in", entityNumberSet);
                ListShowParameter listShowParameter = (ListShowParameter) e.getFormShowParameter();
                listShowParameter.getListFilterParameter().getQFilters().add(qFilter);

            }

        }
    }

    /**
     * 重写属性值发生改变事件
     *
     * @param e 属性值更改事件源
     */
    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        super.propertyChanged(e);
        final String name = e.getProperty().getName();
        // Only the first change in the set is read, and its row index decides which row the
        // dependent field is written to.
        final ChangeData changeData = e.getChangeSet()[0];
        Object value = changeData.getNewValue();
        switch (name) {

            case "salaryitemid3": // 薪酬项目
                // Choosing a salary item in entry 3 sets that row's source to hsas_caltable;
                // clearing the item leaves the source unchanged.
                if (value != null) {
                    this.getModel().setValue("srctype3", "hsas_caltable", changeData.getRowIndex());
                }
                break;
            case "srctype1": // 来源类型 1
                // Changing the source type empties the row's source field, since the field was
                // picked from the previous source.
                this.getModel().setValue("srcfield1", "", changeData.getRowIndex());
                break;
            case "srctype7": // 来源类型 7
                this.getModel().setValue("srcfield7", "", changeData.getRowIndex());
                break;
            default:
                break;
        }

    }

}
