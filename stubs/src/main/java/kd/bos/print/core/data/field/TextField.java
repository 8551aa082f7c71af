// Stand-in for the host's print text field: a text value (booleans as "true"/"false") with its display text (combo caption).
package kd.bos.print.core.data.field;

public class TextField extends Field {
    private String value;
    private String displayVal;

    public TextField() {
    }

    public TextField(String value) {
        this.value = value;
    }

    @Override
    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /** The combo caption; the value itself for other fields. */
    public String getDisplayVal() {
        return displayVal != null ? displayVal : value;
    }

    public void setDisplayVal(String displayVal) {
        this.displayVal = displayVal;
    }
}
