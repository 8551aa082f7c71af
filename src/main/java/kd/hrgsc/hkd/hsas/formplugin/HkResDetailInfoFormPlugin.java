/*
 * Drives the residence detail form and its toolbars. The history button opens the history form in
 * a new main tab, passing the position relation, assignment and employee keys as custom
 * parameters. On the main form, modify unlocks editing, and a close request is turned into a
 * return to view mode with a refresh. Before binding, the assignment is mirrored into the employee
 * field without firing change handlers.
 */
package kd.hrgsc.hkd.hsas.formplugin;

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
import kd.hrgsc.hkd.hsas.constant.HkResDetailInfoConstant;

/**
 * 提供居所信息表单
 **/
public class HkResDetailInfoFormPlugin extends AbstractFormPlugin implements HkResDetailInfoConstant {

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // 添加操作监听的事件
        Toolbar tbmain = getView().getControl("tbmain");
        // Both toolbars feed the same itemClick; the advanced panel toolbar may be absent from the
        // layout, hence its null check.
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
            showParameter.setCaption(ResManager.loadKDString("提供居所历史版本-{0}", "HkResDetailInfoFormPlugin_0", "hrgsc-hkd-hsas-formplugin", new Object[] {employee.getString("name") }));
            showParameter.setFormId("hsas_hkresdetailhis_ly");
            // 显示样式新增一个Tab页
            showParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
            DynamicObject empPosOrgRel = row.getDynamicObject("empposorgrel");
            // 无任职关系时不打开历史版本
            if (empPosOrgRel != null) {
                // Primary keys, not records, are passed; the opened form reads them back from its
                // show parameter.
                showParameter.setCustomParam("empposorgrel", empPosOrgRel.getPkValue());
                showParameter.setCustomParam("assignment", assignment.getPkValue());
                showParameter.setCustomParam("employee", employee.getPkValue());
                getView().showForm(showParameter);
            }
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
        // plugin keep their status.
        if ("hsas_hkresdetail_ly".equals(formId) && "modify".equals(operateKey)) {
            getView().setStatus(OperationStatus.EDIT);
        }
    }

    @Override
    public void beforeClosed(BeforeClosedEvent beforeClosedEvent) {
        super.beforeClosed(beforeClosedEvent);
        // 获得传参对象
        FormShowParameter form = this.getView().getFormShowParameter();
        String formId = form.getFormId();

        if ("hsas_hkresdetail_ly".equals(formId)) {
            beforeClosedEvent.setCheckDataChange(true);
            // Cancelling the close keeps the page open, so closing behaves as leaving edit mode:
            // the view returns to view status and reloads the stored data.
            beforeClosedEvent.setCancel(true);
            getView().setStatus(OperationStatus.VIEW);
            getView().invokeOperation("refresh");
        }
    }

    @Override
    public void beforeBindData(EventObject e) {
        super.beforeBindData(e);
        Object assignment = this.getModel().getValue("assignment");
        // beginInit and endInit keep propertyChanged from firing, so handlers such as the one that
        // fills startdate do not run while the record loads.
        this.getModel().beginInit();
        this.getModel().setValue("employeefield", assignment);
        this.getModel().endInit();
        // Values set in init mode are not pushed to the control by themselves, so the field is
        // refreshed explicitly.
        this.getView().updateView("employeefield");
        // Without this the mirrored value would count as an unsaved edit and trigger the
        // data-change check on close.
        this.getModel().setDataChanged(false);
    }

}
