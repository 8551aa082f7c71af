/*
 * Handles display schemes for the hsas_hkmpfemprpt report form. The parent keys each lookup on
 * getReportFormId, so overriding that id sends the left tree and the fixed default columns to this
 * form. Unlike the parent, it returns an empty map of extended field values and does nothing when
 * a display scheme is deleted. The nested Supplier is the factory that builds a handler from the
 * view, the plugin and the report service.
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

public class HkMpfEmpRptSchemeHandler extends HkMpfRptSchemeHandler {

	public HkMpfEmpRptSchemeHandler(IFormView formView, AbstractBasePlugIn formPlugin,
									SalaryRptService salaryRptService) {
		super(formView, formPlugin, salaryRptService);

	}

	@Override
	public String getReportFormId() {
		return "hsas_hkmpfemprpt";
	}

	@Override
	public List<RptDisplayColumnEntity> getLeftTreeDataList() {
		// This is the parent's own call, repeated. The helper gets the overridden form id either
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
		// Returns an empty map, not the parent's null, so this form never contributes extended
		// values.
		return Collections.emptyMap();
	}

	/**
	 * Left empty on purpose, so it does not send the message the parent sends when a scheme is
	 * deleted.
	 */
	@Override
	public void afterDeleteDisplaySchema(String schemaId) {

	}

	public static class Supplier implements ISalaryReportSchemeHandlerSupplier {

		@Override
		public ISalaryReportSchemeHandler supply(IFormView formView, AbstractBasePlugIn formPlugin,
												 SalaryRptService salaryRptService) {
			// Each call builds a new handler bound to the given view, so handlers are not shared
			// between views.
			return new HkMpfEmpRptSchemeHandler(formView, formPlugin, salaryRptService);
		}
	}
}
