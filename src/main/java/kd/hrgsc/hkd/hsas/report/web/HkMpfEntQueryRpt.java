/*
 * Reuses the batched report query of HkMpfQueryRpt unchanged and only supplies
 * HkMpfEntRptParamHandler to build the query parameters for this report.
 */
package kd.hrgsc.hkd.hsas.report.web;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hrgsc.hkd.hsas.report.impl.HkMpfEntRptParamHandler;
import kd.swc.hsas.report.api.SalaryRptParamHandler;

public class HkMpfEntQueryRpt extends HkMpfQueryRpt {

	private static final Log LOGGER = LogFactory.getLog(HkMpfEntQueryRpt.class);

	@Override
	protected SalaryRptParamHandler getRptQueryParamHandler() {
		return new HkMpfEntRptParamHandler();
	}
}
