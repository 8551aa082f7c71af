/*
 * Controls the MPF employee form. A toolbar button opens the employee's history form in a new tab.
 * The modify operation switches the page to edit mode. Closing the main form is turned into a
 * return to view mode with a refresh. On load, the assignment value is copied into the
 * employeename field.
 */
package kd.hrgsc.hkd.hsas.formplugin.mpf;

import java.util.EventObject;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.control.Toolbar;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.operate.AbstractOperate;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.hrgsc.hkd.hsas.constant.HkMpfEmployeeConstant;

public class HkMpfEmployeeFormPlugin extends AbstractFormPlugin implements HkMpfEmployeeConstant {

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);

        Toolbar tbmain = getView().getControl("tbmain");
        tbmain.addItemClickListener(this);
        Toolbar barAp = this.getView().getControl("advcontoolbarap");
        if (barAp != null) {
            barAp.addItemClickListener(this);
        }
    }

    @Override
    public void itemClick(ItemClickEvent evt) {
        super.itemClick(evt);
        String itemKey = evt.getOperationKey();
        // The history form receives empposorgrel, the assignment (the employeename value) and its
        // nested employee as custom parameters. All three must be set on the current record,
        // because they are dereferenced directly.
        if ("hisversionbtn".equals(itemKey)) {
            FormShowParameter showParameter = new FormShowParameter();
            DynamicObject row = this.getModel().getDataEntity();
            DynamicObject assignment = row.getDynamicObject("employeename");
            DynamicObject employee = assignment.getDynamicObject("employee");
            showParameter.setCaption(ResManager.loadKDString("MPF雇员历史版本-{0}", "HkMpfEmployeeFormPlugin_0", "hrgsc-hkd-hsas-formplugin", employee.getString("name")));
            showParameter.setFormId("hsas_hkmpfemployeehis_ly");
            showParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
            DynamicObject empPosOrgRel = row.getDynamicObject("empposorgrel");
            showParameter.setCustomParam("empposorgrel", empPosOrgRel.getPkValue());
            showParameter.setCustomParam("assignment", assignment.getPkValue());
            showParameter.setCustomParam("employee", employee.getPkValue());
            this.getView().showForm(showParameter);
        }
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        AbstractOperate source = (AbstractOperate) args.getSource();
        String operateKey = source.getOperateKey();

        FormShowParameter form = this.getView().getFormShowParameter();
        String formId = form.getFormId();
        // Only when hosted as hsas_hkmpfemployee_ly does modify switch the view to EDIT status.
        if ("hsas_hkmpfemployee_ly".equals(formId) &&
                "modify".equals(operateKey)) {
            this.getView().setStatus(OperationStatus.EDIT);
        }
    }


    @Override
    public void beforeClosed(BeforeClosedEvent beforeClosedEvent) {
        super.beforeClosed(beforeClosedEvent);

        FormShowParameter form = this.getView().getFormShowParameter();
        String formId = form.getFormId();
        // For that form, closing is cancelled. The page goes back to VIEW status and re-runs
        // refresh, while setCheckDataChange(true) keeps the unsaved-data check on.
        if ("hsas_hkmpfemployee_ly".equals(formId)){
            beforeClosedEvent.setCheckDataChange(true);
            beforeClosedEvent.setCancel(true);
            this.getView().setStatus(OperationStatus.VIEW);
            this.getView().invokeOperation("refresh");
        }
    }

    @Override
    public void beforeBindData(EventObject e) {
        super.beforeBindData(e);

        Object assignment = this.getModel().getValue("assignment");

        // beginInit and endInit wrap the setValue so no change events fire for employeename.
        // setDataChanged(false) then keeps this copy from counting as a user edit.
        this.getModel().beginInit();
        this.getModel().setValue("employeename", assignment);
        this.getModel().endInit();
        this.getView().updateView("employeename");

        this.getModel().setDataChanged(false);
    }
}
