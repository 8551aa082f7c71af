/*
 * Reuses the shared MPF report form behaviour unchanged and adds no members of its own.
 */
package kd.hrgsc.hkd.hsas.formplugin.web.report;

public class HkMpfTermFormRptPlugin extends HkMpfFormRptPlugin {
}
