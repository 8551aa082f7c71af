/*
 * List plugin for HK tax declaration tasks. The "openscheme" toolbar item opens the declaration
 * scheme list. Clicking the employer-number hyperlink in a row cancels the platform's default link
 * action. It then opens the IR56B bill list in a new main tab, filtered by conditions derived from
 * that task record.
 */
package kd.hrgsc.hkd.hsas.listplugin.salarytax;

import java.util.EventObject;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.ShowType;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.list.BillList;
import kd.bos.list.ListFilterParameter;
import kd.bos.list.ListShowParameter;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.orm.query.QFilter;
import kd.hrgsc.hkd.hsas.business.SWCShowFormHelper;
import kd.hrgsc.hkd.hsas.business.salarytax.HkSalarTaxQueryHelper;
import kd.hrgsc.hkd.hsas.constant.salarytax.HkTaxDeclTaskConstant;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;

/**
 *申报任务列表插件
 */
public class HkTaxDeclTaskListPlugin extends AbstractListPlugin implements HkTaxDeclTaskConstant {
    /**
     * 注册控件监听
     *
     * @param e
     */
    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
    }


    /**
     * 工具栏按钮监听事件
     *
     * @param evt
     */
    @Override
    public void itemClick(ItemClickEvent evt) {
        super.itemClick(evt);
        String itemKey = evt.getItemKey();
        // Only "openscheme" is acted on; any other item key gets just the parent's handling.
        switch (itemKey) {
            case "openscheme":
                openSchemeList();
                break;
        }
    }
    /**
     * 列表超链接点击事件
     * @param args
     */
    @Override
    public void billListHyperLinkClick(HyperLinkClickArgs args) {
        super.billListHyperLinkClick(args);
        String name = args.getFieldName();
        // Matches the joined field name "hktaxemployer_number", the employer number column; clicks
        // on other hyperlink columns keep their default behaviour.
        if (name.equals(String.join("_", "hktaxemployer", "number"))) {
            // Cancelling suppresses the platform's own hyperlink navigation so that only the
            // custom jump below runs.
            args.setCancel(true);
            BillList control = this.getView().getControl("billlistap");
            jumpTaxTask(control);
        }
    }
     /* 
      *打开申报方案列表
      */
    private void openSchemeList() {
        ListShowParameter listShowParameter = SWCShowFormHelper.showListParameter("hsas_hktaxdeclsch");
        this.getView().showForm(listShowParameter);
    }
    /**
     * 申报任务超链接跳转
     */
    private void jumpTaxTask(BillList control) {
        // The task id comes from the row the user clicked.
        Object id = control.getCurrentSelectedRowInfo().getPrimaryKeyValue();
        // A primary key that is not a Long skips the jump entirely, and nothing is shown.
        if (id instanceof Long) {
            SWCDataServiceHelper serviceHelper = new SWCDataServiceHelper("hsas_hktaxdecltask");
            DynamicObject hkTaxDeclTask = serviceHelper.loadSingle(id);
            // If no task record is found for the id, nothing is opened.
            if (hkTaxDeclTask != null) {
                ListShowParameter showParameter = new ListShowParameter();
                showParameter.setBillFormId("hsas_hktaxdeclir56b");
                showParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
                // The filters are built from the task record itself, so the opened list shows only
                // the IR56B bills that this task selects.
                List<QFilter> queryFilterList = HkSalarTaxQueryHelper.getTaskToBaseFilterList(hkTaxDeclTask);
                ListFilterParameter filterParameter = new ListFilterParameter(queryFilterList, null);
                showParameter.setListFilterParameter(filterParameter);
                this.getView().showForm(showParameter);
            }
        }
    }
}
