// Stand-in for the host's ConditionFieldTypeEnum: the data-type codes of fields offered in field pickers.
package kd.swc.hsbp.common.enums;

public enum ConditionFieldTypeEnum {
    TYPE_ID("id"),
    TYPE_TEXT("text"),
    TYPE_ENUM("enum"),
    TYPE_DATE("date"),
    TYPE_NUM("num");

    private final String code;

    ConditionFieldTypeEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
