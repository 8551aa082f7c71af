/*
 * Reuses the batched report query of HkMpfQueryRpt unchanged and only swaps in
 * HkMpfEnpRptParamHandler to build the query parameters for this report.
 */
package kd.hrgsc.hkd.hsas.report.web;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hrgsc.hkd.hsas.report.impl.HkMpfEnpRptParamHandler;
import kd.swc.hsas.report.api.SalaryRptParamHandler;

public class HkMpfEnPQueryRpt extends HkMpfQueryRpt {
    private static final Log logger = LogFactory.getLog(HkMpfEnPQueryRpt.class);

    @Override
    protected SalaryRptParamHandler getRptQueryParamHandler() {
        return new HkMpfEnpRptParamHandler();
    }
}
