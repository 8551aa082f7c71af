/*
 * Lists the two employment change events, each pairing a short string code with a multi-language
 * label. getName resolves the label through the bridge's loadKDString on every call, so nothing is
 * cached here.
 */
package kd.hrgsc.hkd.hsas.common.enums;

import kd.hr.hbp.common.model.MultiLangEnumBridge;

/**
 * 雇佣变动事件枚举
 */
public enum ChangeEventEnum {
    /**
     * Codes do not follow declaration order: ADD_EMPLOYEE is "1" and END_EMPLOYEE is "0", so
     * persist getCode() rather than ordinal().
     */
    ADD_EMPLOYEE("1", new MultiLangEnumBridge("新增雇员","ChangeEventEnum_1","hrgsc-hkd-hsas-common")),
    END_EMPLOYEE("0", new MultiLangEnumBridge("结束雇佣", "ChangeEventEnum_2", "hrgsc-hkd-hsas-common"));

    private final String code;

    private final MultiLangEnumBridge desc;

    ChangeEventEnum(String code, MultiLangEnumBridge desc) {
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
