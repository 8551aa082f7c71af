// Stand-in for the host's base display-scheme handler: holds the display-scheme page's view, plug-in and report
// service for the subclasses; the subclass implements the handler's methods.
package kd.swc.hsas.formplugin.web.report;

import kd.bos.base.AbstractBasePlugIn;
import kd.bos.form.IFormView;
import kd.swc.hsas.business.salaryrpt.SalaryRptService;

public abstract class SalaryReportSchemeBaseHandler implements ISalaryReportSchemeHandler {
    protected IFormView formView;
    protected AbstractBasePlugIn formPlugin;
    protected SalaryRptService salaryRptService;
}
