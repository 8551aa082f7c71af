// Stand-in for the host's report-filter event: the filter list an extension may change.
package kd.sdk.swc.hsas.common.events.salaryrpt;

import java.util.List;

import kd.bos.entity.report.ReportQueryParam;
import kd.bos.orm.query.QFilter;

public class SalaryRptQueryParamEventArgs {
    private final List<QFilter> filters;

    public SalaryRptQueryParamEventArgs(ReportQueryParam queryParam, List<QFilter> filters) {
        this.filters = filters;
    }

    public List<QFilter> getFilters() {
        return filters;
    }
}
