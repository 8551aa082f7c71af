/*
 * Declares SalaryMpfRptExtPlugin, an ISalaryMpfRptExtPlugin implementation with no members.
 */
package kd.hrgsc.hkd.hsas.formplugin.salarytax;

public class SalaryMpfRptExtPlugin implements ISalaryMpfRptExtPlugin{

}
