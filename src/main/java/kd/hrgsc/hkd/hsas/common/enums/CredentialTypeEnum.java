/*
 * Describes identity document types by an internal code, a code used in spreadsheet exchange and
 * an i18n description. fromCode turns a stored internal code back into a constant and never
 * returns null.
 */
package kd.hrgsc.hkd.hsas.common.enums;

import kd.swc.hsbp.common.entity.SWCI18NParam;

/**
 * @Description 证件类型枚举
 */
public enum CredentialTypeEnum {
    /**
     * RESIDENT_ID and HK_MACAO_RESIDENCE_PERMIT share the excelCode "HKID", so an excelCode cannot
     * be mapped back to a single constant.
     */
    RESIDENT_ID("1010_S", "HKID", new SWCI18NParam("中国居民身份证", "CredentialTypeEnum_1", "hrgsc.hkd.hsas.common")),
    PASSPORT("1020_S", "PASSPORT", new SWCI18NParam("护照", "CredentialTypeEnum_2", "hrgsc.hkd.hsas.common")),
    HK_MACAO_RESIDENCE_PERMIT("1030_S", "HKID", new SWCI18NParam("港澳居民居住证", "CredentialTypeEnum_3", "hrgsc.hkd.hsas.common")),
    /**
     * OTHER has an empty excelCode and is the fallback that fromCode returns.
     */
    OTHER("9999_S", "", new SWCI18NParam("其他", "CredentialTypeEnum_4", "hrgsc.hkd.hsas.common")),
    ;

    private final String code;          // 编码
    private final String excelCode;        // EXCEL code
    private final SWCI18NParam descZh;        // 中文描述

    CredentialTypeEnum(String code, String excelCode, SWCI18NParam descZh) {
        this.code = code;
        this.excelCode = excelCode;
        this.descZh = descZh;
    }

    public String getCode() {
        return code;
    }

    public String getExcelCode() {
        return excelCode;
    }

    public SWCI18NParam getDescZh() {
        return descZh;
    }

    /**
     * 工具方法：根据编码获取枚举
     */
    public static CredentialTypeEnum fromCode(String code) {
        // Linear scan calling equals on each constant's own code, so a null argument matches
        // nothing and yields OTHER instead of throwing; fromCode("1020_S") gives PASSPORT,
        // fromCode("X") gives OTHER.
        for (CredentialTypeEnum type : values()) {
            if (type.getCode().equals(code)) {
                return type;
            }
        }
        return OTHER; // 无匹配时返回“其他”
    }
}
