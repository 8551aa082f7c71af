/*
 * Reads the enabled Hong Kong MPF declaration scheme for a declaration type and turns it into the
 * query fields, item ids and column mappings an export task needs. It also builds the filter list
 * that narrows payroll results for a declaration task and loads the Excel template.
 * getMpfDecTaskTo relies on getMpfTaskObj and throws when no scheme matches. getQFilterByEntity
 * mixes fixed filters, id filters that are skipped when their selection is empty, and a
 * type-specific contract-date filter. The only state is the logger.
 */
package kd.hrgsc.hkd.hsas.business.helper.mpf;

import com.google.common.collect.Sets;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.base.BaseShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.fileservice.FileService;
import kd.bos.fileservice.FileServiceFactory;
import kd.bos.form.ShowType;
import kd.bos.helper.ExcelUtil;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.hrgsc.hkd.hsas.common.enums.CountryEnum;
import kd.hrgsc.hkd.hsas.common.to.MpfDecTaskTo;

import org.apache.commons.lang3.StringUtils;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * @description: 香港公积金报表计算配置器
 */
public class HkMpfDecSchemeHelper {

    private static final Log logger = LogFactory.getLog(HkMpfDecSchemeHelper.class);

    /**
     * 获取页码参数
     */
    public static BaseShowParameter openMpfDeclScheme() {
        BaseShowParameter baseShowParameter = new BaseShowParameter();
        baseShowParameter.setFormId("hsas_hkmpfdeclsch");
        baseShowParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        baseShowParameter.setStatus(OperationStatus.EDIT);
        return baseShowParameter;
    }

    /**
     * 获取任务请求的配置信息
     * @param decType 申报类型
     * @return 结果
     */
    public static MpfDecTaskTo getMpfDecTaskTo(String decType) {
        // A missing scheme is raised as a business error rather than returned as null, so callers
        // never get a task without a configuration.
        DynamicObject mpfDecSchemeObject = getMpfTaskObj(decType);
        if (mpfDecSchemeObject == null) {
            throw new KDBizException(ResManager.loadKDString("没有匹配到对应的报表配置方案。",
                    "HkMpfDecSchemeHelper_01",
                    "hrgsc.hkd.hsas.buisiness", new Object[0]));
        }
        // 获取到模板路径,首先获取到数据源的路径
        String path = mpfDecSchemeObject.getString("attachpath");
        // 获取自定义参数值的查询type
        String srcQueryConfig = mpfDecSchemeObject.getString("srcqueryconfig.number");
        // Each entry row describes one template column keyed by titlecolnum. Its source decides
        // which map the column lands in, and a later row with the same titlecolnum replaces an
        // earlier one in that map.
        DynamicObjectCollection schemeEntity = mpfDecSchemeObject.getDynamicObjectCollection("hkmpfdeclschent");
        List<String> selectField = new ArrayList<>(32);
        List<Long> salaryItemId = new ArrayList<>(16);
        // key:titlecolnum value:取数字段
        Map<String, String> fieldMapping = new HashMap<>(32);
        // 自定义id值
        Map<String, DynamicObject> customMapping = new HashMap<>(8);
        // 薪资项映射
        Map<String, String> salaryItemMapping = new HashMap<>(16);
        for (DynamicObject schemeRowObj : schemeEntity) {
            // 从表的数据对来源进行分类
            DynamicObject srcType = schemeRowObj.getDynamicObject("srctype");
            String titleColNum = schemeRowObj.getString("titlecolnum");
            // A row with no source type is a fixed custom value, so the whole row is kept rather
            // than a field name.
            if (srcType == null) {
                // 自定义参数值
                customMapping.put(titleColNum, schemeRowObj);
                continue;
            }
            String number = srcType.getString("number");
            // Salary items map to a key built from the item id, e.g. item 1001 gives item_1001,
            // and the id is also collected into salaryItemId; a row whose salary item is empty is
            // dropped entirely.
            if ("hsbs_salaryitem".equals(number)) {
                // 薪资项的映射
                DynamicObject salaryItem = schemeRowObj.getDynamicObject("salaryitem");
                if (salaryItem != null) {
                    salaryItemMapping.put(titleColNum, "item_" +
                            salaryItem.getLong("id"));
                    salaryItemId.add(salaryItem.getLong("id"));
                }
                continue;
            }
            String srcField = schemeRowObj.getString("srcfield");
            // Fields of hsas_calperson stay unqualified because they belong to the main query
            // entity.
            if ("hsas_calperson".equals(number)) {
                // 查询主服务的字段处理
                selectField.add(srcField);
                fieldMapping.put(titleColNum, srcField);
                continue;
            }
            // Other sources are qualified with the source number, e.g. source hsbs_employee and
            // field birthday give hsbs_employee.birthday. A field that MpfDecTaskTo.isSplitField
            // accepts is still mapped to its column but is left out of the select list.
            String selectSrcField = number + "." + srcField;
            if (!MpfDecTaskTo.isSplitField(selectSrcField)) {
                selectField.add(selectSrcField);
            }
            fieldMapping.put(titleColNum, selectSrcField);
        }
        // The mobile column is split from the phone (HkMpfRptQueryHelper.addMobile), so the phone is read too.
        if (fieldMapping.containsValue("hsbs_percontact.mobile") && !selectField.contains("hsbs_percontact.phone")) {
            selectField.add("hsbs_percontact.phone");
        }
        // id and hsbs_employee.id are always appended, so every result row carries its own id and
        // the employee id whatever the scheme selects.
        selectField.add("id");
        selectField.add("hsbs_employee.id");
        MpfDecTaskTo mpfDecTaskTo = new MpfDecTaskTo(
                srcQueryConfig, path, selectField, salaryItemId, fieldMapping, customMapping, salaryItemMapping);
        // 初始赋值
        mpfDecTaskTo.setSheetIndex(mpfDecSchemeObject.getInt("datasheetindex"));
        // The sheet index, start row, title column range and file name are copied straight from
        // the scheme header.
        mpfDecTaskTo.setDataStartRow(mpfDecSchemeObject.getInt("datastartrow"));
        mpfDecTaskTo.setTitleColStart(mpfDecSchemeObject.getString("titlecolstart"));
        mpfDecTaskTo.setTitleColEnd(mpfDecSchemeObject.getString("titlecolend"));
        mpfDecTaskTo.setFileName(mpfDecSchemeObject.getString("filename"));
        return mpfDecTaskTo;
    }


    /**
     * 获取方案的基础信息
     * @param decType 当前计算的类型
     * @return 使用值
     */
    public static DynamicObject getMpfTaskObj(String decType) {
        // Only schemes with enable 1 and status C match; loadSingleFromCache returns one scheme,
        // or null when none matches.
        QFilter filter = new QFilter("decltype", "=", decType);
        filter.and("enable", "=", "1");
        filter.and("status", "=", "C");
        return BusinessDataServiceHelper
                .loadSingleFromCache("hsas_hkmpfdeclsch", filter.toArray());
    }


    /**
     * 在取数前基本过滤条件处理-hsas_calpayrolltask
     * @param task 任务信息
     * @return 过滤是否
     */
    public static List<QFilter> getQFilterByEntity(DynamicObject task) {
        // 获取在用香港的公积金
        List<QFilter> filterList = new ArrayList<>();
        // 添加国家字段
        QFilter countryFilter = new QFilter("caltask.country.id", "=", CountryEnum.HK.getId());
        // The country filter is always applied, so only results of Hong Kong calculation tasks are
        // read.
        filterList.add(countryFilter);
        //获取到雇主方信息
        DynamicObject employerObject = task.getDynamicObject("hkmpfemployer");
        // The employer is always turned into a filter; its primary key is read directly from the
        // referenced record.
        Long employerId = getIdFromFilterInfo(employerObject);
        QFilter employerFilter = new QFilter("hsbs_hkmpfemployesndet.hkmpfemployer.id", "=", employerId);
        filterList.add(employerFilter);
        // 受托人判定
        DynamicObjectCollection mpfTrusteeCollection = task.getDynamicObjectCollection("mpftrustee");
        Set<Long> mpfTrusteeIds = getIdListFromFilterInfo(mpfTrusteeCollection);
        // An empty trustee selection adds no filter and so admits every trustee; payroll groups
        // and admin orgs below follow the same rule.
        if (!mpfTrusteeIds.isEmpty()) {
            QFilter trusteeFilter = new QFilter("hsbs_hkmpfemployesndet.mpftrustee.id", "in", mpfTrusteeIds);
            filterList.add(trusteeFilter);
        }
        // 获取到薪资组信息
        DynamicObjectCollection payrollCollection = task.getDynamicObjectCollection("payrollgrps");
        Set<Long> payrollIds = getIdListFromFilterInfo(payrollCollection);
        if (!payrollIds.isEmpty()) {
            QFilter payrollFilter = new QFilter("hsas_calpayrolltask.payrollgroup", "in", payrollIds);
            filterList.add(payrollFilter);
        }
        // 获取行政组织的过滤信息
        DynamicObjectCollection adminOrgCollection = task.getDynamicObjectCollection("adminorgs");
        Set<Long> adminOrgIds = getIdListFromFilterInfo(adminOrgCollection);
        if (!adminOrgIds.isEmpty()) {
            QFilter adminOrgFilter = new QFilter("hsbs_empposorgrelsndet.adminorg", "in", adminOrgIds);
            filterList.add(adminOrgFilter);
        }
        // 基础参数有关的人员过滤
        String personnels = task.getString("personnels");
        QFilter personnelsQFilter = HkMpfRptQueryParamHelper.getStringQFilter(personnels);
        // The helper may return null; only non-null filters join the list, and the two age filters
        // below are handled the same way.
        if (personnelsQFilter != null) {
            filterList.add(personnelsQFilter);
        }
        // 获取是否覆盖age在18岁以下
        boolean isCoveEu18 = task.getBoolean("iscoveeu18");
        // The flag iscoveeu18 is passed with age 18 to decide whether employees under 18 are kept.
        QFilter ageLessFilter = HkMpfRptQueryParamHelper.getAgeLessFilter(
                "hsbs_employee.birthday", 18, isCoveEu18);
        if (ageLessFilter != null) {
            filterList.add(ageLessFilter);
        }
        // 覆盖人员的年龄是否大于65岁
        boolean isCovEeSenior = task.getBoolean("iscoveesenior");
        // The same pattern with age 65 and iscoveesenior governs employees over 65.
        QFilter ageLargeFilter = HkMpfRptQueryParamHelper.getAgeLargeFilter(
                "hsbs_employee.birthday", 65, isCovEeSenior);
        if (ageLargeFilter != null) {
            filterList.add(ageLargeFilter);
        }
        // 按申报起止日期过滤计薪周期
        Date decStartDate = task.getDate("declstartdate");
        Date decEndDate = task.getDate("declenddate");
        // A pay period must lie wholly inside the declaration range: it starts no earlier than
        // declstartdate and ends no later than declenddate, so a period that straddles either
        // bound is excluded.
        QFilter periodFilter = new QFilter("calperiod.startdate", ">=", decStartDate);
        periodFilter.and("calperiod.enddate", "<=", decEndDate);
        filterList.add(periodFilter);
        // 获取到报表类型
        String decType = task.getString("decltype");
        QFilter decTypeFilter = buildExportTypeFilter(decType, decStartDate, decEndDate);
        if (decTypeFilter != null) {
            filterList.add(decTypeFilter);
        }
        return filterList;
    }

    /**
     * 获取到报表的导出类型返回结果
     *
     * @param decType     获取到表的类型
     * @param startDate   开始时间
     * @param endDate     结束时间
     * @return 导出类型
     */
    private static QFilter buildExportTypeFilter(String decType, Date startDate, Date endDate) {
        // A null or unrecognised type yields null, and no contract-date rule is built for it.
        QFilter filter = null;
        if (decType == null) {
            return filter;
        }
        switch (decType) {
            // 新投保、在职与终止合并
            case "7":
                // Type 7 ORs three conditions on the employer contract dates: the new-hire test on
                // the start date, the active test on start and end, and the new-hire test applied
                // to the end date.
                filter =  HkMpfRptQueryParamHelper.getNewHiredQFilter(
                        "hsbs_hkmpfemployesndet.ercontstartdate",startDate,endDate);
                // 在职的
                QFilter activeQFilter = HkMpfRptQueryParamHelper.getActiveQFilter(
                        "hsbs_hkmpfemployesndet.ercontstartdate",
                        "hsbs_hkmpfemployesndet.ercontenddate",startDate,endDate);
                // 解约的
                QFilter terminatedQFilter = HkMpfRptQueryParamHelper.getNewHiredQFilter(
                        "hsbs_hkmpfemployesndet.ercontenddate",startDate,endDate);
                // 都过滤
                filter.or(activeQFilter);
                filter.or(terminatedQFilter);
                break;
            // 续保
            case "4":
                // Type 4 uses only the active test on the employer contract dates.
                filter = HkMpfRptQueryParamHelper.getActiveQFilter(
                        "hsbs_hkmpfemployesndet.ercontstartdate",
                        "hsbs_hkmpfemployesndet.ercontenddate",startDate,endDate);
                break;
            // 新投保
            case "1":
                // Type 1 is the only case that tests the employee contract start date,
                // eecontstartdate, rather than an employer date.
                filter = HkMpfRptQueryParamHelper.getNewHiredQFilter(
                        "hsbs_hkmpfemployesndet.eecontstartdate",startDate,endDate);
                break;
            // 新终止
            case "2":
                filter = HkMpfRptQueryParamHelper.getNewHiredQFilter(
                        "hsbs_hkmpfemployesndet.ercontenddate",startDate,endDate);
                break;
            default:
                break;
        }
        logger.info("buildExportTypeFilter :{}", filter);
        return filter;
    }

    private static Long getIdFromFilterInfo(DynamicObject info) {
        // The primary key is cast to Long, so the employer must be a record whose key is a Long.
        return (Long) info.getPkValue();
    }

    private static Set<Long> getIdListFromFilterInfo(DynamicObjectCollection info) {
        // A null collection gives an empty set, which callers treat as no filter. Each row is a
        // multi-select entry, so the referenced id is read from fbasedataid.id, and duplicate ids
        // collapse in the set.
        Set<Long> idList = Sets.newHashSetWithExpectedSize(8);
        if (!Objects.isNull(info)) {
            idList = info.stream().map((item) -> {
                return item.getLong("fbasedataid.id");
            }).collect(Collectors.toSet());
        }
        return idList;
    }


    /**
     *
     * @param filePath 当前上传文件的路径
     * @return 工作簿
     */
    public static Workbook getWorkbookWithDefaultTemplate(String filePath) {
        InputStream inputStream = null;
        try {
            // An empty path, or exactly classpath:, selects the template bundled on ExcelUtil's
            // classpath; any other value is read as an attachment file-service path.
            if (StringUtils.isEmpty(filePath) || StringUtils.equals(filePath, "classpath:")) {
                logger.info("Enable system template");
                inputStream = ExcelUtil.class.getClassLoader()
                        .getResourceAsStream("ContributionData_Template.xlsm");
                if (inputStream == null) {
                    throw new KDBizException("系统初始化错误：默认模板文件 'ContributionData_Template.xlsx' 未在 resources 目录下找到！");
                }
            } else {
                FileService service = FileServiceFactory.getAttachmentFileService();
                inputStream = service.getInputStream(filePath);
            }
            // XSSFWorkbook reads the whole stream while it is built, so closing the stream in
            // finally does not affect the returned workbook. Read failures are turned into a
            // KDBizException.
            return new XSSFWorkbook(inputStream);
        } catch (IOException e) {
            throw new KDBizException("Excel 解析异常，请检查文件完整性或模板配置！");
        } finally {
            // 确保一定关闭流
            if (inputStream != null) {
                safeClose(inputStream);
            }
        }
    }


    /**
     * 关闭输入文件流
     * @param inputStream 需要关闭的文件流
     */
    public static void safeClose(InputStream inputStream) {
        // Close failures are logged rather than thrown, so closing in a finally block cannot
        // replace the method's result or its original exception.
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                logger.info("Close stream exception :{}", e);
            }
        }
    }

}
