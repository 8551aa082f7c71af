/*
 * Handles display schemes for the hsas_hkmpfentrpt report form. Overriding getReportFormId sends
 * the parent's lookups to this form, so the left tree comes from HkMpfRptHelper and the fixed
 * default columns from RptDisplayService. Extended field values are an empty map instead of null,
 * and deleting a scheme sends no message. It also restates the two before-hooks so that both still
 * answer true. The nested Supplier builds a new handler for each view.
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

public class HkMpfEntRptSchemeHandler extends HkMpfRptSchemeHandler {

	public HkMpfEntRptSchemeHandler(IFormView formView, AbstractBasePlugIn formPlugin,
									SalaryRptService salaryRptService) {
		super(formView, formPlugin, salaryRptService);

	}

	@Override
	public String getReportFormId() {
		return "hsas_hkmpfentrpt";
	}

	@Override
	public List<RptDisplayColumnEntity> getLeftTreeDataList() {
		// This is the same call as the parent's, repeated. The form id comes from the override
		// above.
		return HkMpfRptHelper.buildLeftTree(getReportFormId());
	}

	@Override
	public List<RptDisplayColumnEntity> getDefaultColumns() {
		// 获取默认生成的列
		return RptDisplayService.getFixColumns(getReportFormId());
	}

	@Override
	public boolean beforeDoSaveOperation() {
		// Always true, which matches the parent, so the save check never refuses.
		return true;
	}

	@Override
	public Map<String, Object> getExtendFieldValue(RptDisplayColumnEntity rowData) {
		// Returns an empty map, not the parent's null, so no extended values come from this form.
		return Collections.emptyMap();
	}

	@Override
	public boolean beforeAddColumns(List<RptDisplayColumnEntity> entities) {
		// Always true, which matches the parent, so columns are never refused.
		return true;
	}

	@Override
	public void afterDeleteDisplaySchema(String schemaId) {

	}

	public static class Supplier implements ISalaryReportSchemeHandlerSupplier {

		@Override
		public ISalaryReportSchemeHandler supply(IFormView formView, AbstractBasePlugIn formPlugin,
												 SalaryRptService salaryRptService) {
			return new HkMpfEntRptSchemeHandler(formView, formPlugin, salaryRptService);
		}
	}
}
