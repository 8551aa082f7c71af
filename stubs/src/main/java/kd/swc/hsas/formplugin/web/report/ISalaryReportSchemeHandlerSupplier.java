// Stand-in for the host's display-scheme handler supplier: the display-scheme page builds its handler through it.
package kd.swc.hsas.formplugin.web.report;

import kd.bos.base.AbstractBasePlugIn;
import kd.bos.form.IFormView;
import kd.swc.hsas.business.salaryrpt.SalaryRptService;

public interface ISalaryReportSchemeHandlerSupplier {
    ISalaryReportSchemeHandler supply(IFormView formView, AbstractBasePlugIn formPlugin, SalaryRptService salaryRptService);
}
