package kd.hrgsc.hkd.hsas.formplugin.salarytax;

import kd.sdk.swc.hsas.formplugin.extpoint.salaryrpt.ISalaryRptExtPlugin;

/**
 * 强积金申报表扩展
 **/
public interface ISalaryMpfRptExtPlugin extends ISalaryRptExtPlugin {
}
