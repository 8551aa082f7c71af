/*
 * Maps each supported country to a numeric id, a two-letter number, a Chinese display value and an
 * i18n parameter. All four are fixed at construction and read back only through getters; there is
 * no lookup by any field.
 */
package kd.hrgsc.hkd.hsas.common.enums;

import kd.swc.hsbp.common.entity.SWCI18NParam;

/**
 * Country 国家代码枚举
 *
 */
public enum CountryEnum {
	CN(1000001L, "CN", "中国", new SWCI18NParam("CN", "CountryEnum_1", "hrgsc.hkd.hsas.common")),
	HK(1000003L, "HK", "中国香港", new SWCI18NParam("HK", "CountryEnum_1", "hrgsc.hkd.hsas.common"));

	/**
	 * Boxed Long, so compare with equals rather than ==, because values like 1000001L fall outside
	 * the small range the JVM caches.
	 */
	private final Long id;
	private final String number;
	private final String value;
	private final SWCI18NParam name;

	CountryEnum(Long id, String number, String value, SWCI18NParam name) {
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
