// Stand-in for the host's ExcelUtil: the display text of a workbook cell.
package kd.bos.helper;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormatter;

public final class ExcelUtil {
    private ExcelUtil() {
    }

    public static String getCellValue(Cell cell) {
        return cell == null ? "" : new DataFormatter().formatCellValue(cell);
    }
}
