// Stand-in for the host's print grid cell: the data source ("<entity>.<entryKey>") and field it shows.
package kd.bos.print.core.plugin.event.bo;

public class PWGridCellBo {
    private String dsPath;
    private String fieldKey;

    public PWGridCellBo(String dsPath, String fieldKey) {
        this.dsPath = dsPath;
        this.fieldKey = fieldKey;
    }

    public void setCellValue(String dsPath, String fieldKey) {
        this.dsPath = dsPath;
        this.fieldKey = fieldKey;
    }

    public String getDsPath() {
        return dsPath;
    }

    public String getFieldKey() {
        return fieldKey;
    }
}
