/*
 * Sets the base display-scheme behaviour that the MPF report handlers extend. Every lookup goes
 * through getReportFormId, so a subclass only needs to override that id to get its own left tree
 * (from HkMpfRptHelper) and fixed default columns (from RptDisplayService). Both before-hooks
 * always return true. Extended field values are null here. After a display scheme is deleted,
 * ApproveBillTplService is sent a message with the scheme's id. The nested Supplier builds this
 * base handler.
 */
package kd.hrgsc.hkd.hsas.formplugin.web.report;

import java.util.List;
import java.util.Map;

import kd.bos.base.AbstractBasePlugIn;
import kd.bos.form.IFormView;
import kd.hrgsc.hkd.hsas.business.helper.mpf.HkMpfRptHelper;
import kd.swc.hsas.business.approve.ApproveBillTplService;
import kd.swc.hsas.business.salaryrpt.SalaryRptService;
import kd.swc.hsas.formplugin.web.report.ISalaryReportSchemeHandler;
import kd.swc.hsas.formplugin.web.report.ISalaryReportSchemeHandlerSupplier;
import kd.swc.hsas.formplugin.web.report.SalaryReportSchemeBaseHandler;
import kd.swc.hsbp.business.report.RptDisplayService;
import kd.swc.hsbp.common.constants.RptDisplayConstants;
import kd.swc.hsbp.common.entity.RptDisplayColumnEntity;

/**
 * mpf报表处理的方法
 */
public class HkMpfRptSchemeHandler extends SalaryReportSchemeBaseHandler implements RptDisplayConstants {

    /**
     * 构造函数
     */
    public HkMpfRptSchemeHandler(IFormView formView, AbstractBasePlugIn formPlugin,
                                 SalaryRptService salaryRptService) {
        // There is no super call with arguments, so the constructor stores the view, plugin and
        // service in the fields it inherits from the parent.
        this.formView = formView;
        this.formPlugin = formPlugin;
        this.salaryRptService = salaryRptService;
    }

    @Override
    public String getReportFormId() {
        return "hsas_hkmpfbaserpt";
    }

    @Override
    public List<RptDisplayColumnEntity> getLeftTreeDataList() {
        return HkMpfRptHelper.buildLeftTree(getReportFormId());
    }

    @Override
    public List<RptDisplayColumnEntity> getDefaultColumns() {
        return RptDisplayService.getFixColumns(getReportFormId());
    }

    @Override
    public boolean beforeDoSaveOperation() {
        return true;
    }

    @Override
    public Map<String, Object> getExtendFieldValue(RptDisplayColumnEntity rowData) {
        // Returns null, not an empty map. The three subclasses override this with
        // Collections.emptyMap().
        return null;
    }

    @Override
    public boolean beforeAddColumns(List<RptDisplayColumnEntity> entities) {
        return true;
    }

    @Override
    public void afterDeleteDisplaySchema(String schemaId) {
        // The schemaId must parse as a long, or Long.parseLong throws NumberFormatException. The
        // subclasses override this with an empty body, so only the base handler sends the message.
        ApproveBillTplService.sendMsg(Long.parseLong(schemaId), "2");
    }

    public static class Supplier implements ISalaryReportSchemeHandlerSupplier {

        @Override
        public ISalaryReportSchemeHandler supply(IFormView formView, AbstractBasePlugIn formPlugin,
                                                 SalaryRptService salaryRptService) {
            // Builds the base handler itself, which reports against the form hsas_hkmpfbaserpt.
            return new HkMpfRptSchemeHandler(formView, formPlugin, salaryRptService);
        }
    }
}
