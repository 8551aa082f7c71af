/*
 * Builds the query filters for one MPF report. It takes every filter from the common MPF handler
 * and, when payrolldatetar is set, appends a date filter built from it against the employee
 * contribution start and end dates.
 */
package kd.hrgsc.hkd.hsas.report.impl;

import com.google.common.collect.Lists;

import java.util.List;

import kd.bos.entity.report.FilterInfo;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.hrgsc.hkd.hsas.business.helper.mpf.HkMpfRptQueryParamHelper;
import kd.swc.hsas.report.entity.SalaryRptQueryInfo;

public class HkMpfEnpRptParamHandler extends HkMpfRptParamHandler {
    private static final Log logger = LogFactory.getLog(HkMpfEnpRptParamHandler.class);
    @Override
    protected List<QFilter> parseFilters(FilterInfo filterInfo, SalaryRptQueryInfo salaryQueryInfo) {
        // The base class builds a fresh list on each call, so appending this report's filters to
        // it changes nothing shared.
        List<QFilter> qFilters = super.parseFilters(filterInfo, salaryQueryInfo);
        qFilters.addAll(addParseFilters(filterInfo));
        return qFilters;
    }

    public List<QFilter> addParseFilters(FilterInfo filterInfo){
        List<QFilter> filters = Lists.newArrayListWithCapacity(10);
        QFilter yearMonthFilter = HkMpfRptQueryParamHelper.buildDateFilter(filterInfo,"payrolldatetar","hsbs_hkmpfemployesndet.eecontstartdate","hsbs_hkmpfemployesndet.eecontenddate");
        if (yearMonthFilter!=null){
            filters.add(yearMonthFilter);
        }
        // Logs the extra filters at info level each time the report is queried.
        logger.info("HkMpfEnpRptParamHandler#addParseFilters :{}",filters);
        return filters;
        }
    }
