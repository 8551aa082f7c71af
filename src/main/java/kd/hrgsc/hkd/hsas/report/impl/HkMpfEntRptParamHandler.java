/*
 * Builds the query filters for a second MPF report. It adds a payrolldatetar date filter on the
 * employee contribution start date when that date is set, and an optional entry-date range, to the
 * filters of the common MPF handler.
 */
package kd.hrgsc.hkd.hsas.report.impl;

import com.google.common.collect.Lists;

import java.util.List;

import kd.bos.entity.report.FilterInfo;
import kd.bos.orm.query.QFilter;
import kd.hrgsc.hkd.hsas.business.helper.mpf.HkMpfRptQueryParamHelper;
import kd.swc.hsas.report.entity.SalaryRptQueryInfo;

public class HkMpfEntRptParamHandler extends HkMpfRptParamHandler{
    @Override
    protected List<QFilter> parseFilters(FilterInfo filterInfo, SalaryRptQueryInfo salaryQueryInfo) {
        List<QFilter> qFilters = super.parseFilters(filterInfo, salaryQueryInfo);
        qFilters.addAll(addParseFilters(filterInfo));
        return qFilters;
    }

    public List<QFilter> addParseFilters(FilterInfo filterInfo){
        List<QFilter> filters = Lists.newArrayListWithCapacity(10);
        // Unlike the other subclasses, this filter checks only the employee contribution start
        // date.
        QFilter yearMonthFilter = HkMpfRptQueryParamHelper.buildDateFilter(filterInfo,"payrolldatetar","hsbs_hkmpfemployesndet.eecontstartdate");
        if (yearMonthFilter!=null){
            filters.add(yearMonthFilter);
        }
        // The range is read from entrystartdata and entryenddata and applied to
        // hsbs_empentrelsndet.entrydate. A null result means it is not added.
        QFilter  entryDataFilter= HkMpfRptQueryParamHelper.buildDataRangeFilter(filterInfo,"entrystartdata","entryenddata","hsbs_empentrelsndet.entrydate");
        if (entryDataFilter!=null){
            filters.add(entryDataFilter);
        }
        return filters;
    }
}
