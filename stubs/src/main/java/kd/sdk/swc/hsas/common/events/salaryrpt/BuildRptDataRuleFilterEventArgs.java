// Stand-in for the host's data-rule filter event: the base filters, and the list an extension may put in their place.
package kd.sdk.swc.hsas.common.events.salaryrpt;

import java.util.List;

import kd.bos.entity.report.FilterInfo;
import kd.bos.orm.query.QFilter;

public class BuildRptDataRuleFilterEventArgs {
    private final FilterInfo filterInfo;
    private final List<QFilter> qFilters;
    private final List<QFilter> pageInfoFilters;
    private final String permEntityCode;
    private List<QFilter> resultDataRuleFilters;

    public BuildRptDataRuleFilterEventArgs(FilterInfo filterInfo, List<QFilter> qFilters, List<QFilter> pageInfoFilters,
            String permEntityCode) {
        this.filterInfo = filterInfo;
        this.qFilters = qFilters;
        this.pageInfoFilters = pageInfoFilters;
        this.permEntityCode = permEntityCode;
    }

    public FilterInfo getFilterInfo() {
        return filterInfo;
    }

    public List<QFilter> getQFilters() {
        return qFilters;
    }

    public List<QFilter> getPageInfoFilters() {
        return pageInfoFilters;
    }

    public String getPermEntityCode() {
        return permEntityCode;
    }

    public List<QFilter> getResultDataRuleFilters() {
        return resultDataRuleFilters;
    }

    public void setResultDataRuleFilters(List<QFilter> resultDataRuleFilters) {
        this.resultDataRuleFilters = resultDataRuleFilters;
    }
}
