/*
 * Handles display schemes for the hsas_hkmpftermrpt report form. Overriding getReportFormId sends
 * the parent's left-tree and default-column lookups to this form, through HkMpfRptHelper and
 * RptDisplayService. Extended field values are an empty map instead of the parent's null, and
 * deleting a display scheme sends no message. The two before-hooks are inherited and still answer
 * true. The nested Supplier builds a new handler for each view it is given.
 */
package kd.hrgsc.hkd.hsas.formplugin.web.report;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import kd.bos.base.AbstractBasePlugIn;
import kd.bos.form.IFormView;
import kd.hrgsc.hkd.hsas.business.helper.mpf.HkMpfRptHelper;
import kd.swc.hsas.business.salaryrpt.SalaryRptService;
import kd.swc.hsas.formplugin.web.report.ISalaryReportSchemeHandler;
import kd.swc.hsas.formplugin.web.report.ISalaryReportSchemeHandlerSupplier;
import kd.swc.hsbp.business.report.RptDisplayService;
import kd.swc.hsbp.common.entity.RptDisplayColumnEntity;

public class HkMpfTermRptSchemeHandler extends HkMpfRptSchemeHandler {

	public HkMpfTermRptSchemeHandler(IFormView formView, AbstractBasePlugIn formPlugin,
									 SalaryRptService salaryRptService) {
		super(formView, formPlugin, salaryRptService);
	}


	@Override
	public String getReportFormId() {
		return "hsas_hkmpftermrpt";
	}

	@Override
	public List<RptDisplayColumnEntity> getLeftTreeDataList() {
		// This is the same call the parent makes, repeated. The helper gets this form's id either
		// way.
		return HkMpfRptHelper.buildLeftTree(getReportFormId());
	}

	@Override
	public List<RptDisplayColumnEntity> getDefaultColumns() {
		// 获取默认生成的列
		return RptDisplayService.getFixColumns(getReportFormId());
	}

	@Override
	public Map<String, Object> getExtendFieldValue(RptDisplayColumnEntity rowData) {
		// Returns an empty map, not null, so this form never contributes extended values.
		return Collections.emptyMap();
	}

	@Override
	public void afterDeleteDisplaySchema(String schemaId) {

	}

	public static class Supplier implements ISalaryReportSchemeHandlerSupplier {

		@Override
		public ISalaryReportSchemeHandler supply(IFormView formView, AbstractBasePlugIn formPlugin,
												 SalaryRptService salaryRptService) {
			// Each call builds a new handler bound to the given view, plugin and report service.
			return new HkMpfTermRptSchemeHandler(formView, formPlugin, salaryRptService);
		}
	}
}
