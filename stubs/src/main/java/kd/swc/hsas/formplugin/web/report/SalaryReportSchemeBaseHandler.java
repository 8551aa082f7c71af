// Stand-in for the host's base display-scheme handler: holds the display-scheme page's view, plug-in and report
// service for the subclasses; the report form and its columns come from the subclass.
package kd.swc.hsas.formplugin.web.report;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.base.AbstractBasePlugIn;
import kd.bos.form.IFormView;
import kd.swc.hsas.business.salaryrpt.SalaryRptService;
import kd.swc.hsbp.common.entity.RptDisplayColumnEntity;

public class SalaryReportSchemeBaseHandler implements ISalaryReportSchemeHandler {
    protected IFormView formView;
    protected AbstractBasePlugIn formPlugin;
    protected SalaryRptService salaryRptService;

    public SalaryReportSchemeBaseHandler() {
    }

    @Override
    public String getReportFormId() {
        return null;
    }

    @Override
    public List<RptDisplayColumnEntity> getLeftTreeDataList() {
        return new ArrayList<>();
    }

    @Override
    public List<RptDisplayColumnEntity> getDefaultColumns() {
        return new ArrayList<>();
    }

    @Override
    public boolean beforeDoSaveOperation() {
        return true;
    }

    @Override
    public Map<String, Object> getExtendFieldValue(RptDisplayColumnEntity rowData) {
        return null;
    }

    @Override
    public boolean beforeAddColumns(List<RptDisplayColumnEntity> entities) {
        return true;
    }

    @Override
    public void afterDeleteDisplaySchema(String schemaId) {
    }
}
