/*
 * This save operation for an MPF declaration scheme adds a save validator. When the save comes
 * from an Excel import, it also builds the scheme entries from the title row of the uploaded
 * workbook. onPreparePropertys loads the import settings. beforeExecuteOperationTransaction runs
 * initExcelData only when the operation option saveType is "excelPC". For each record created with
 * createway "1", it opens the workbook at attachpath, finds the title row and the configured
 * column range, and appends one entry per column of that range, named by its title cell (blank
 * where the title row has none).
 */
package kd.hrgsc.hkd.hsas.opplugin.mpf;

import java.io.IOException;
import java.util.List;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.bos.exception.KDBizException;
import kd.bos.helper.ExcelUtil;
import kd.hrgsc.hkd.hsas.business.helper.mpf.HkMpfDecSchemeHelper;
import kd.hrgsc.hkd.hsas.constant.mpf.HkMpfDeclSchemeConstants;
import kd.hrgsc.hkd.hsas.opplugin.mpf.validators.HkMpfDeclSchemeSaveValidator;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.CellReference;

/**
 * 强制供款申报表方案保存服务
 *
 */
public class HkMpfDeclSchemeSaveOp extends AbstractOperationServicePlugIn implements HkMpfDeclSchemeConstants {
    @Override
    public void onAddValidators(AddValidatorsEventArgs e) {
        super.onAddValidators(e);
        e.addValidator(new HkMpfDeclSchemeSaveValidator());
    }

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        super.onPreparePropertys(e);
        // 附件路径、工作表索引、标题行号、标题列起始、标题列结束、数据起始行、创建方式
        List<String> fieldKeys = e.getFieldKeys();
        fieldKeys.add("attachpath");
        fieldKeys.add("datasheetindex");
        fieldKeys.add("titlerownum");
        fieldKeys.add("titlecolstart");
        fieldKeys.add("titlecolend");
        fieldKeys.add("datastartrow");
        fieldKeys.add("createway");
    }

    @Override
    public void beforeExecuteOperationTransaction(BeforeOperationArgs e) {
        super.beforeExecuteOperationTransaction(e);
        OperateOption option = getOption();
        DynamicObject[] dataEntities = e.getDataEntities();
        // 从excel导入
        String excelPcSave = option.getVariableValue("saveType", "");
        if ("excelPC".equals(excelPcSave)) {
            initExcelData(dataEntities);
        }
    }

    /**
     * 解析导入的excel到申报表方案分录
     */
    private static void initExcelData(DynamicObject[] dataEntities) {
        // 解析excel
        for (DynamicObject dataEntity : dataEntities) {
            String createWay = dataEntity.getString("createway");
            // Records with any other creation way keep their entries as they are.
            if ("1".equals(createWay)) {
                String filePath = dataEntity.getString("attachpath");
                int dataSheetIndex = dataEntity.getInt("datasheetindex");
                // try-with-resources closes the workbook. An IOException from opening or closing
                // it is rethrown as a KDBizException carrying a user-facing message.
                try (Workbook workbook = HkMpfDecSchemeHelper.getWorkbookWithDefaultTemplate(filePath)) {
                    // 获取工作表
                    Sheet sheet = workbook.getSheetAt(dataSheetIndex - 1);
                    Row row = sheet.getRow(dataEntity.getInt("titlerownum") - 1);
                    // getLastCellNum is one past the last cell index, so the loop below visits
                    // every cell position in the first row, whose width the save check allows for
                    // the start and end columns; the title row may be narrower or empty.
                    short lastCellNum = sheet.getRow(0).getLastCellNum();
                    int startIndex = -1, endIndex = -1;
                    String startColumnName = dataEntity.getString("titlecolstart");
                    String endColumnName = dataEntity.getString("titlecolend");
                    for (short columnIndex = 0; columnIndex < lastCellNum; columnIndex++) {
                        // 对应列号
                        String columnLetter = CellReference.convertNumToColString(columnIndex);
                        if (columnLetter.equals(startColumnName) && startIndex == -1) {
                            // 起始列赋值
                            startIndex = columnIndex;
                        }
                        if (columnLetter.equals(endColumnName)) {
                            // 结束列赋值
                            endIndex = columnIndex;
                        }
                    }
                    DynamicObjectCollection mpfDecSchEnt = dataEntity.getDynamicObjectCollection("hkmpfdeclschent");
                    int seq = 0;
                    // The range is inclusive, and seq restarts at 0 for each record. With
                    // titlecolstart "B" and titlecolend "D" the indexes are 1 to 3, giving three
                    // entries with seq 0, 1 and 2. If the end comes before the start, no entries
                    // are added.
                    for (int i = startIndex; i <= endIndex; i++) {
                        Cell cell = row == null ? null : row.getCell(i);
                        String columnLetter = CellReference.convertNumToColString(i);
                        String cellValue = ExcelUtil.getCellValue(cell);
                        // addNew appends to the entries already present; nothing here clears them
                        // first.
                        DynamicObject entity = mpfDecSchEnt.addNew();
                        entity.set("titlecolnum", columnLetter);
                        entity.set("ftitlename", cellValue);
                        entity.set("seq", seq++);
                    }
                } catch (IOException ignored) {
                    throw new KDBizException("解析Excel失败，请联系管理员。");
                }
            }
        }
    }
}
