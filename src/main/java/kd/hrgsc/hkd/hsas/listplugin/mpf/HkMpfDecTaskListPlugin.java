/*
 * List plugin for MPF declaration tasks: toolbar buttons export the selected tasks to Excel or
 * CSV, open the declaration scheme list, or open the export log. For an export, each selected
 * task's decltype resolves a scheme (MpfDecTaskTo), which supplies the query entity, the template
 * workbook, a 1-based sheet index and data start row, and column-letter mappings. The detail
 * primary keys are queried, a detail dataset is built and written into the template row by row.
 * The workbook is then uploaded as an attachment, or first flattened to CSV over a configured
 * column range, and the returned path is turned into a download URL, logged with start and end
 * times, and downloaded. beforeItemClick runs first and cancels either export if any selected task
 * has no matching scheme.
 */
package kd.hrgsc.hkd.hsas.listplugin.mpf;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.algo.DataSet;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.QueryEntityType;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDBizException;
import kd.bos.fileservice.FileItem;
import kd.bos.fileservice.FileService;
import kd.bos.fileservice.FileServiceFactory;
import kd.bos.form.FormShowParameter;
import kd.bos.form.control.events.BeforeItemClickEvent;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.list.BillList;
import kd.bos.list.IListView;
import kd.bos.list.ListShowParameter;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.orm.query.QFilter;
import kd.bos.url.UrlService;
import kd.bos.util.CollectionUtils;
import kd.bos.util.FileNameUtils;
import kd.bos.util.StringUtils;
import kd.hr.hbp.business.servicehelper.HRQueryEntityHelper;
import kd.hrgsc.hkd.hsas.business.MpfLogHelper;
import kd.hrgsc.hkd.hsas.business.SWCShowFormHelper;
import kd.hrgsc.hkd.hsas.business.helper.mpf.HkMpfDecSchemeHelper;
import kd.hrgsc.hkd.hsas.business.helper.mpf.HkMpfRptQueryHelper;
import kd.hrgsc.hkd.hsas.common.enums.CredentialTypeEnum;
import kd.hrgsc.hkd.hsas.common.enums.GenderEnum;
import kd.hrgsc.hkd.hsas.common.to.ExportLogTo;
import kd.hrgsc.hkd.hsas.common.to.MpfDecTaskTo;
import kd.hrgsc.hkd.hsas.common.to.MpfExportTo;
import kd.hrgsc.hkd.hsas.common.util.DateTimeUtils;
import kd.hrgsc.hkd.hsas.constant.mpf.HkMpfDeclTaskConstants;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.CreationHelper;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.CellReference;

/**
 * 香港强积金报表任务列表插件
 */
public class HkMpfDecTaskListPlugin extends AbstractListPlugin implements HkMpfDeclTaskConstants {

    /**
     * Relative download endpoint; setUrl puts the domain context URL in front of it and the
     * uploaded file path after it.
     */
    private static final String DOWNLOAD_PREFIX = "/attachment/download.do?path=";
    /**
     * Fallback extension for the Excel export, used when the scheme's file name has no usable
     * extension.
     */
    private static final String SUFFIX_XLSM = "xlsm";

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // Registers on the toolbar "toolbarap" so that beforeItemClick and itemClick receive the
        // button keys handled below.
        this.addItemClickListeners("toolbarap");
    }

    @Override
    public void beforeItemClick(BeforeItemClickEvent evt) {
        super.beforeItemClick(evt);
        String itemKey = evt.getItemKey();
        // Only the two export buttons are checked before the click; every other key passes through
        // unchanged.
        switch (itemKey) {
            case "export_excel":
            case "export_csv":
                // Runs before itemClick, so cancelling the event here stops the export before any
                // file is built.
                verifyExport(evt);
                break;
            default:
                break;
        }
    }

    @Override
    public void itemClick(ItemClickEvent evt) {
        super.itemClick(evt);
        String itemKey = evt.getItemKey();
        // Dispatches by toolbar key; unknown keys do nothing.
        switch (itemKey) {
            case "export_excel":
                exportExcel();
                break;
            case "export_csv":
                exportCSV();
                break;
            case "config":
                openMpfScheme();
                break;
            case "exportdetail":
                openExportDetail();
                break;
            default:
                break;
        }
    }

    /**
     * 打开配置方案
     */
    private void openMpfScheme() {
        // Opens the list of the "hsas_hkmpfdeclsch" entity, where the declaration schemes that
        // exports rely on are kept.
        ListShowParameter listShowParameter = SWCShowFormHelper.showListParameter("hsas_hkmpfdeclsch");
        this.getView().showForm(listShowParameter);
    }

    /**
     * 校验导出
     *
     * @param evt 导出事件
     */
    private void verifyExport(BeforeItemClickEvent evt) {
        // Stops at the first selected task whose decltype resolves to no scheme, shows that task's
        // number and cancels the click, so none of the selection is exported. With no selection it
        // returns without cancelling; the export handlers then return early because
        // getSelectedRowsObjects gives null.
        BillList billList = this.getControl("billlistap");
        ListSelectedRowCollection selectedRows = billList.getSelectedRows();
        Object[] primaryKeyValues = selectedRows.getPrimaryKeyValues();
        if (ObjectUtils.isEmpty(primaryKeyValues)) {
            return;
        }

        SWCDataServiceHelper mpfDecTaskHelper = new SWCDataServiceHelper("hsas_hkmpfdecltask");
        // The tasks are loaded here and again in getSelectedRowsObjects, because beforeItemClick
        // and itemClick are separate events.
        DynamicObject[] mpfTaskObjects = mpfDecTaskHelper.loadDynamicObjectArray(primaryKeyValues);
        for (DynamicObject mpfTaskObject : mpfTaskObjects) {
            String decType = mpfTaskObject.getString("decltype");
            DynamicObject mpfDecSchemeObject = HkMpfDecSchemeHelper.getMpfTaskObj(decType);
            if (mpfDecSchemeObject == null) {
                String msg = ResManager.loadKDString("编码：{0},没有匹配到对应的报表配置方案。",
                        "HkMpfDecTaskListPlugin_01", "hrgsc.hkd.hsas.listplugin",
                        new Object[]{mpfTaskObject.getString("number")});
                getView().showTipNotification(msg);
                evt.setCancel(true);
                return;
            }
        }
    }

    /**
     * 导出excel
     */
    private void exportExcel() {
        // Each selected task gets its own file, log record and download, with timing measured per
        // task.
        DynamicObject[] mpfTaskObjects = getSelectedRowsObjects();
        if (mpfTaskObjects == null) {
            return;
        }

        for (DynamicObject mpfTaskObject : mpfTaskObjects) {
            // The start and end times bracket querying, filling and uploading, and become the log
            // record's create and finish times.
            Date startTime = new Date();
            String url = exportSingleExcelTask(mpfTaskObject);
            Date endTime = new Date();
            setUrl(mpfTaskObject, url, startTime, endTime);
        }
    }

    /**
     * Shared by both exports; returns null rather than an empty array when nothing is selected, so
     * callers can return early.
     */
    private DynamicObject[] getSelectedRowsObjects() {
        BillList billList = this.getControl("billlistap");
        ListSelectedRowCollection selectedRows = billList.getSelectedRows();
        Object[] primaryKeyValues = selectedRows.getPrimaryKeyValues();
        if (ObjectUtils.isEmpty(primaryKeyValues)) {
            return null;
        }

        SWCDataServiceHelper mpfDecTaskHelper = new SWCDataServiceHelper("hsas_hkmpfdecltask");
        return mpfDecTaskHelper.loadDynamicObjectArray(primaryKeyValues);
    }

    /**
     * 按任务创建excel文件
     *
     * @param mpfTaskObject 强积金申报任务
     * @return 文件路径
     */
    private String exportSingleExcelTask(DynamicObject mpfTaskObject) {
        // The scheme was already checked to exist for each selected task in verifyExport.
        MpfDecTaskTo mpfDecTaskTo = HkMpfDecSchemeHelper.getMpfDecTaskTo(mpfTaskObject.getString("decltype"));
        List<Long> ids = queryDetailIds(mpfTaskObject, mpfDecTaskTo);

        DataSet detailDataSet = null;
        MpfExportTo mpfExportTo = new MpfExportTo();
        // Unlike the CSV export, the Excel export goes on with no detail rows: the dataset stays
        // null, the default MpfExportTo is used, and writeExcel returns the unfilled
        // template, which is still uploaded and downloaded.
        if (!CollectionUtils.isEmpty(ids)) {
            detailDataSet = buildDetailDataSet(mpfDecTaskTo, ids);
            mpfExportTo = getMpfExportTo(ids);
        }

        Workbook workbook = writeExcel(mpfDecTaskTo, detailDataSet, mpfExportTo);
        return saveWorkbookToTempFile(workbook, mpfTaskObject, mpfDecTaskTo);
    }

    /**
     * Carries the decimal scale that createCell uses to truncate BigDecimal amounts.
     */
    private static MpfExportTo getMpfExportTo(List<Long> ids) {
        MpfExportTo mpfExportTo = new MpfExportTo();
        mpfExportTo.setScale(getScale(ids));
        return mpfExportTo;
    }

    /**
     * Defaults to 2. Reads the currency of the first calculation person id through
     * caltask.payrollgroupv.currency, then that currency's amtprecision, so every row uses the
     * first record's precision; e.g. amtprecision 0 writes 123.45 as 123. Callers only call this
     * with a non-empty id list, which ids.get(0) needs.
     */
    private static int getScale(List<Long> ids) {
        int scale = 2;
        SWCDataServiceHelper serviceHelper = new SWCDataServiceHelper("hsas_calperson");
        DynamicObject calPersonObject = serviceHelper.queryOriginalOne("caltask.payrollgroupv.currency", ids.get(0));

        if (calPersonObject != null) {
            SWCDataServiceHelper currencyHelper = new SWCDataServiceHelper("bd_currency");
            DynamicObject currencyObject = currencyHelper.queryOriginalOne("amtprecision", calPersonObject.getLong("caltask.payrollgroupv.currency"));
            if (currencyObject != null) {
                scale = currencyObject.getInt("amtprecision");
            }
        }
        return scale;
    }

    /**
     * 导出csv
     */
    private void exportCSV() {
        DynamicObject[] mpfTaskObjects = getSelectedRowsObjects();
        if (mpfTaskObjects == null) {
            return;
        }

        // Same per-task loop as the Excel export, but each task becomes a CSV file.
        for (DynamicObject mpfTaskObject : mpfTaskObjects) {
            Date startTime = new Date();
            String url = exportSingleCSVTask(mpfTaskObject);
            Date endTime = new Date();
            setUrl(mpfTaskObject, url, startTime, endTime);
        }
    }

    private void setUrl(DynamicObject mpfTaskObject, String url, Date startTime, Date endTime) {
        // An empty path, as returned by the CSV export when there is no data, skips both the log
        // record and the download.
        if (StringUtils.isNotEmpty(url)) {
            // The full URL, not the bare file path, is what gets logged and passed to the browser
            // download.
            url = UrlService.getDomainContextUrl() + DOWNLOAD_PREFIX + url;
            saveExportLogRecord(mpfTaskObject, url, startTime, endTime);
            this.getView().download(url);
        }
    }

    private static void saveExportLogRecord(DynamicObject mpfTaskObject, String url, Date startTime, Date endTime) {
        // The log record stores the task's entity name and the download URL together with the
        // timing.
        ExportLogTo exportLogTo = new ExportLogTo(mpfTaskObject.getDataEntityType().getName(), url);
        exportLogTo.setCreateTime(startTime);
        exportLogTo.setFinishTime(endTime);
        MpfLogHelper.saveExportLogRecord(exportLogTo);
    }

    private String exportSingleCSVTask(DynamicObject mpfTaskObject) {
        MpfDecTaskTo mpfDecTaskTo = HkMpfDecSchemeHelper.getMpfDecTaskTo(mpfTaskObject.getString("decltype"));
        List<Long> ids = queryDetailIds(mpfTaskObject, mpfDecTaskTo);
        // With no detail ids the CSV export shows a tip and returns an empty path, which setUrl
        // treats as nothing to download.
        if (CollectionUtils.isEmpty(ids)) {
            getView().showTipNotification(ResManager.loadKDString("当前MPF提取表在薪资核算中暂无数据。",
                    "HkMpfDecTaskListPlugin_07", "hrgsc.hkd.hsas.listplugin", new Object[0]));
            return "";
        }

        MpfExportTo mpfExportTo = getMpfExportTo(ids);
        DataSet detailDataSet = buildDetailDataSet(mpfDecTaskTo, ids);
        // Guards against buildDetailDataSet returning null, again giving setUrl an empty path.
        if (ObjectUtils.isEmpty(detailDataSet)) {
            return "";
        }

        Workbook workbook = writeExcel(mpfDecTaskTo, detailDataSet, mpfExportTo);
        return convertWorkbookToCsv(workbook, mpfDecTaskTo, mpfTaskObject);
    }

    /**
     * 查询明细数据ID
     *
     * @param mpfTaskObject     强积金任务对象
     * @param mpfDecTaskTo      强积金申报任务类型对象
     * @return 明细数据ID
     */
    private List<Long> queryDetailIds(DynamicObject mpfTaskObject, MpfDecTaskTo mpfDecTaskTo) {
        List<QFilter> qFilterByEntity = HkMpfDecSchemeHelper.getQFilterByEntity(mpfTaskObject);
        // The query entity comes from the scheme's query entity code, and the cast requires that
        // entity to be a query entity type.
        QueryEntityType queryEntityType = (QueryEntityType) EntityMetadataCache.getDataEntityType(mpfDecTaskTo.getQueryEntityCode());
        List<Object> pks = HRQueryEntityHelper.getInstance().queryAllPkByKSql(queryEntityType, qFilterByEntity.toArray(new QFilter[0]), null);
        if (CollectionUtils.isEmpty(pks)) {
            // Returns null rather than an empty list; both callers test with
            // CollectionUtils.isEmpty, which covers both.
            return null;
        }

        // Keys are converted through their string form, so any numeric key type becomes Long; a
        // non-numeric key would throw NumberFormatException.
        return pks.stream()
                .map(o -> Long.valueOf(String.valueOf(o)))
                .collect(Collectors.toList());
    }

    /**
     * 构建明细数据
     *
     * @param mpfDecTaskTo 强积金数据
     * @param ids          核算数据ID
     * @return 明细数据
     */
    private DataSet buildDetailDataSet(MpfDecTaskTo mpfDecTaskTo, List<Long> ids) {
        // The scheme's salary item ids are passed under the single key "item", and every mapped
        // salary item column is declared with data type "amount", so those columns come back as
        // amounts.
        List<Long> salaryItemId = mpfDecTaskTo.getSalaryItemId();
        Collection<String> itemValues = mpfDecTaskTo.getSalaryItemMapping().values();
        Map<String, List<Long>> querySalaryItemMap = new HashMap<>(2);
        Map<String, String> salaryItemDataTypeMap = new HashMap<>(16);
        for (String item : itemValues) {
            // Several columns mapped to the same item value collapse into one entry here, but each
            // still gets filled from it in fillSheetData.
            salaryItemDataTypeMap.put(item, "amount");
        }
        querySalaryItemMap.put("item", salaryItemId);
        DataSet rows = new HkMpfRptQueryHelper().buildDetailDataSet(mpfDecTaskTo.getQueryEntityCode(),
                ids,
                mpfDecTaskTo.getSelectField(),
                querySalaryItemMap,
                salaryItemDataTypeMap,
                mpfDecTaskTo.getOrderByStr());
        if (rows == null) {
            return null;
        }
        // The dataset returned here is the one fillSheetData iterates; specialFieldHandle reads a
        // "mobile" field from its rows for the contact mobile column.
        return HkMpfRptQueryHelper.addMobile(rows);
    }

    /**
     * 写入Excel
     *
     * @param mpfDecTaskTo    强积金申报任务类型
     * @param detailDataSet   明细DataSet
     * @param mpfExportTo 导出参数
     * @return Excel对象
     */
    private Workbook writeExcel(MpfDecTaskTo mpfDecTaskTo, DataSet detailDataSet, MpfExportTo mpfExportTo) {
        Workbook workbook = null;
        // The try-with-resources closes the dataset on every path, including the early returns,
        // and a null dataset is allowed as a resource.
        try (DataSet ds = detailDataSet) {
            // 1. 加载模板并获取Sheet
            workbook = HkMpfDecSchemeHelper.getWorkbookWithDefaultTemplate(mpfDecTaskTo.getFilePath());
            // The scheme's sheet index is 1-based and POI is 0-based, so 1 selects the first
            // sheet.
            Sheet sheet = getValidSheet(workbook, mpfDecTaskTo.getSheetIndex() - 1);
            if (sheet == null) {
                // An out-of-range sheet index only shows a tip; the untouched template is returned
                // and still uploaded by the Excel export.
                return workbook;
            }

            // 2. 空数据直接返回
            if (ds == null) {
                return workbook;
            }

            // 3. 建立列映射关系
            Map<Integer, String> fieldIndexMapping = new HashMap<>();
            Map<Integer, DynamicObject> customIndexMapping = new HashMap<>();
            Map<Integer, String> salaryItemIndexMapping = new HashMap<>();
            // Returns the template unfilled when the header row is missing, after a tip has been
            // shown.
            if (!buildColumnMappings(sheet, mpfDecTaskTo, fieldIndexMapping, customIndexMapping, salaryItemIndexMapping)) {
                return workbook;
            }

            // 4. 填充数据
            fillSheetData(workbook, sheet, ds, mpfDecTaskTo.getDataStartRow() - 1, fieldIndexMapping, customIndexMapping, salaryItemIndexMapping, mpfExportTo);
            return workbook;

        } catch (Exception e) {
            // The workbook is closed only on failure; on success the caller owns it and closes it
            // after uploading.
            closeWorkbook(workbook);
            throw new KDBizException(e, new ErrorCode("500", "excel写入报错，请联系管理员。"), new Object[0]);
        }
    }

    /**
     * 获取有效的Sheet
     *
     * @param workbook   工作簿
     * @param sheetIndex Sheet索引
     * @return 有效的Sheet，如果索引超出范围则返回null
     */
    private Sheet getValidSheet(Workbook workbook, int sheetIndex) {
        // Checks both ends of the range, so a configured index of 0 or one beyond the sheet count
        // both land here.
        if ((sheetIndex < 0) || (sheetIndex >= workbook.getNumberOfSheets())) {
            getView().showTipNotification(ResManager.loadKDString("Sheet索引超出范围。",
                    "HkMpfDecTaskListPlugin_02", "hrgsc.hkd.hsas.listplugin", new Object[0]));
            return null;
        }
        return workbook.getSheetAt(sheetIndex);
    }

    /**
     * 构建列映射关系
     *
     * @param sheet                Sheet对象
     * @param mpfDecTaskTo         强积金申报任务类型
     * @param fieldIndexMapping    字段索引映射
     * @param customIndexMapping   自定义索引映射
     * @param salaryItemIndexMapping 薪资项目索引映射
     * @return 是否构建成功
     */
    private boolean buildColumnMappings(Sheet sheet,
                                        MpfDecTaskTo mpfDecTaskTo,
                                        Map<Integer, String> fieldIndexMapping,
                                        Map<Integer, DynamicObject> customIndexMapping,
                                        Map<Integer, String> salaryItemIndexMapping) {
        // 获取模板第一行
        Row row = sheet.getRow(0);
        // Column positions are read from header row 0, while the scheme keys its mappings by
        // column letter.
        if (row == null) {
            getView().showTipNotification(ResManager.loadKDString("模板文件第一行为空，无法解析列映射。",
                    "HkMpfDecTaskListPlugin_03", "hrgsc.hkd.hsas.listplugin", new Object[0]));
            return false;
        }

        Map<String, String> fieldMapping = mpfDecTaskTo.getFieldMapping();
        Map<String, DynamicObject> customMapping = mpfDecTaskTo.getCustomMapping();
        Map<String, String> salaryItemMapping = mpfDecTaskTo.getSalaryItemMapping();
        // Each header cell index is turned into its letter (0 is "A", 27 is "AB") and looked up in
        // all three mappings, so one column can be in several. Columns past the last header cell
        // are never mapped even if the scheme names them; a row with no cells gives -1 and the
        // loop does not run.
        for (int columnIndex = 0, lastCellNum = row.getLastCellNum(); columnIndex < lastCellNum; columnIndex++) {
            String columnLetter = CellReference.convertNumToColString(columnIndex);
            if (fieldMapping.containsKey(columnLetter)) {
                fieldIndexMapping.put(columnIndex, fieldMapping.get(columnLetter));
            }
            if (customMapping.containsKey(columnLetter)) {
                customIndexMapping.put(columnIndex, customMapping.get(columnLetter));
            }
            if (salaryItemMapping.containsKey(columnLetter)) {
                salaryItemIndexMapping.put(columnIndex, salaryItemMapping.get(columnLetter));
            }
        }
        return true;
    }

    /**
     * 填充Sheet数据
     *
     * @param workbook              工作簿
     * @param sheet                 Sheet对象
     * @param detailDataSet         数据集
     * @param currentRowNum         起始行号
     * @param fieldIndexMapping     字段索引映射
     * @param customIndexMapping    自定义索引映射
     * @param salaryItemIndexMapping 薪资项目索引映射
     * @param mpfExportTo           导出参数
     */
    private void fillSheetData(Workbook workbook,
                               Sheet sheet,
                               DataSet detailDataSet,
                               int currentRowNum,
                               Map<Integer, String> fieldIndexMapping,
                               Map<Integer, DynamicObject> customIndexMapping,
                               Map<Integer, String> salaryItemIndexMapping,
                               MpfExportTo mpfExportTo) {
        // 创建日期格式样式
        CellStyle dateStyle = createDateStyle(workbook);

        // 填充数据
        for (kd.bos.algo.Row detailData : detailDataSet) {
            // Each dataset row becomes one sheet row, starting at the data start row and moving
            // down by one.
            Row rowData = sheet.createRow(currentRowNum);

            // 填充字段映射
            for (Map.Entry<Integer, String> entry : fieldIndexMapping.entrySet()) {
                String fieldStr = entry.getValue();
                // Special fields are turned into codes before writing: credential type to its
                // excel code, gender through GenderEnum, and contact mobile from the "mobile"
                // column; all other fields are written with their own value type.
                if (isSpecialField(fieldStr)) {
                    String fieldValue = specialFieldHandle(fieldStr, detailData);
                    createCell(rowData, entry.getKey(), fieldValue, dateStyle, mpfExportTo);
                    continue;
                }
                createCell(rowData, entry.getKey(), detailData.get(fieldStr), dateStyle, mpfExportTo);
            }

            // 填充薪资项目映射
            for (Map.Entry<Integer, String> entry : salaryItemIndexMapping.entrySet()) {
                // Salary item cells are read from the dataset by the mapped item name and usually
                // arrive as BigDecimal, so createCell truncates them to the export scale.
                createCell(rowData, entry.getKey(), detailData.get(entry.getValue()), dateStyle, mpfExportTo);
            }

            // 填充自定义映射（目前为空实现）
            for (Map.Entry<Integer, DynamicObject> entry : customIndexMapping.entrySet()) {
                DynamicObject value = entry.getValue();
            }

            // Advances for every dataset row, so rows are written contiguously with no gaps.
            currentRowNum++;
        }
    }

    private boolean isSpecialField(String fieldStr) {
        return MpfDecTaskTo.isSpecialField(fieldStr);
    }

    /**
     * Any field that MpfDecTaskTo reports as special but that is not handled below is written as
     * an empty string.
     */
    private String specialFieldHandle(String fieldStr, kd.bos.algo.Row detailData) {
        switch (fieldStr) {
            case "hsbs_percre.credentialstype.number":
                return CredentialTypeEnum.fromCode(detailData.getString(fieldStr)).getExcelCode();
            case "hsbs_employee.gender.number":
                return GenderEnum.getValueByNumber(detailData.getString(fieldStr));
            case "hsbs_percontact.mobile":
                return detailData.getString("mobile");
            default:
                return "";
        }
    }

    /**
     * 将Excel工作簿保存并上传为附件
     *
     * @param workbook      工作簿
     * @param mpfTaskObject 强积金申报任务
     * @param mpfDecTaskTo  强积金申报任务类型
     * @return 文件路径
     */
    private String saveWorkbookToTempFile(Workbook workbook, DynamicObject mpfTaskObject, MpfDecTaskTo mpfDecTaskTo) {
        // Writes the workbook to memory and uploads it through the attachment file service,
        // returning the stored path that setUrl turns into a download URL. The workbook is always
        // closed in finally, so callers must not use it afterwards.
        String fileUrl;
        try (ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            workbook.write(out);
            try (ByteArrayInputStream bin = new ByteArrayInputStream(out.toByteArray())) {
                String taskFileName = mpfDecTaskTo.getFileName();
                int lastDotIndex = taskFileName.lastIndexOf('.');
                String suffix = SUFFIX_XLSM;
                // The extension is taken from the scheme's file name only when the dot is neither
                // first nor last: "report.xlsx" gives "xlsx", while "report", "report." and
                // ".xlsx" all fall back to "xlsm".
                if(lastDotIndex > 0 && lastDotIndex < taskFileName.length()-1){
                    suffix = taskFileName.substring(lastDotIndex + 1);
                }
                // The scheme's file name only supplies the extension; the name itself is
                // ContributionData_ followed by the current date in yyyyMMdd.
                String fileName = String.format("ContributionData_%s.%s", DateTimeUtils.getCurrentDate("yyyyMMdd"), suffix);
                FileService service = FileServiceFactory.getAttachmentFileService();
                RequestContext context = RequestContext.get();
                // The attachment path is built from the tenant, the account, the task's primary
                // key and the file name, which ties the stored file to that task.
                String path = FileNameUtils.getAttachmentFileName(context.getTenantId(), context.getAccountId(), mpfTaskObject.getPkValue(), fileName);

                // 2.构造文件对象
                FileItem fileItem = new FileItem(fileName, path, bin);

                // 3.上传
                fileUrl = service.upload(fileItem);
            }
        } catch (IOException e) {
            throw new KDBizException(e, new ErrorCode("500", ResManager.loadKDString("导出文件保存失败，请联系管理员。",
                    "HkMpfDecTaskListPlugin_04", "hrgsc.hkd.hsas.listplugin", new Object[0])), new Object[0]);
        } finally {
            closeWorkbook(workbook);
        }
        return fileUrl;
    }


    /**
     * 将Workbook转换为CSV并上传
     *
     * @param workbook 原始Excel工作簿
     * @param mpfDecTaskTo  强积金申报任务类型
     * @param mpfTaskObject 强积金申报任务
     * @return CSV文件路径
     */
    public String convertWorkbookToCsv(Workbook workbook, MpfDecTaskTo mpfDecTaskTo, DynamicObject mpfTaskObject) {
        // Reads the filled workbook back and writes rows from the data start row to the last row,
        // only the columns titleColStart through titleColEnd inclusive, each cell formatted as
        // Excel would display it, comma separated with CRLF line ends, UTF-8 with a leading
        // byte-order mark. Template header rows above the data start row are not written, and
        // missing rows are skipped without a blank line.
        String fileUrl;
        try (ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            int dataStartRow = mpfDecTaskTo.getDataStartRow() - 1;
            int sheetIndex = mpfDecTaskTo.getSheetIndex();
            String titleColStart = mpfDecTaskTo.getTitleColStart();
            String titleColEnd = mpfDecTaskTo.getTitleColEnd();

            // 获取指定的Sheet (sheetIndex从1开始，POI从0开始)
            Sheet sheet = sheetIndex < 1 || sheetIndex > workbook.getNumberOfSheets() ? null : workbook.getSheetAt(sheetIndex - 1);

            if (sheet == null) {
                throw new KDBizException(new ErrorCode("500", ResManager.loadKDString("Sheet索引超出范围。",
                        "HkMpfDecTaskListPlugin_02", "hrgsc.hkd.hsas.listplugin", new Object[0])), new Object[0]);
            }

            // 获取表头行（第一行），用于校验列范围
            Row headerRow = sheet.getRow(0);
            if (headerRow == null) {
                throw new KDBizException(new ErrorCode("500", ResManager.loadKDString("模板文件第一行为空，无法解析列映射。",
                        "HkMpfDecTaskListPlugin_03", "hrgsc.hkd.hsas.listplugin", new Object[0])), new Object[0]);
            }

            // 校验列范围
            int lastCellNum = headerRow.getLastCellNum();
            // Column letters become 0-based indexes, e.g. "A" is 0 and "C" is 2.
            int titleColStartIndex = CellReference.convertColStringToIndex(titleColStart);
            int titleColEndIndex = CellReference.convertColStringToIndex(titleColEnd);

            // The range must be ordered and lie within the header width; e.g. a header with five
            // cells (lastCellNum 5, columns A to E) accepts an end column of E but rejects F.
            if (titleColStartIndex < 0 || titleColEndIndex < 0 || titleColStartIndex > titleColEndIndex || titleColEndIndex >= lastCellNum) {
                throw new KDBizException(new ErrorCode("500", ResManager.loadKDString("CSV导出列范围配置不正确，请检查方案配置。",
                        "HkMpfDecTaskListPlugin_06", "hrgsc.hkd.hsas.listplugin", new Object[0])), new Object[0]);
            }

            StringBuilder csvContent = new StringBuilder();

            // 2. 直接从dataStartRow开始读取数据（无表头）
            int lastRowNum = sheet.getLastRowNum();

            // getLastRowNum is the index of the last row, so the bound is inclusive.
            for (int i = dataStartRow; i <= lastRowNum; i++) {
                Row row = sheet.getRow(i);
                if (row != null) {
                    StringBuilder sb = new StringBuilder();

                    // 遍历指定的列范围
                    for (int j = titleColStartIndex; j <= titleColEndIndex; j++) {

                        // Missing cells are treated as blank so every line has the same field
                        // count; e.g. A to C always gives three fields and two commas.
                        Cell cell = row.getCell(j, Row.MissingCellPolicy.CREATE_NULL_AS_BLANK);
                        String val = getCellValueAsString(cell);

                        // 处理逗号和双引号：如果包含逗号、换行符或双引号，需要用双引号包裹，且内部双引号需转义
                        if (val.contains(",") || val.contains("\n") || val.contains("\r") || val.contains("\"")) {
                            // Standard CSV quoting: a value a"b becomes "a""b", and a value with a
                            // comma or line break is wrapped in quotes.
                            val = "\"" + val.replace("\"", "\"\"") + "\"";
                        }

                        sb.append(val);

                        // 添加逗号（最后一列除外）
                        if (j < titleColEndIndex) {
                            sb.append(",");
                        }
                    }
                    // 添加换行符
                    csvContent.append(sb).append("\r\n");
                }
            }

            // 3. 写入输出流，并添加UTF-8 BOM
            out.write(new byte[]{(byte) 0xEF, (byte) 0xBB, (byte) 0xBF});
            // The text is encoded as UTF-8 after the prefix bytes written above.
            out.write(csvContent.toString().getBytes(StandardCharsets.UTF_8));

            // 4. 上传文件
            try (ByteArrayInputStream bin = new ByteArrayInputStream(out.toByteArray())) {
                // Same naming as the Excel export but always with the csv extension.
                String fileName = String.format("ContributionData_%s.csv", DateTimeUtils.getCurrentDate("yyyyMMdd"));
                FileService service = FileServiceFactory.getAttachmentFileService();
                RequestContext context = RequestContext.get();
                String path = FileNameUtils.getAttachmentFileName(context.getTenantId(), context.getAccountId(), mpfTaskObject.getPkValue(), fileName);

                // 2.构造文件对象
                FileItem fileItem = new FileItem(fileName, path, bin);

                // 3.上传
                fileUrl = service.upload(fileItem);
            }

        } catch (IOException e) {
            throw new KDBizException(e, new ErrorCode("500", ResManager.loadKDString("导出CSV文件保存失败，请联系管理员。",
                    "HkMpfDecTaskListPlugin_05", "hrgsc.hkd.hsas.listplugin", new Object[0])), new Object[0]);
        } finally {
            // Closes the workbook built by writeExcel whether the upload succeeds or
            // fails.
            closeWorkbook(workbook);
        }
        return fileUrl;
    }

    /**
     * 创建日期格式样式
     *
     * @param workbook 工作簿
     * @return 日期格式样式
     */
    private CellStyle createDateStyle(Workbook workbook) {
        CellStyle dateStyle = workbook.createCellStyle();
        CreationHelper createHelper = workbook.getCreationHelper();
        // Date cells show as yyyyMMdd and are left aligned; the CSV export reads them through
        // DataFormatter in that same shape.
        short dateFormat = createHelper.createDataFormat().getFormat("yyyyMMdd");
        dateStyle.setDataFormat(dateFormat);
        dateStyle.setAlignment(HorizontalAlignment.LEFT); // 添加左对齐
        return dateStyle;
    }

    /**
     * 创建单元格
     *
     * @param row      行
     * @param column   列索引
     * @param value    单元格值
     * @param dateStyle 日期样式
     * @param mpfExportTo 导出参数
     */
    private static void createCell(Row row, int column, Object value, CellStyle dateStyle, MpfExportTo mpfExportTo) {
        // Null becomes an empty text cell. Integer, Long and Double become numeric cells and Date
        // a styled date cell. BigDecimal is truncated toward zero to the export scale and written
        // as text, e.g. with scale 2 12.349 becomes "12.34" and -1.239 becomes "-1.23". Any other
        // type is written through toString.
        Cell cell = row.createCell(column);
        if (value == null) {
            cell.setCellValue("");
        } else if (value instanceof String) {
            cell.setCellValue((String) value);
        } else if (value instanceof Integer) {
            cell.setCellValue((Integer) value);
        } else if (value instanceof Double) {
            cell.setCellValue((Double) value);
        } else if (value instanceof Long) {
            cell.setCellValue((Long) value);
        } else if (value instanceof Date) {
            cell.setCellValue((Date) value);
            cell.setCellStyle(dateStyle);
        } else if (value instanceof BigDecimal) {
            BigDecimal bigDecimal = ((BigDecimal) value).setScale(mpfExportTo.getScale(), RoundingMode.DOWN);
            cell.setCellValue(bigDecimal.toString());
        } else {
            cell.setCellValue(value.toString());
        }
    }

    /**
     * 打开导出详细
     */
    private void openExportDetail() {
        // Passes this list's bill form id and the window caption to the log helper, which builds
        // the list of this form's export records.
        IListView view = (IListView) this.getView();
        String billFormId = view.getBillFormId();
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        String caption = formShowParameter.getCaption();
        ListShowParameter listShowParameter = MpfLogHelper.openExportDetail(billFormId, caption);
        this.getView().showForm(listShowParameter);
    }

    /**
     * Null gives an empty string; otherwise the cell is formatted by a new DataFormatter created
     * on each call.
     */
    public String getCellValueAsString(Cell cell) {
        if (cell == null) {
            return "";
        }
        // DataFormatter 会按照 Excel 内部的显示规则去格式化
        // 例如：字符串 "01" 会被保留为 "01"，而不是变成 1.0
        // 对于有格式的数字（如保留2位小数），它也能正确应用
        DataFormatter formatter = new DataFormatter();
        return formatter.formatCellValue(cell);
    }

    /**
     * Close failures are ignored so closing in a catch or finally block never hides the original
     * result or exception.
     */
    private void closeWorkbook(Workbook workbook) {
        if (workbook != null) {
            try {
                workbook.close();
            } catch (IOException ignored) {
                // ignore
            }
        }
    }
}
