/*
 * Lists the two fee type codes REE and CEE, each with a multi-language label that getName loads on
 * demand.
 */
package kd.hrgsc.hkd.hsas.common.enums;

import kd.hr.hbp.common.model.MultiLangEnumBridge;

/**
 * description: MpFeeTypeEnum <br>
 */
public enum MpFeeTypeEnum {

    REE("REE", new MultiLangEnumBridge("REE", "MpFeeTypeEnum_1", "hrgsc-hkd-hsas-common")),
    CEE("CEE", new MultiLangEnumBridge("CEE", "MpFeeTypeEnum_2", "hrgsc-hkd-hsas-common"));

    private final String code;
    private final MultiLangEnumBridge name;

    MpFeeTypeEnum(String code, MultiLangEnumBridge name) {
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
