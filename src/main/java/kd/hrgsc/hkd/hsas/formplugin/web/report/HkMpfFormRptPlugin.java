/*
 * Drives the MPF report forms and ties the trustee field to the chosen employer. When an employer
 * is picked, the employer's trustees are read, and the trustee is filled in only if there is
 * exactly one. The trustee F7 lookup is limited to those same ids, and it is blocked until an
 * employer is set. The report grid is replaced by an MPFRptList that copies the designer grid's
 * plugin class, client rules and packaging listener. An operation with the key show_export_record
 * opens the export log for the current form.
 */
package kd.hrgsc.hkd.hsas.formplugin.web.report;

import java.util.Collections;
import java.util.EventObject;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.container.FormRoot;
import kd.bos.form.control.Control;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.OnGetControlArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.plugin.FormViewPluginProxy;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.report.ReportView;
import kd.bos.orm.query.QFilter;
import kd.bos.report.ReportList;
import kd.bos.report.plugin.ReportViewPluginProxy;
import kd.hrgsc.hkd.hsas.business.MpfLogHelper;
import kd.hrgsc.hkd.hsas.common.enums.MpfReportType;
import kd.hrgsc.hkd.hsas.listplugin.mpf.MPFRptList;
import kd.swc.hsas.formplugin.web.report.SalaryCiteBaseRptPlugin;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;

public class HkMpfFormRptPlugin extends SalaryCiteBaseRptPlugin {

	/**
	 * 注册事件
	 *
	 * @param e
	 */
	@Override
	public void registerListener(EventObject e) {
		super.registerListener(e);
		// Some forms may lack a trustee control, and the null check lets those forms skip the F7
		// listener.
		BasedataEdit mpfTrustee = this.getControl("mpftrustee");
		if (mpfTrustee != null) {
			mpfTrustee.addBeforeF7SelectListener(this);
		}
	}

	@Override
	public void propertyChanged(PropertyChangedArgs e) {
		super.propertyChanged(e);
		String name = e.getProperty().getName();
		// Only the first change-set entry is read. A cleared employer gives a null value, which
		// leaves the trustee as it was.
		Object value = e.getChangeSet()[0].getNewValue();

		// 雇主改变，改变受托人
		if ("hkmpfemployer".equals(name) && value != null) {
			setMpfTrusteeValue((DynamicObject) value);
		}
	}


	@Override
	public void onGetControl(OnGetControlArgs e) {
		switch (e.getKey()) {
			// Swaps the designer grid for the custom one whenever the platform asks for
			// reportlistap. Other keys keep the default control.
			case "reportlistap":
				ReportList report = buildCustomerReport();
				report.disableUserGridConfig();// 禁用引用表格配置方案
				e.setControl(report);
				break;
		}

	}

	protected ReportList buildCustomerReport() {
		// Builds a fresh MPFRptList under the same key, and then copies the settings from the
		// existing control with that key.
		ReportList reportList = new MPFRptList();
		reportList.setShowSeq(false);
		reportList.setView(this.getView());
		reportList.setKey("reportlistap");
		FormRoot rootControl = this.getView().getRootControl();
		for (Control item : rootControl.getItems()) {
			// If the form has no reportlistap item, the new list is returned with only its
			// defaults: no plugin class, no client rules and no packaging listener.
			if (!"reportlistap".equals(item.getKey())) {
				continue;
			}

			ReportList oldReport = (ReportList) item;
			reportList.setHasSettingRow(false);
			reportList.setReportPluginClassName(oldReport.getReportPluginClassName());
			reportList.setClientRules(oldReport.getClientRules());

			// Sends package-data events through the view's report plugin proxy, so the plugins
			// still take part in packing the grid data.
			ReportViewPluginProxy pluginProxy = (ReportViewPluginProxy) this.getView()
					.getService(FormViewPluginProxy.class);
			reportList.addPackageDataListener(pluginProxy::firePackageData); // 设置打包数据支持
			break;
		}
		return reportList;
	}

	@Override
	public void afterDoOperation(AfterDoOperationEventArgs eventArgs) {
		super.afterDoOperation(eventArgs);
		String operateKey = eventArgs.getOperateKey();
		// The cast assumes this plugin is only attached to report views. Any other view would
		// throw ClassCastException.
		ReportView view = (ReportView) this.getView();
		String formId = view.getFormId();
		switch (operateKey) {
			case "show_export_record":
				openExportDetail(formId);
				break;
			default:
				break;

		}

	}

	/**
	 * 设置受托人的值
	 *
	 * @param employer
	 */
	private void setMpfTrusteeValue(DynamicObject employer) {
		List<Long> mpfTrusteeIds = getMpfTrustee(employer.getPkValue());
		// Fills the trustee only when exactly one exists. With zero or several, the field keeps
		// its current value and the user must choose.
		if (mpfTrusteeIds.size() == 1) {
			// The value is wrapped in an array because mpftrustee takes a list of basedata ids, as
			// in a multi-select field.
			this.getModel().setValue("mpftrustee", new Object[]{mpfTrusteeIds.get(0)});
		}
	}

	/**
	 * F7点击过滤
	 *
	 * @param args
	 */
	@Override
	public void beforeF7Select(BeforeF7SelectEvent args) {
		super.beforeF7Select(args);
		String name = args.getProperty().getName();
		switch (name) {
			case "mpftrustee": // 受托人
				filterMpfTrusteeF7(args);
				break;
			default:
				break;
		}
	}

	/**
	 * 过滤受托人
	 */
	private void filterMpfTrusteeF7(BeforeF7SelectEvent args) {
		DynamicObject hkMpfEmployer = (DynamicObject) this.getModel().getValue("hkmpfemployer");
		if (hkMpfEmployer == null) {
			// Cancels the lookup and shows a tip, because the trustee list depends on the
			// employer.
			args.setCancel(true);

			this.getView().showTipNotification(ResManager.loadKDString("请先选择雇主！",
					"HkMpfFormRptPlugin_01", "hrgsc-hsas-formplugin", new Object[0]));
			return;
		}

		ListShowParameter formShowParameter = (ListShowParameter) args.getFormShowParameter();
		List<Long> mpfTrusteeIds = getMpfTrustee(hkMpfEmployer.getPkValue());
		// If the employer has no trustees, the in filter gets an empty list, so the lookup offers
		// no rows instead of all trustees.
		QFilter mpfTrusteeFilter = new QFilter("id", "in", mpfTrusteeIds);
		formShowParameter.getListFilterParameter().setFilter(mpfTrusteeFilter);
	}

	/**
	 * 获取雇主id对应的受托人id
	 *
	 * @return
	 */
	private List<Long> getMpfTrustee(Object id) {
		QFilter qFilter = new QFilter("id", "=", id);
		SWCDataServiceHelper serviceHelper = new SWCDataServiceHelper("hbss_hkmpfemployer");
		// Each row holds one trustee id from the employer's multi-select trustee field. An
		// employer with two trustees gives two rows.
		DynamicObjectCollection mpfTrustee = serviceHelper.queryColl("mpftrustee.fbasedataid", new QFilter[]{qFilter}, "");
		if (mpfTrustee != null) {
			// Rows whose id is 0, meaning no trustee, are dropped so they never reach the filter
			// or the single-trustee check.
			return mpfTrustee.stream().filter(obj -> obj.getLong("mpftrustee.fbasedataid") != 0)
					.map(obj -> obj.getLong("mpftrustee.fbasedataid")).collect(Collectors.toList());
		}
		// 为避免受托人为空的情况，此处应返回空列表，而非null
		return Collections.emptyList();
	}

	/**
	 * 打开导出详情
	 *
	 * @param formId
	 */
	private void openExportDetail(String formId) {
		// The log name comes from MpfReportType for this form id, so each report form opens the
		// export records that belong to it.
		ListShowParameter listShowParameter = MpfLogHelper.openExportDetail(formId, MpfReportType.getNameByFormId(formId));
		this.getView().showForm(listShowParameter);
	}
}
