/*
 * Writes export-log records to bos_exportlog and builds the list view that shows them.
 * saveExportLogRecord stores the form id in bizobject and the current user as creator. Those are
 * exactly the two fields openExportDetail filters on, so a user sees only their own exports of
 * that form, newest first.
 */
package kd.hrgsc.hkd.hsas.business;

import com.google.common.collect.Lists;

import kd.bos.coderule.api.CodeRuleInfo;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.ShowType;
import kd.bos.list.ListFilterParameter;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.coderule.CodeRuleServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.hrgsc.hkd.hsas.common.to.ExportLogTo;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;

/**
 * 导出mpf记录帮助类
 */
public class MpfLogHelper {

    /**
     * 保存一条导出记录
     *
     * @param exportLogTo 导出的记录值
     */
    public static void saveExportLogRecord(ExportLogTo exportLogTo) {
        SWCDataServiceHelper serviceHelper = new SWCDataServiceHelper("bos_exportlog");
        DynamicObject exportLogObj = serviceHelper.generateEmptyDynamicObject();
        // The creator comes from the request context, not from exportLogTo, so the record always
        // belongs to the user running the save.
        exportLogObj.set("creator", RequestContext.get().getCurrUserId());
        exportLogObj.set("createtime", exportLogTo.getCreateTime());
        exportLogObj.set("finishtime", exportLogTo.getFinishTime());
        exportLogObj.set("exportstatus", "1");
        exportLogObj.set("total", exportLogTo.getTotal());
        exportLogObj.set("complete", exportLogTo.getComplete());
        exportLogObj.set("expttype", exportLogTo.getExptType());
        exportLogObj.set("isdeleted", exportLogTo.getIsDeleted());
        // 源数据对象
        exportLogObj.set("sourceobj", exportLogTo.getFormId());
        exportLogObj.set("bizobject", exportLogTo.getFormId());
        exportLogObj.set("downloadurl", exportLogTo.getUrl());
        exportLogObj.set("billstatus", "C");
        // The number is drawn only after the other fields are set, because the code rule is handed
        // the filled object to number.
        CodeRuleInfo myRule = CodeRuleServiceHelper.getCodeRule("bos_exportlog", exportLogObj, null);
        String billNo = CodeRuleServiceHelper.getNumber(myRule, exportLogObj);
        exportLogObj.set("billno", billNo);
        // 保存导出记录
        SaveServiceHelper.save(new DynamicObject[]{exportLogObj});
    }

    /**
     * 打开一个导出的明细
     * @param formId 需要请求的表单id
     * @param caption 显示的名称
     */
    public static ListShowParameter openExportDetail(String formId, String caption) {
        // The generic list form bos_list is opened over the bos_exportlog bill, in a new main tab.
        ListShowParameter showParameter = new ListShowParameter();
        showParameter.setBillFormId("bos_exportlog");
        showParameter.setFormId("bos_list");
        // caption fills the {0} slot of the localized title, so the caption appears in front of
        // the localized export-result text.
        showParameter.setCaption(ResManager.loadKDString("{0}导出结果","MpfLogHelper_01","hrgsc-hsas-formplugin",caption));
        showParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        // 过滤显示
        QFilter filter = new QFilter("bizobject", "=", formId);
        // and() adds to filter itself, so both the form condition and the creator condition apply
        // to the list.
        filter.and("creator", "=", RequestContext.get().getCurrUserId());
        ListFilterParameter filterParameter = new ListFilterParameter(Lists.newArrayList(filter), null);
        filterParameter.setOrderBy("createtime desc");
        showParameter.setListFilterParameter(filterParameter);
        return showParameter;
    }
}
