/*
 * Holds the single supported currency with its numeric id, its number "HKD", a Chinese display
 * value and an i18n parameter. These are exposed only through getters, with no lookup method.
 */
package kd.hrgsc.hkd.hsas.common.enums;

import kd.swc.hsbp.common.entity.SWCI18NParam;

/**
 * Currency 币码枚举
 *
 */
public enum CurrencyEnum {
	HK(2L, "HKD", "港币", new SWCI18NParam("HK", "CurrencyEnum_1", "hrgsc.hkd.hsas.common"));

	private final Long id;
	private final String number;
	private final String value;
	private final SWCI18NParam name;

	CurrencyEnum(Long id, String number, String value, SWCI18NParam name) {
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
}
