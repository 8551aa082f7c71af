/*
 * Shared base for the MPF report handlers. parseFilters turns the report's filter panel into
 * QFilters: it always restricts to Hong Kong tasks and adds each optional period, base-data,
 * person, age and date filter only when its builder returns non-null. Subclasses call super and
 * append their own filters. Two hooks pass filters to the SalaryMpfRptExtPlugin extension point.
 * Column handling adds a country-code mobile column, marks custom-group columns as not queried,
 * and fixes a descending sort order.
 */
package kd.hrgsc.hkd.hsas.report.impl;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.report.FilterInfo;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.service.diff.HRPlugInProxyFactory;
import kd.hr.hbp.business.service.diff.HRPluginProxy;
import kd.hrgsc.hkd.hsas.business.helper.mpf.HkMpfRptQueryParamHelper;
import kd.hrgsc.hkd.hsas.business.hkmpfrpt.HkMpfRptItemService;
import kd.hrgsc.hkd.hsas.common.enums.CountryEnum;
import kd.sdk.swc.hsas.common.events.salaryrpt.BuildRptDataRuleFilterEventArgs;
import kd.sdk.swc.hsas.common.events.salaryrpt.SalaryRptQueryParamEventArgs;
import kd.sdk.swc.hsas.formplugin.extpoint.salaryrpt.ISalaryRptExtPlugin;
import kd.swc.hsas.report.entity.SalaryRptColumnInfo;
import kd.swc.hsas.report.entity.SalaryRptQueryInfo;
import kd.swc.hsas.report.helper.SalaryRptQueryParamHelper;
import kd.swc.hsas.report.impl.SalaryRptParamCommonHandler;
import kd.swc.hsbp.business.servicehelper.SWCPermissionServiceHelper;

/**
 * 香港强积金报表查询过滤条件构建
 */
public class HkMpfRptParamHandler extends SalaryRptParamCommonHandler {
    /**
     * The plugin receives the query param and the current filter list through the event. The
     * callback returns null and its result is ignored, so the plugin acts only through paramEvent.
     */
    protected void addExtFilter(ReportQueryParam queryParam, List<QFilter> filters) {
        // 调用扩展插件追加查询过滤条件
        SalaryRptQueryParamEventArgs paramEvent = new SalaryRptQueryParamEventArgs(queryParam,filters);
        // The anonymous ISalaryRptExtPlugin is passed as the default implementation, and the
        // extension is named by the class-name string.
        HRPluginProxy<ISalaryRptExtPlugin> hrPluginProxy =
                HRPlugInProxyFactory.create(new ISalaryRptExtPlugin() {
                },ISalaryRptExtPlugin.class,"kd.hrgsc.hkd.hsas.formplugin.salarytax.SalaryMpfRptExtPlugin",null);
        hrPluginProxy.callReplaceIfPresent(proxy-> {
            proxy.beforeQueryAddExtFilter(paramEvent);
            return null;
        });
    }

    @Override
    protected List<QFilter> buildDataRuleFilter(FilterInfo filterInfo, SalaryRptQueryInfo salaryQueryInfo, List<QFilter> pageInfoFilters) {
        // The filters from the common handler are handed to the plugin, which may supply a
        // replacement list.
        List<QFilter> qFilters = super.buildDataRuleFilter(filterInfo, salaryQueryInfo, pageInfoFilters);
        BuildRptDataRuleFilterEventArgs paramEvent = new BuildRptDataRuleFilterEventArgs(filterInfo, qFilters, pageInfoFilters,salaryQueryInfo.getPermEntityCode());
        HRPluginProxy<ISalaryRptExtPlugin> hrPluginProxy =
                HRPlugInProxyFactory.create(new ISalaryRptExtPlugin() {
                },ISalaryRptExtPlugin.class,"kd.hrgsc.hkd.hsas.formplugin.salarytax.SalaryMpfRptExtPlugin",null);
        hrPluginProxy.callReplaceIfPresent(proxy-> {
            proxy.beforeQueryAddDataRuleFilter(paramEvent);
            return null;
        });
        // A non-empty plugin result replaces the base filters entirely. A null or empty result
        // keeps them: if the plugin returns [orgFilter], only [orgFilter] is used; if it returns
        // [], qFilters is returned.
        if (paramEvent.getResultDataRuleFilters()!=null && !paramEvent.getResultDataRuleFilters().isEmpty()){
            return paramEvent.getResultDataRuleFilters();
        }
        return qFilters;
    }

    protected List<QFilter> parseFilters(FilterInfo filterInfo, SalaryRptQueryInfo salaryQueryInfo) {
        List<QFilter> filters = Lists.newArrayListWithCapacity(10);
        // 当前登录用户是否超级管理员
        boolean isSuperUser = SWCPermissionServiceHelper.isSuperUser();
        // The flag is stored on the query info as custom parameter isSuperUser for code that runs
        // later.
        salaryQueryInfo.addCustomPara("isSuperUser", isSuperUser);
        // Every MPF report is always limited to payroll tasks of the Hong Kong country.
        QFilter countryFilter = new QFilter("caltask.country.id", "=",CountryEnum.HK.getId());
        filters.add(countryFilter);
        // The payroll date target is matched against the calculation period's start and end dates.
        QFilter periodFilter = HkMpfRptQueryParamHelper.buildPeriodRangeFilter(filterInfo, "payrolldatetar", "calperiod.startdate", "calperiod.enddate");
        if (periodFilter!= null){
            filters.add(periodFilter);
        }
        QFilter employerFilter = SalaryRptQueryParamHelper.buildBaseDataIdFilter(filterInfo,"hkmpfemployer","hsbs_hkmpfemployesndet.hkmpfemployer.id");
        if (employerFilter!=null){
            filters.add(employerFilter);
        }
        QFilter mpfTrusteeFilter = SalaryRptQueryParamHelper.buildBaseDataIdFilter(filterInfo,"mpftrustee","hsbs_hkmpfemployesndet.mpftrustee.id");
        if (mpfTrusteeFilter!=null){
            filters.add(mpfTrusteeFilter);
        }
        // Each base-data filter reads the selected ids from one panel field and applies them to
        // the matching joined column. An empty selection yields null and is skipped.
        QFilter payRollGroupFilter = SalaryRptQueryParamHelper.buildBaseDataIdFilter(filterInfo,"payrollgrps","hsas_calpayrolltask.payrollgroup");
        if (payRollGroupFilter!=null){
            filters.add(payRollGroupFilter);
        }
        QFilter adminOrgFilter = SalaryRptQueryParamHelper.buildBaseDataIdFilter(filterInfo, "adminorghr", "hsbs_empposorgrelsndet.adminorg");
        if (adminOrgFilter!=null){
            filters.add(adminOrgFilter);
        }
        QFilter personnelFilter = HkMpfRptQueryParamHelper.buildStringFilter(filterInfo,"personnel");
        if (personnelFilter!=null){
            filters.add(personnelFilter);
        }
        // Built with buildAgeLessFilter from the eighteenemployee field, using birthday with age
        // 18.
        QFilter ageLessFilter = HkMpfRptQueryParamHelper.buildAgeLessFilter(filterInfo,"eighteenemployee","hsbs_employee.birthday",18);
        if (ageLessFilter!=null){
            filters.add(ageLessFilter);
        }
        // Built with buildAgeLargeFilter from the sixtyfiveemployee field, using birthday with age
        // 65.
        QFilter ageLargeFilter = HkMpfRptQueryParamHelper.buildAgeLargeFilter(filterInfo,"sixtyfiveemployee","hsbs_employee.birthday",65);
        if (ageLargeFilter!=null){
            filters.add(ageLargeFilter);
        }
        // Both date filters use buildDataLargeFilter: employerstartdate applies to the employer
        // contribution start date, and employeestartdate to the employee contribution start date.
        QFilter employerDataFilter = HkMpfRptQueryParamHelper.buildDataLargeFilter(filterInfo,"employerstartdate","hsbs_hkmpfemployesndet.ercontstartdate");
        if (employerDataFilter!=null){
            filters.add(employerDataFilter);
        }
        QFilter empStartTimeFilter = HkMpfRptQueryParamHelper.buildDataLargeFilter(filterInfo,"employeestartdate","hsbs_hkmpfemployesndet.eecontstartdate");
        if (empStartTimeFilter!=null){
            filters.add(empStartTimeFilter);
        }
        return filters;
    }

    @Override
    protected List<SalaryRptColumnInfo> addCustomColumnInfos(List<SalaryRptColumnInfo> columnInfos) {
        columnInfos = super.addCustomColumnInfos(columnInfos);
        // Inserting at i pushes the phone column to i+1. For example, [name, phone] becomes [name,
        // mobile, phone]. The break stops the loop from reaching phone again and inserting a
        // second mobile column.
        for (int i = 0; i < columnInfos.size(); i++) {
            SalaryRptColumnInfo columnInfo = columnInfos.get(i);

            // 手机号码
            if ("hsbs_percontact.phone".equals(columnInfo.getFieldCode())) {
                String phoneCodeData = ResManager.loadKDString("手机号码（国家代码）", "HkMpfRptParamHandler_1", "hrgsc-hsas-report", new Object[0]);
                SalaryRptColumnInfo mobileCol = new SalaryRptColumnInfo("mobile", phoneCodeData, 120, "text", false, false, false);
                // 在手机号码之前新增国家地区代码列
                columnInfos.add(i, mobileCol);
                break;
            }
        }
        return columnInfos;
    }

    @Override
    protected void supplementColumnOtherInfo(SalaryRptQueryInfo queryInfo, List<SalaryRptColumnInfo> columnInfoList) {
        // Columns whose field codes appear in the report's customizegroup list are set to not
        // query, and their codes are stored under customColumn. The parameter is added only when
        // at least one column matched.
        super.supplementColumnOtherInfo(queryInfo,columnInfoList);
        // 查询需要特殊处理的自定义列名称
        List<String> customizeGroup = HkMpfRptItemService.getCustomColumn(queryInfo.getReportEntityCode(),"customizegroup");
        List<String> customColumn = Lists.newArrayListWithCapacity(customizeGroup.size());
        for (SalaryRptColumnInfo columnInfo : columnInfoList) {
            if (customizeGroup.contains(columnInfo.getFieldCode())){
                customColumn.add(columnInfo.getFieldCode());
                columnInfo.setQuery(false);
            }
        }
        if (!customColumn.isEmpty()){
            queryInfo.addCustomPara("customColumn",customColumn);
        }
    }

    protected Map<String, String> addCustomOrderByField(SalaryRptQueryInfo salRptQueryInfo, Map<String, String> orderByFieldMap) {
        // A null map is replaced by a new one. Existing entries for these three keys are
        // overwritten with DESC, and other keys are kept.
        if (orderByFieldMap == null) {
            orderByFieldMap = Maps.newHashMapWithExpectedSize(3);
        }
        orderByFieldMap.put("createtime", "DESC");
        orderByFieldMap.put("hsbs_employee.id", "DESC");
        orderByFieldMap.put("id", "DESC");
        return orderByFieldMap;
    }
}
