/*
 * Drives the salaries tax employee form and its toolbars. The history button opens the history
 * form in a new main tab with assignment, employee and, when present, position relation keys. On
 * the main form, modify unlocks editing and a close request becomes a return to view mode with a
 * refresh. Before binding, the assignment is mirrored into the employee field without firing
 * change handlers, and later edits to that field refill the start date from the employee's entry
 * date.
 */
package kd.hrgsc.hkd.hsas.formplugin.employee;

import java.util.Date;
import java.util.EventObject;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.control.Toolbar;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.operate.AbstractOperate;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.hrgsc.hkd.hsas.business.EmployeeHelper;
import kd.hrgsc.hkd.hsas.constant.TaxEmployeeConstant;

/**
 * 薪俸税雇员信息表单
 **/
public class TaxEmployeeFromPlugin extends AbstractFormPlugin implements TaxEmployeeConstant {

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // 添加操作监听的事件
        Toolbar tbmain = getView().getControl("tbmain");
        // Both toolbars share itemClick; the advanced panel toolbar may not exist on every layout,
        // hence its null check.
        tbmain.addItemClickListener(this);

        // 添加高级面板工具栏事件
        Toolbar barAp = this.getView().getControl("advcontoolbarap");
        if (barAp != null) {
            barAp.addItemClickListener(this);
        }
    }

    @Override
    public void itemClick(ItemClickEvent evt) {
        super.itemClick(evt);
        String itemKey = evt.getOperationKey();
        if ("hisversionbtn".equals(itemKey)) {
            FormShowParameter showParameter = new FormShowParameter();
            DynamicObject row = this.getModel().getDataEntity();
            DynamicObject assignment = row.getDynamicObject("assignment");
            // Expects an assignment to be set; its employee's name fills the {0} placeholder of
            // the caption.
            DynamicObject employee = assignment.getDynamicObject("employee");
            // 标题附加员工姓名
            showParameter.setCaption(ResManager.loadKDString("薪俸税雇员信息历史版本-{0}", "TaxEmployeeFromPlugin_0", "hrgsc-hkd-hsas-formplugin-employee", new Object[] {employee.getString("name") }));
            showParameter.setFormId("hsas_hktaxemployeehis_ly");
            // 显示样式新增一个Tab页
            showParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
            DynamicObject empPosOrgRel = row.getDynamicObject("empposorgrel");
            // The history form still opens without a position relation; only the empposorgrel
            // parameter is left out.
            if (empPosOrgRel != null) {
                showParameter.setCustomParam("empposorgrel", empPosOrgRel.getPkValue());
            }
            showParameter.setCustomParam("assignment", assignment.getPkValue());
            showParameter.setCustomParam("employee", employee.getPkValue());
            getView().showForm(showParameter);
        }
    }


    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        AbstractOperate source = (AbstractOperate) args.getSource();
        String operateKey = source.getOperateKey();
        // 获得传参对象
        FormShowParameter form = this.getView().getFormShowParameter();
        String formId = form.getFormId();
        // Only the main form's modify operation switches to edit status; other forms using this
        // plugin are left as they are.
        if ("hsas_hktaxemployee_ly".equals(formId) && "modify".equals(operateKey)) {
            getView().setStatus(OperationStatus.EDIT);
        }
    }

    @Override
    public void beforeClosed(BeforeClosedEvent beforeClosedEvent) {
        super.beforeClosed(beforeClosedEvent);
        // 获得传参对象
        FormShowParameter form = this.getView().getFormShowParameter();
        String formId = form.getFormId();

        if ("hsas_hktaxemployee_ly".equals(formId)) {
            beforeClosedEvent.setCheckDataChange(true);
            // Cancelling keeps the page open, so closing acts as leaving edit mode: view status is
            // restored and the stored data reloaded.
            beforeClosedEvent.setCancel(true);
            getView().setStatus(OperationStatus.VIEW);
            getView().invokeOperation("refresh");
        }
    }

    @Override
    public void beforeBindData(EventObject e) {
        super.beforeBindData(e);
        Object assignment = this.getModel().getValue("assignment");
        // Init mode keeps propertyChanged from firing, so loading a record does not overwrite its
        // stored start date.
        this.getModel().beginInit();
        this.getModel().setValue("employeefield", assignment);
        this.getModel().endInit();
        // Values set in init mode are not shown by themselves, so the control is refreshed
        // explicitly.
        this.getView().updateView("employeefield");
        // Keeps the mirrored value from counting as an unsaved edit when the close check runs.
        this.getModel().setDataChanged(false);
    }

    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        super.propertyChanged(e);
        String propertyName = e.getProperty().getName();
        if ("employeefield".equals(propertyName)) {
            // A cleared field returns early and keeps the current start date; choosing an employee
            // replaces any start date entered before with that employee's entry date.
            DynamicObject newValue = (DynamicObject) e.getChangeSet()[0].getNewValue ();
            if (newValue == null) {
                return;
            }
            long employeeId = newValue.getLong("employee.id");
            Date entryDate = EmployeeHelper.getEmployEntryDate(employeeId);
            this.getModel().setValue( "startdate", entryDate);
        }
    }

}
