/*
 * Links each tax declaration form id to the number of its print template. getPrintNumByFormId is
 * the only way the pairs are read, since the fields have no getters.
 */
package kd.hrgsc.hkd.hsas.common.enums;

/**
 * description: 香港报税表单与打印模板的对应关系 <br>
 */
public enum HkTaxDeclirTemplateEnum {

    IR56B("hsas_hktaxdeclir56b","kdprint_hsas_hktaxdeclir56b_prtpl"),
    IR56E("hsas_hktaxdeclir56e","kdprint_hsas_hktaxdeclir56e_prtpl"),
    IR56F("hsas_hktaxdeclir56f","kdprint_hsas_hktaxdeclir56f_prtpl"),
    IR56G("hsas_hktaxdeclir56g","kdprint_hsas_hktaxdeclir56g_prtpl");

    private final String formId;
    private final String printNumber;

    /**
     * The second argument is the number of the form's print template.
     */
    HkTaxDeclirTemplateEnum(String formId, String printNumber) {
        this.formId = formId;
        this.printNumber = printNumber;
    }

    public static String getPrintNumByFormId(String formId){
        // A formId with no entry, including null, yields an empty string rather than null, so
        // callers should test for emptiness.
        for (HkTaxDeclirTemplateEnum type : HkTaxDeclirTemplateEnum.values()) {
            if (type.formId.equals(formId)) {
                return type.printNumber;
            }
        }
        return "";
    }

}
