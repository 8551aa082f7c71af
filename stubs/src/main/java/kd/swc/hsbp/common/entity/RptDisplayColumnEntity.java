// Stand-in for the host's report display column: one node of a report's column tree (code, name, alias, type, width,
// custom parameters and child nodes; alignment and secondary header are not shown).
package kd.swc.hsbp.common.entity;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RptDisplayColumnEntity {
    private String fieldValue;
    private String fieldName;
    private String fieldAlias;
    private int columnWidth;
    private String fieldType;
    private final Map<String, String> customParams = new LinkedHashMap<>();
    private List<RptDisplayColumnEntity> children;

    public String getFieldValue() {
        return fieldValue;
    }

    public void setFieldValue(String fieldValue) {
        this.fieldValue = fieldValue;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getFieldAlias() {
        return fieldAlias;
    }

    public void setFieldAlias(String fieldAlias) {
        this.fieldAlias = fieldAlias;
    }

    /**
     * The alignment is dropped here, and setSecondaryHeader below drops its value too, while the
     * host entity keeps both for the column.
     */
    public void setAlignment(String alignment) {
    }

    public int getColumnWidth() {
        return columnWidth;
    }

    public void setColumnWidth(int columnWidth) {
        this.columnWidth = columnWidth;
    }

    public String getFieldType() {
        return fieldType;
    }

    public void setFieldType(String fieldType) {
        this.fieldType = fieldType;
    }

    public void setSecondaryHeader(String secondaryHeader) {
    }

    public Map<String, String> getCustomParams() {
        return customParams;
    }

    public void addCustomParam(String key, String value) {
        customParams.put(key, value);
    }

    public List<RptDisplayColumnEntity> getChildren() {
        return children;
    }

    public void setChildren(List<RptDisplayColumnEntity> children) {
        this.children = children;
    }
}
