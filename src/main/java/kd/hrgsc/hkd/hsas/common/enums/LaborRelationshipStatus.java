/*
 * Labour relationship status with a numeric id, a suffixed number and an i18n name. Only ACTIVE is
 * defined, and two static lookups resolve a stored id or number back to the constant. Both lookups
 * return null when nothing matches.
 */
package kd.hrgsc.hkd.hsas.common.enums;

import kd.swc.hsbp.common.entity.SWCI18NParam;

public enum LaborRelationshipStatus {
    ACTIVE(1010L, "1010_S", new SWCI18NParam("在职", "LaborRelationshipStatus_1", "hrgsc.hkd.hsas.common"));

    private final Long id;
    private final String number;
    private final SWCI18NParam name;

    LaborRelationshipStatus(Long id, String number, SWCI18NParam name) {
        this.id = id;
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

    /**
     * Compares each constant's id with equals, so any id other than 1010L, including null, returns
     * null. An id is never matched by reference.
     */
    public static LaborRelationshipStatus getById(Long id) {
        for (LaborRelationshipStatus value : LaborRelationshipStatus.values()) {
            if (value.id.equals(id)) {
                return value;
            }
        }
        return null;
    }

    /**
     * getByNumber("1010_S") returns ACTIVE, while any other string or null returns null.
     */
    public static LaborRelationshipStatus getByNumber(String number) {
        for (LaborRelationshipStatus value : LaborRelationshipStatus.values()) {
            if (value.number.equals(number)) {
                return value;
            }
        }
        return null;
    }
}
