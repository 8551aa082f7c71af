// Stand-in for the host's data-rule filter event: the base filters, and the list an extension may put in their place.
package kd.sdk.swc.hsas.common.events.salaryrpt;

import java.util.List;

import kd.bos.entity.report.FilterInfo;
import kd.bos.orm.query.QFilter;

public class BuildRptDataRuleFilterEventArgs {
    private final List<QFilter> qFilters;
    private final String permEntityCode;

    public BuildRptDataRuleFilterEventArgs(FilterInfo filterInfo, List<QFilter> qFilters, List<QFilter> pageInfoFilters,
            String permEntityCode) {
        this.qFilters = qFilters;
        this.permEntityCode = permEntityCode;
    }

    public List<QFilter> getQFilters() {
        return qFilters;
    }

    public String getPermEntityCode() {
        return permEntityCode;
    }

    /** No extension is registered here, so none puts other filters in their place. */
    public List<QFilter> getResultDataRuleFilters() {
        return null;
    }
}
