/*
 * Links each IR56 declaration form id to an email template number and an i18n name. Callers start
 * from a form id and use getIR56SeriesEmailEnumByFormId to reach the constant, then read its
 * number or name through the getters.
 */
package kd.hrgsc.hkd.hsas.common.enums;

import kd.swc.hsbp.common.entity.SWCI18NParam;

/**
 * description: IR56 系列报税表单与邮件模板的对应关系 <br>
 */
public enum IR56SeriesEmailEnum {

    /**
     * The first argument of each i18n parameter repeats that constant's email template number.
     */
    IR56B("hsas_hktaxdeclir56b", "hsas_hktaxdeclir56b_email",new SWCI18NParam("hsas_hktaxdeclir56b_email", "IR56SeriesEmailEnum_1", "hrgsc.hkd.hsas.common")),
    IR56E("hsas_hktaxdeclir56e", "hsas_hktaxdeclir56e_email",new SWCI18NParam("hsas_hktaxdeclir56e_email", "IR56SeriesEmailEnum_2", "hrgsc.hkd.hsas.common")),
    IR56F("hsas_hktaxdeclir56f", "hsas_hktaxdeclir56f_email",new SWCI18NParam("hsas_hktaxdeclir56f_email", "IR56SeriesEmailEnum_3", "hrgsc.hkd.hsas.common")),
    IR56G("hsas_hktaxdeclir56g", "hsas_hktaxdeclir56g_email",new SWCI18NParam("hsas_hktaxdeclir56g_email", "IR56SeriesEmailEnum_4", "hrgsc.hkd.hsas.common")),
    ;

    private final String formId;
    private final String number;
    private final SWCI18NParam name;

    IR56SeriesEmailEnum(String formId, String number, SWCI18NParam name) {
        this.formId = formId;
        this.number = number;
        this.name = name;
    }

    public String getFormId() {
        return formId;
    }

    public String getNumber() {
        return number;
    }

    public SWCI18NParam getName() {
        return name;
    }

    /**
     * Returns null when nothing matches, including for a null formId, because equals is called on
     * the constant's field. Callers must null-check, unlike getPrintNumByFormId, which returns an
     * empty string.
     */
    public static IR56SeriesEmailEnum getIR56SeriesEmailEnumByFormId(String formId) {
        for (IR56SeriesEmailEnum value : IR56SeriesEmailEnum.values()) {
            if (value.formId.equals(formId)) {
                return value;
            }
        }
        return null;
    }
}
