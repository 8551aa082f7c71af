/*
 * Member status codes N, E and T, each with a multi-language label. getName resolves that label
 * through loadKDString on each call.
 */
package kd.hrgsc.hkd.hsas.common.enums;

import kd.hr.hbp.common.model.MultiLangEnumBridge;

public enum MemberStatusEnum {
    /**
     * Each label's default text is the same letter as its code.
     */
    MEMBER_STATUS_N("N", new MultiLangEnumBridge("N", "MemberStatusEnum_1", "hrgsc-hkd-hsas-common")),
    MEMBER_STATUS_E("E", new MultiLangEnumBridge("E", "MemberStatusEnum_2", "hrgsc-hkd-hsas-common")),
    MEMBER_STATUS_T("T", new MultiLangEnumBridge("T", "MemberStatusEnum_3", "hrgsc-hkd-hsas-common"));

    private final String code;
    private final MultiLangEnumBridge desc;

    MemberStatusEnum(String code, MultiLangEnumBridge desc) {
        this.code = code;
        this.desc = desc;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return desc.loadKDString();
    }

}
