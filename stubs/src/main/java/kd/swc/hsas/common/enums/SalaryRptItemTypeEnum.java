// Stand-in for the host's salary-report item types: the salary-item type, whose code prefixes item columns ("item_<id>").
package kd.swc.hsas.common.enums;

public enum SalaryRptItemTypeEnum {
    ITEM("item", "hsbs_salaryitem");

    private final String code;
    private final String entityCode;

    SalaryRptItemTypeEnum(String code, String entityCode) {
        this.code = code;
        this.entityCode = entityCode;
    }

    public String getCode() {
        return code;
    }

    /** The type of that code, or null. */
    public static SalaryRptItemTypeEnum getEnumByCode(String code) {
        for (SalaryRptItemTypeEnum e : values()) {
            if (e.code.equals(code)) {
                return e;
            }
        }
        return null;
    }

    /** The code of the type whose items live in that entity, or null. */
    public static String getCodeByEntityCode(String entityCode) {
        for (SalaryRptItemTypeEnum e : values()) {
            if (e.entityCode.equals(entityCode)) {
                return e.code;
            }
        }
        return null;
    }
}
