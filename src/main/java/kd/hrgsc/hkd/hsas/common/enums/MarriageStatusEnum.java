/*
 * Marital status options carry a numeric id, a suffixed number, an output value and an i18n name.
 * getValueById converts a stored id into that output value.
 */
package kd.hrgsc.hkd.hsas.common.enums;

import kd.swc.hsbp.common.entity.SWCI18NParam;

/**
 * @Description 婚姻状态
 */
public enum MarriageStatusEnum {
    /**
     * The value field is not unique: UNMARRIED and DIVORCED both give "1", MARRIED and WIDOWED
     * both give "2". The value therefore cannot be mapped back to one status.
     */
    UNMARRIED(1010L, "1010_S", "1", new SWCI18NParam("未婚", "MarriageStatusEnum_1", "hrgsc.hkd.hsas.common")),
    MARRIED(1020L, "1020_S", "2", new SWCI18NParam("已婚", "MarriageStatusEnum_2", "hrgsc.hkd.hsas.common")),
    DIVORCED(1030L, "1030_S", "1", new SWCI18NParam("离异", "MarriageStatusEnum_3", "hrgsc.hkd.hsas.common")),
    WIDOWED(1040L, "1040_S", "2", new SWCI18NParam("丧偶", "MarriageStatusEnum_4", "hrgsc.hkd.hsas.common")),
    OTHER(1050L, "1050_S","3",  new SWCI18NParam("其他", "MarriageStatusEnum_5", "hrgsc.hkd.hsas.common"));

    private final Long id;
    private final String number;
    private final String value;
    private final SWCI18NParam name;

    MarriageStatusEnum(Long id, String number, String value, SWCI18NParam name) {
        this.id = id;
        this.value = value;
        this.number = number;
        this.name = name;
    }

    public Long getId() {
        return id;
    }

    public String getNumber() {
        return number;
    }

    public SWCI18NParam getName() {
        return name;
    }

	public String getValue() {
		return value;
	}


    /**
     * Equals is called on each constant's id, so a null or unknown id returns null; for example,
     * 1030L (DIVORCED) gives "1".
     */
    public static String getValueById(Long id) {
        for (MarriageStatusEnum value : MarriageStatusEnum.values()) {
            if (value.id.equals(id)) {
                return value.value;
            }
        }
        return null;
    }
}
