// Stand-in for the host's salary-report extension point: every method has a default that does nothing.
package kd.sdk.swc.hsas.formplugin.extpoint.salaryrpt;

import kd.sdk.swc.hsas.common.events.salaryrpt.BuildRptDataRuleFilterEventArgs;
import kd.sdk.swc.hsas.common.events.salaryrpt.SalaryRptQueryParamEventArgs;

public interface ISalaryRptExtPlugin {
    default void beforeQueryAddExtFilter(SalaryRptQueryParamEventArgs args) {
    }

    default void beforeQueryAddDataRuleFilter(BuildRptDataRuleFilterEventArgs args) {
    }
}
