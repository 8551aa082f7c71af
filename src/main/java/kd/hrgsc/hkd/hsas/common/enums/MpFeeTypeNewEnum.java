/*
 * Fee type codes for a newer classification: NEW, INTRA_GROUP, EXEMPT, EXPATRIATE and EXIST. Each
 * code is paired with a multi-language label, and getName loads that label on each call. There is
 * no lookup from code to constant.
 */
package kd.hrgsc.hkd.hsas.common.enums;

import kd.hr.hbp.common.model.MultiLangEnumBridge;

/**
 * description: MpFeeTypeNewEnum <br>
 */
public enum MpFeeTypeNewEnum {

    /**
     * Code strings equal the constant names, so valueOf(code) would also resolve them.
     */
    NEW("NEW", new MultiLangEnumBridge("NEW", "MpFeeTypeNewEnum_1", "hrgsc-hkd-hsas-common")),
    INTRA_GROUP("INTRA_GROUP", new MultiLangEnumBridge("INTRA_GROUP", "MpFeeTypeNewEnum_2", "hrgsc-hkd-hsas-common")),
    EXEMPT("EXEMPT", new MultiLangEnumBridge("EXEMPT", "MpFeeTypeNewEnum_3", "hrgsc-hkd-hsas-common")),
    EXPATRIATE("EXPATRIATE", new MultiLangEnumBridge("EXPATRIATE", "MpFeeTypeNewEnum_4", "hrgsc-hkd-hsas-common")),
    EXIST("EXIST", new MultiLangEnumBridge("EXIST", "MpFeeTypeNewEnum_5", "hrgsc-hkd-hsas-common"));

    private final String code;
    private final MultiLangEnumBridge name;

    MpFeeTypeNewEnum(String code, MultiLangEnumBridge name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name.loadKDString();
    }
}
