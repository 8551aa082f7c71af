/*
 * Checks, on save, that a scheme's Excel layout settings fit the attached workbook. For each
 * record it opens the workbook from attachpath through HkMpfDecSchemeHelper and picks the sheet by
 * the 1-based datasheetindex. It takes the usable column letters from the width of the first row,
 * then checks titlerownum, titlecolstart, titlecolend and datastartrow against the sheet. The
 * first failing check adds its message and moves to the next record, so at most one layout error
 * is reported per record.
 */
package kd.hrgsc.hkd.hsas.opplugin.mpf.validators;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDBizException;
import kd.hrgsc.hkd.hsas.business.helper.mpf.HkMpfDecSchemeHelper;
import kd.hrgsc.hkd.hsas.constant.mpf.HkMpfDeclSchemeConstants;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.CellReference;

/**
 * 香港强积金-报表方案 Excel模板解析校验
 */
public class HkMpfDeclSchemeSaveValidator extends AbstractValidator implements HkMpfDeclSchemeConstants {

	@Override
	public void validate() {
		for (ExtendedDataEntity dataEntity : this.dataEntities) {
			DynamicObject data = dataEntity.getDataEntity();
			String filePath = data.getString("attachpath");
			try (Workbook workbook = HkMpfDecSchemeHelper.getWorkbookWithDefaultTemplate(filePath)) {

				int dataSheetIndex = data.getInt("datasheetindex");
				int sheetCount = workbook.getNumberOfSheets();
				// datasheetindex is 1-based: with 3 sheets, 3 passes and maps to getSheetAt(2),
				// while 4 is rejected here.
				if (dataSheetIndex > sheetCount) {
					addErrorMessage(dataEntity, ResManager.loadKDString("页签不存在，无法识别。",
							"HkMpfDeclSchemeSaveValidator_01", "hrgsc.hkd.hsas.opplugin", new Object[0]));
					continue;
				}
				// 上传的excel文件中的数据页签（有可能上传多个页签，需要选取正确的页签）
				Sheet sheet = workbook.getSheetAt(dataSheetIndex - 1);
				// getLastRowNum is 0-based, so a sheet whose last filled row is Excel row 10 gives
				// 9.
				int lastRowNum = sheet.getLastRowNum();
				// 第一行为空时视为页签格式错误
				Row row = sheet.getRow(0);

				if (row == null) {
					addErrorMessage(dataEntity, ResManager.loadKDString("页签格式错误，请重新选择页签！", "HkMpfDeclSchemeSaveValidator_08",
							"hrgsc.hkd.hsas.opplugin", new Object[0]));
					continue;
				}
				// getLastCellNum is one past the last cell index, so a first row filled through
				// column C gives 3 and the loop yields A, B, C. Start and end columns are
				// therefore limited to the width of row 0.
				short lastCellNum = row.getLastCellNum();
				List<String> columnList = new ArrayList<>(64);
				for (short columnIndex = 0; columnIndex < lastCellNum; columnIndex++) {
					String columnLetter = CellReference.convertNumToColString(columnIndex);
					columnList.add(columnLetter);
				}
				int titleRowNum = data.getInt("titlerownum");
				// 列名起始行超过最后一行的行号时报错 (titleRowNum is 1-based, lastRowNum 0-based)
				if (titleRowNum > lastRowNum + 1) {
					addErrorMessage(dataEntity,
							ResManager.loadKDString("报表列名起始行大于Excel文件上的行数。", "HkMpfDeclSchemeSaveValidator_02", "hrgsc.hkd.hsas.opplugin", new Object[0]));
					continue;
				}
				String titleColStart = data.getString("titlecolstart");
				String titleColEnd = data.getString("titlecolend");
				if (!columnList.contains(titleColStart)) {
					addErrorMessage(dataEntity,
							ResManager.loadKDString("输入的起始列无法识别。", "HkMpfDeclSchemeSaveValidator_03", "hrgsc.hkd.hsas.opplugin", new Object[0]));
					continue;
				}
				if (!columnList.contains(titleColEnd)) {
					addErrorMessage(dataEntity,
							ResManager.loadKDString("输入的结束列无法识别。", "HkMpfDeclSchemeSaveValidator_04", "hrgsc.hkd.hsas.opplugin", new Object[0]));
					continue;
				}
				// indexOf gives positions in A, B, C order, so start C with end A fails (2 > 0),
				// while equal letters pass.
				if (columnList.indexOf(titleColStart) > columnList.indexOf(titleColEnd)) {
					addErrorMessage(dataEntity,
							ResManager.loadKDString("结束列不能在起始列前面。", "HkMpfDeclSchemeSaveValidator_05", "hrgsc.hkd.hsas.opplugin", new Object[0]));
					continue;
				}
				int dataStartRow = data.getInt("datastartrow");
				// Data must start after all existing content: with lastRowNum 9 (Excel row 10),
				// datastartrow 10 is rejected and 11 is accepted. No continue follows because this is
				// the last check.
				if (dataStartRow <= lastRowNum + 1) {
					addErrorMessage(dataEntity,
							ResManager.loadKDString("输入的报表数据起始行在Excel文件上已有数据，请输入大于Excel数据行的值。", "HkMpfDeclSchemeSaveValidator_06", "hrgsc.hkd.hsas.opplugin", new Object[0]));
				}
			} catch (IOException e) {
				// An IOException from opening or closing the workbook stops validation of all
				// remaining records instead of adding a per-record error.
				throw new KDBizException(e,
						new ErrorCode("500", ResManager.loadKDString("excel解析异常，请联系管理员。", "HkMpfDeclSchemeSaveValidator_07",
								"hrgsc.hkd.hsas.opplugin", new Object[0])), new Object[0]);
			}
		}
	}
}
