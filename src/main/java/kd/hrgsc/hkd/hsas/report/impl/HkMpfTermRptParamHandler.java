/*
 * Builds the query filters for an MPF termination report. It appends filters on contribution end
 * dates and resignation dates to the common MPF filters.
 */
package kd.hrgsc.hkd.hsas.report.impl;

import com.google.common.collect.Lists;

import java.util.List;

import kd.bos.entity.report.FilterInfo;
import kd.bos.orm.query.QFilter;
import kd.hrgsc.hkd.hsas.business.helper.mpf.HkMpfRptQueryParamHelper;
import kd.swc.hsas.report.entity.SalaryRptQueryInfo;

public class HkMpfTermRptParamHandler extends HkMpfRptParamHandler {
    @Override
    protected List<QFilter> parseFilters(FilterInfo filterInfo, SalaryRptQueryInfo salaryQueryInfo) {
        List<QFilter> qFilters = super.parseFilters(filterInfo, salaryQueryInfo);
        qFilters.addAll(addParseFilters(filterInfo));
        return qFilters;
    }
    public List<QFilter> addParseFilters(FilterInfo filterInfo){
        List<QFilter> filters = Lists.newArrayListWithCapacity(10);
        // Here the payrolldatetar date is matched against the employer contribution end date, not
        // a start date.
        QFilter yearMonthFilter = HkMpfRptQueryParamHelper.buildDateFilter(filterInfo,"payrolldatetar","hsbs_hkmpfemployesndet.ercontenddate");
        if (yearMonthFilter!=null){
            filters.add(yearMonthFilter);
        }
        // Departure dates are filtered by the resignstartdate and resignenddate range; a null
        // result means no range was given.
        QFilter resignDateFilter = HkMpfRptQueryParamHelper.buildDataRangeFilter(filterInfo,"resignstartdate","resignenddate","hsbs_terminationinfosndet.departdate");
        if (resignDateFilter!=null){
            filters.add(resignDateFilter);
        }
        // emppayenddate applies to the employer contribution end date and emplopayendtdate to the
        // employee one. Each is added only when its builder returns a filter.
        QFilter empPayEndDateFilter = HkMpfRptQueryParamHelper.buildDataLargeFilter(filterInfo,"emppayenddate","hsbs_hkmpfemployesndet.ercontenddate");
        if (empPayEndDateFilter!=null){
            filters.add(empPayEndDateFilter);
        }
        QFilter emplPayEndDateFilter = HkMpfRptQueryParamHelper.buildDataLargeFilter(filterInfo,"emplopayendtdate","hsbs_hkmpfemployesndet.eecontenddate");
        if (emplPayEndDateFilter!=null){
            filters.add(emplPayEndDateFilter);
        }
        return filters;
    }
}
