// Stand-in for the host's salary-report column: code, caption, width, type, and whether it is read from the query
// entity (false for columns the report computes), frozen or hidden.
package kd.swc.hsas.report.entity;

public class SalaryRptColumnInfo {
    private final String fieldCode;
    private final String fieldName;
    private final int width;
    private final String fieldType;
    private boolean query;
    private final boolean freeze;
    private final boolean hide;

    public SalaryRptColumnInfo(String fieldCode, String fieldName, int width, String fieldType, boolean query,
            boolean freeze, boolean hide) {
        this.fieldCode = fieldCode;
        this.fieldName = fieldName;
        this.width = width;
        this.fieldType = fieldType;
        this.query = query;
        this.freeze = freeze;
        this.hide = hide;
    }

    public String getFieldCode() {
        return fieldCode;
    }

    public String getFieldName() {
        return fieldName;
    }

    public int getWidth() {
        return width;
    }

    public String getFieldType() {
        return fieldType;
    }

    public boolean isQuery() {
        return query;
    }

    public void setQuery(boolean query) {
        this.query = query;
    }

    public boolean isFreeze() {
        return freeze;
    }

    public boolean isHide() {
        return hide;
    }
}
