// Stand-in for the host's salary-report column: code, caption, type, and whether it is read from the query
// entity (false for columns the report computes).
package kd.swc.hsas.report.entity;

public class SalaryRptColumnInfo {
    private final String fieldCode;
    private final String fieldName;
    private final String fieldType;
    private boolean query;

    public SalaryRptColumnInfo(String fieldCode, String fieldName, int width, String fieldType, boolean query,
            boolean freeze, boolean hide) {
        this.fieldCode = fieldCode;
        this.fieldName = fieldName;
        this.fieldType = fieldType;
        this.query = query;
    }

    public String getFieldCode() {
        return fieldCode;
    }

    public String getFieldName() {
        return fieldName;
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
}
