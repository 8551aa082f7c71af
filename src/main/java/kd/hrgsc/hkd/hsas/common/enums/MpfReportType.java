/*
 * Ties each MPF report form id to a fixed Chinese report name. The names are plain strings, not
 * i18n parameters.
 */
package kd.hrgsc.hkd.hsas.common.enums;

/**
 * description: MpfReportType <br>
 */
public enum MpfReportType {

    EMP("hsas_hkmpfemprpt", "在职MPF报表"),
    ENTR("hsas_hkmpfentrpt", "新入职MPF报表"),
    TERM("hsas_hkmpftermrpt", "离职MPF报表"),
    ;

    private final String formId;
    private final String name;

    MpfReportType(String formId, String name) {
        this.formId = formId;
        this.name = name;
    }

    /**
     * An unmatched or null formId returns a fixed placeholder name instead of null, so callers
     * always get a displayable string.
     */
    public static String getNameByFormId(String formId) {
        for (MpfReportType type : MpfReportType.values()) {
            if (type.formId.equals(formId)) {
                return type.name;
            }
        }
        return "未知报表";
    }
}
