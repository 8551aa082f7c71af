// Stand-in for the host's report-filter event: the query parameter and the filter list an extension may change.
package kd.sdk.swc.hsas.common.events.salaryrpt;

import java.util.List;

import kd.bos.entity.report.ReportQueryParam;
import kd.bos.orm.query.QFilter;

public class SalaryRptQueryParamEventArgs {
    private final ReportQueryParam queryParam;
    private final List<QFilter> filters;

    public SalaryRptQueryParamEventArgs(ReportQueryParam queryParam, List<QFilter> filters) {
        this.queryParam = queryParam;
        this.filters = filters;
    }

    public ReportQueryParam getQueryParam() {
        return queryParam;
    }

    public List<QFilter> getFilters() {
        return filters;
    }
}
