/*
 * Drives the tax-declaration task form. On a new form it sets the declaration type from a custom
 * parameter, and it recalculates the deadline through a helper whenever the declaration date
 * changes. It shows the bound employee's name in the hktaxemployee basedata field. Pressing
 * btnsave first checks whether a matching task already exists. If one does, the click is cancelled
 * and a prompt opens, and the prompt's newType answer is cached and forwarded to the save it
 * triggers.
 */
package kd.hrgsc.hkd.hsas.formplugin.salarytax;

import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.base.AbstractBasePlugIn;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.BasedataEntityType;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.property.BasedataProp;
import kd.bos.form.FormShowParameter;
import kd.bos.form.control.Control;
import kd.bos.form.control.events.BeforeClickEvent;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.AfterBindingDataEvent;
import kd.bos.form.field.events.BasedataEditListener;
import kd.bos.form.operate.FormOperate;
import kd.bos.orm.query.QFilter;
import kd.hrgsc.hkd.hsas.business.SWCShowFormHelper;
import kd.hrgsc.hkd.hsas.business.salarytax.HkSalarTaxQueryHelper;
import kd.hrgsc.hkd.hsas.business.salarytax.HkTaxSchemeHelper;
import kd.hrgsc.hkd.hsas.constant.salarytax.HkTaxDeclTaskConstant;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;

public class HkTaxDeclTaskFormPlugin extends AbstractBasePlugIn implements HkTaxDeclTaskConstant, BasedataEditListener {
    private static final String HKTAXEMPLOYEE_FIELD = "hktaxemployee";
    private static final String EMPLOYEE = "employee";
    private static final String NAME = "name";

    @Override
    public void initialize() {
        super.initialize();
        // Registering on both the model and the hktaxemployee control is what routes
        // propertyChanged and afterBindingData to this plugin.
        this.getModel().addDataModelChangeListener(this);
        BasedataEdit control = this.getControl(HKTAXEMPLOYEE_FIELD);
        control.addBasedataEditListener(this);
    }

    @Override
    public void afterBindingData(AfterBindingDataEvent evt) {
        // 期望：如果基础资料为员工时，在下拉和标签上显示为名称(name)，如果输入框与基础资料关联,则输入框也显示员工name；

        BasedataEdit edit = (BasedataEdit) evt.getSource();
        // Builds the text shown in the field and the text searched in it from the record bound to
        // the basedata field.
        Object dataEntity = evt.getDataEntity();
        Object editSearchProp = "";
        Object displayProp = "";
        // With nothing bound, the event is left at its defaults.
        if (dataEntity == null) {
            return;
        }
        BasedataEntityType basedataType;
        // The entity type is taken from the bound record when it is basedata, otherwise from the
        // field's declared basedata type.
        if (((DynamicObject) dataEntity).getDataEntityType() instanceof BasedataEntityType) {
            basedataType = (BasedataEntityType) ((DynamicObject) dataEntity).getDataEntityType();
        } else {
            basedataType = (BasedataEntityType) ((BasedataProp) edit.getProperty()).getComplexType();
        }
        String nameKey = basedataType.getNameProperty();
        IDataEntityProperty nameProp = basedataType.findProperty(nameKey);
        // The default display is the type's name-property value; multilingual values are turned
        // into plain strings.
        if (nameProp != null) {
            displayProp = nameProp.getValueFast((DynamicObject) dataEntity);
            if (displayProp instanceof ILocaleString) {
                displayProp = displayProp.toString();
            }
        }
        // For hktaxemployee the lookup switches to the employee property, so the next block
        // replaces the display with the referenced employee's name.
        if (HKTAXEMPLOYEE_FIELD.equals(edit.getKey())) {
            nameKey = EMPLOYEE;
        }

        IDataEntityProperty employeeProp = basedataType.findProperty(nameKey);
        // When that property exists, the employee's name becomes both the display text and the
        // search text; otherwise the search text stays empty.
        if (employeeProp != null) {
            displayProp = ((DynamicObject) employeeProp.getValueFast((DynamicObject) dataEntity)).getString(NAME);
            editSearchProp = ((DynamicObject) employeeProp.getValueFast((DynamicObject) dataEntity)).getString(NAME);
        }

        evt.setDisplayProp(displayProp.toString());
        evt.setEditSearchProp(editSearchProp.toString());
    }

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        addClickListeners(new String[]{"btnsave"});
    }

    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        super.propertyChanged(e);
        final String name = e.getProperty().getName();
        // Any change to decldate hands the whole data entity to
        // HkTaxSchemeHelper.setDeadDateValue, so the deadline follows the date.
        if (StringUtils.equals(name, "decldate")) {
            HkTaxSchemeHelper.setDeadDateValue(this.getModel().getDataEntity());
        }

    }

    @Override
    public void afterCreateNewData(EventObject e) {
        super.afterCreateNewData(e);
        FormShowParameter parameter = this.getView().getFormShowParameter();
        Object entityType = parameter.getCustomParam("entityType");
        // decltype is filled only for the three known values; any other value, or a parameter that
        // is not a String, leaves it unset.
        if (entityType instanceof String) {
            if (entityType.equals("hsas_hktaxdeclir56e")) {
                this.getModel().setValue("decltype", "hsas_hktaxdeclir56e");
            } else if (entityType.equals("hsas_hktaxdeclir56f")) {
                this.getModel().setValue("decltype", "hsas_hktaxdeclir56f");
            } else if (entityType.equals("hsas_hktaxdeclir56g")) {
                this.getModel().setValue("decltype", "hsas_hktaxdeclir56g");
            }

        }

    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormOperate source = (FormOperate) args.getSource();
        final String operateKey = source.getOperateKey();
        // On save, the newType cached by closedCallBack is passed to the operation as an option
        // variable and cleared, so it serves that save only; a plain save without the prompt
        // passes nothing.
        if ("save".equals(operateKey)) {
            OperateOption option = source.getOption();
            String newType = this.getPageCache().get("newType");
            if (newType != null) {
                option.setVariableValue("newType", newType);
                this.getPageCache().remove("newType");
            }
        }
    }

    @Override
    public void beforeClick(BeforeClickEvent evt) {
        super.beforeClick(evt);
        final String key = ((Control) evt.getSource()).getKey();
        // Only btnsave is checked; other buttons pass through untouched.
        if ("btnsave".equals(key)) {
            openCustomPopUp(evt);
        }
    }

    /**
     * 打开弹筐。
     */
    private void openCustomPopUp(BeforeClickEvent evt) {
        DynamicObject dataEntity = this.getModel().getDataEntity();
        List<QFilter> taskFilterList = HkSalarTaxQueryHelper.getTaskFilterList(dataEntity);
        SWCDataServiceHelper taskHelper = new SWCDataServiceHelper("hsas_hktaxdecltask");
        // Looks in hsas_hktaxdecltask for a task matching the filters the helper builds from this
        // record.
        boolean exists = taskHelper.isExists(taskFilterList.toArray(new QFilter[0]));
        // When no such task exists, the click goes ahead unchanged.
        if (exists) {
            Map<String, Object> customParams = new HashMap<>();
            DynamicObject employer = dataEntity.getDynamicObject("hktaxemployer");
            customParams.put("decldate", dataEntity.getDate("decldate"));
            if (employer != null) {
                // The employer number is sent only when an employer is set; the declaration date
                // is always sent, even if empty.
                customParams.put("hktaxemployer", employer.getString("number"));
            }
            // The action id btnsave lets closedCallBack match the prompt's answer, and cancelling
            // the click stops it until the user has answered.
            SWCShowFormHelper.openCustomPopUp("hsas_hktaxtaskprompt", "btnsave", customParams, this);
            evt.setCancel(true);
        }
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent evt) {
        super.closedCallBack(evt);
        final String actionId = evt.getActionId();
        final Object returnData = evt.getReturnData();
        if (returnData != null) {
            if ("btnsave".equals(actionId)) {
                // Only a Map answer counts: its newType is cached and save is invoked, and
                // beforeDoOperation then forwards that newType. Closing the prompt without data
                // leaves the click cancelled.
                if (returnData instanceof Map) {
                    Map<String, Object> params = (Map<String, Object>) returnData;
                    Object value = params.get("newType");
                    this.getPageCache().put("newType", value.toString());
                    this.getView().invokeOperation("save");
                }
            }

        }
    }

}
