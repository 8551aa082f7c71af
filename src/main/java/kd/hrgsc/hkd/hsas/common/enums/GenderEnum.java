/*
 * Gender options carry a numeric id, a suffixed number, a one-letter output value and an i18n
 * name. Two static lookups translate a stored id or number into that one-letter value.
 */
package kd.hrgsc.hkd.hsas.common.enums;

import kd.swc.hsbp.common.entity.SWCI18NParam;

/**
 * @Description 性别
 */
public enum GenderEnum {
    MALE(1010L, "1010_S", "M", new SWCI18NParam("男性", "SexEnum_1", "hrgsc.hkd.hsas.common")),
    FEMALE(1020L, "1020_S", "F", new SWCI18NParam("女性", "SexEnum_2", "hrgsc.hkd.hsas.common")),
    UNKNOWN(1030L, "1030_S", "U", new SWCI18NParam("未知", "SexEnum_3", "hrgsc.hkd.hsas.common")),
    OTHER(1040L, "1040_S", "O", new SWCI18NParam("其他", "SexEnum_4", "hrgsc.hkd.hsas.common"));

    private final Long id;
    private final String number;
    private final String value;
    private final SWCI18NParam name;

    GenderEnum(Long id, String number, String value, SWCI18NParam name) {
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
	 * Scans the constants and calls equals on each constant's Long id, so a null or unknown id
	 * returns null rather than throwing; for example, 1020L gives "F".
	 */
	public static String getValueById(Long id) {
		for (GenderEnum value : GenderEnum.values()) {
			if (value.id.equals(id)) {
				return value.value;
			}
		}
		return null;
	}

	/**
	 * Same scan keyed on number: getValueByNumber("1030_S") returns "U", and a null or unknown
	 * number returns null.
	 */
	public static String getValueByNumber(String number) {
		for (GenderEnum value : GenderEnum.values()) {
			if (value.number.equals(number)) {
				return value.value;
			}
		}
		return null;
	}
}
