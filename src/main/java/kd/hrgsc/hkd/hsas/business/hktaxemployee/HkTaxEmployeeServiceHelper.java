/*
 * Synchronizes salaries tax employee records (entity hrpi_hktaxemployee) from a batch request map
 * with the keys operateKey, datasource, batchKey, dealWay and data. A dealWay of "0" goes to
 * deletion; any other value validates and then upserts. On the save path, checkSaveParams
 * validates each row and collects the unique codes of valid rows. getDataList then splits those
 * rows into "add" and "update" by matching existing records on assignment id plus tax employer id
 * with an overlapping date range, and both groups go through the platform "save" operation.
 * Deletion loads records by assignment id and deletes those whose period overlaps a requested
 * range. Every path reports through a result map with "success", "message" and a per-row "data"
 * list.
 */
package kd.hrgsc.hkd.hsas.business.hktaxemployee;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.config.client.util.StringUtils;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.ObjectConverter;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.operate.result.OperateErrorInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.validate.ValidateResult;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;
import kd.bos.permission.nocode.utils.NoCodePermImplUtils;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.hrgsc.hkd.hsas.common.enums.ChangeEventEnum;
import kd.hrgsc.hkd.hsas.constant.TaxEmployeeConstant;
import kd.swc.hsbp.common.util.SWCDateTimeUtils;

import org.apache.commons.collections.MapUtils;

/**
 * Only static helpers; the logger is the only field, so concurrent calls share no mutable state.
 */
public class HkTaxEmployeeServiceHelper implements TaxEmployeeConstant {
    private static final Log log = LogFactory.getLog(HkTaxEmployeeServiceHelper.class);
    // 查询薪俸税雇员字段
    private static final String SELECT_FIELDS = "assignment,startdate,enddate,hktaxemployer,changeevent,employreason";

    /**
     * Entry point: the top-level success reflects request-level validation, exceptions and failed
     * operations, while row-level outcomes appear in the "data" list.
     */
    public static Map<String, Object> synHkTaxEmployee(Map<String, Object> params) {
        Map<String, String> operateKeyMap = getOperateKeyMap();
        // The start line is logged only when operateKey, datasource and batchKey are all
        // non-empty.
        setHkTaxLog(params, operateKeyMap);
        String dealWay = MapUtils.getString(params, "dealWay");
        if ("0".equals(dealWay)) {
            return deleteHkTaxEmployee(params);
        }
        Set<String> uniqueCodeSet = new HashSet<>(8);
        Map<String, Object> result = checkSaveParams(params, uniqueCodeSet);
        // checkSaveParams sets success to false only for request-level problems. An empty
        // uniqueCodeSet means no row passed, so nothing is saved and the per-row errors are
        // returned as they are.
        if ((Boolean) result.get("success") && !uniqueCodeSet.isEmpty()) {
            List<Map<String, Object>> dataList = (List)params.get("data");
            Map<String, List<Map<String, Object>>> dataListMap = getDataList(dataList, uniqueCodeSet);
            ((List<Map<String, Object>>) result.get("data")).removeIf(item -> Boolean.TRUE.equals(item.get("success")));
            try {
                // Updates run before adds. The "2" and "1" labels are passed on as the operation
                // text shown in each row's success message.
                if (dataListMap.containsKey("update")) {
                    updateHkTaxEmployee(dataListMap.get("update"), result, operateKeyMap.get("2"));
                }
                if (dataListMap.containsKey("add")) {
                    getSaveHkTaxEmployeeResult(dataListMap.get("add"), result, operateKeyMap.get("1"));
                }
                // The end log is written only when both update and add complete without throwing.
                getHkTaxEndLog(params, operateKeyMap);
            } catch (Exception e) {
                log.error("System exception, please try again later...", e);
                result.put("data", new ArrayList<>());
                result.put("success", Boolean.FALSE);
                String kdStringMgs = ResManager.loadKDString("System exception, please try again later...：{0}",
                        "HkTaxEmployeeServiceHelper_01", "hrgsc-hkd-hsas-buisiness", new Object[]{e.getMessage()});
                result.put("message", kdStringMgs);
            }
            return result;
        }
        return result;
    }

    /**
     * Logs completion with the operateKey label; an operateKey missing from the map shows up as
     * null in the text.
     */
    private static void getHkTaxEndLog(Map<String, Object> params, Map<String, String> operateKeyMap) {
        String operateKey = MapUtils.getString(params, "operateKey");
        String dataSource = MapUtils.getString(params, "datasource");
        String batchKey = MapUtils.getString(params, "batchKey");
        String successLog = ResManager.loadKDString("薪俸税信息{0}结束执行，数据来源为{1}, 数据批次号为{2}", "HkTaxEmployeeServiceHelper_02", "hrgsc-hkd-hsas-buisiness",
                new Object[]{operateKeyMap.get(operateKey), dataSource, batchKey});
        log.info(successLog);
    }

    /**
     * Builds one new hrpi_hktaxemployee object per add row, fills employee and position-relation
     * references from lookups made once for the whole list, and saves the objects in chunks of
     * 500.
     */
    private static void getSaveHkTaxEmployeeResult(List<Map<String, Object>> dataList, Map<String, Object> result, String operateKey) {
        List<DynamicObject> saveDynList = new ArrayList<>();

        DynamicObject[] assignments = getAssignments(dataList);
        // Maps each loaded assignment id to its employee id; setDynamicObjectFields reads this map
        // to fill employee_id.
        Map<Long, Long> assignmentPersonMap = new HashMap<>(16);
        for (DynamicObject obj : assignments) {
            assignmentPersonMap.put(obj.getLong("id"), obj.getLong("employee.id"));
        }

        // Collects the ids of the loaded assignments and passes them to getEmpPosorgrel.
        // The returned map is keyed by the string form of assignment.id.
        List<Long> assignmentIds = Arrays.stream(assignments).map(assignment -> assignment.getLong("id")).collect(Collectors.toList());
        Map<String, Long> empPosorgrelMap = getEmpPosorgrel(assignmentIds);
        int batchSize = 500;
        // Keyed by the new record's id (the row's own "id" value, or a new one);
        // processOperationResult looks it up with the saved primary keys to echo each row's
        // uniqueCode.
        Map<Long, String> uniqueCodeIdMap = new HashMap<>(dataList.size());
        for (Map<String, Object> savData : dataList) {
            try {
                DynamicObject object = BusinessDataServiceHelper.newDynamicObject("hrpi_hktaxemployee");
                setDynamicObjectFields(object, savData, empPosorgrelMap, assignmentPersonMap);
                uniqueCodeIdMap.put(object.getLong("id"), MapUtils.getString(savData, "uniqueCode"));
                saveDynList.add(object);
            } catch (Exception e) {
                log.error("处理社保信息数据异常，唯一码：{}", savData.get("uniqueCode"), e);
                result.put("success", Boolean.FALSE);
                result.put("message", ResManager.loadKDString("数据处理失败：{0}", "HkTaxEmployeeServiceHelper_03", "hrgsc-hkd-hsas-buisiness",
                        new Object[] {e.getMessage()}));
                Map<String, Object> resultData = new HashMap<>(4);
                resultData.put("uniqueCode", MapUtils.getString(savData, "uniqueCode"));
                resultData.put("success", Boolean.FALSE);
                resultData.put("message", result.get("message"));
                ((List<Map<String, Object>>) result.get("data")).add(resultData);
            }
            // Flushes each time 500 objects are pending. For example, 1200 rows save as 500 and
            // 500 here, then the last 200 after the loop.
            if (saveDynList.size() >= batchSize) {
                executeBatchSave(saveDynList, result, uniqueCodeIdMap, operateKey);
                saveDynList.clear();
            }
        }
        if (!saveDynList.isEmpty()) {
            executeBatchSave(saveDynList, result, uniqueCodeIdMap, operateKey);
        }
    }
    
    /**
     * Does nothing for a null or empty list. Any failure is logged and rethrown as
     * RuntimeException, which stops the remaining batches of the caller's loop.
     */
    public static void executeBatchSave(List<DynamicObject> saveDynList, Map<String, Object> result, Map<Long, String> uniqueCodeIdMap, String operateKey) {
        try {
            if (saveDynList == null || saveDynList.isEmpty()) {
                return;
            }
            // Resolves the referenced data for the *_id values before saving, using the first
            // object's type. All objects in the batch must therefore share one type.
            BusinessDataServiceHelper.loadRefence(saveDynList.toArray(new DynamicObject[0]), saveDynList.get(0).getDynamicObjectType());
            getOperationResult(saveDynList, result, uniqueCodeIdMap, operateKey);
        } catch (Exception e) {
            String kdString = ResManager.loadKDString("执行批量保存异常", "HkTaxEmployeeServiceHelper_04", "hrgsc-hkd-hsas-buisiness");
            log.error(kdString, e);
            String string = ResManager.loadKDString("批量保存失败", "HkTaxEmployeeServiceHelper_05", "hrgsc-hkd-hsas-buisiness");
            throw new RuntimeException(string, e);
        }
    }

    /**
     * 将Map数据设置到DynamicObject
     */
    public static void setDynamicObjectFields(DynamicObject object, Map<String, Object> saveData, Map<String, Long> empPosorgrelMap, Map<Long, Long> assignmentPersonMap) {
        // Missing or non-numeric ids become null through MapUtils.getLong, except the record's own
        // id: a row without one gets a new one. The assignment id is written to both
        // employeefield_id and assignment_id.
        Long assignmentId = MapUtils.getLong(saveData, "assignment");
        Date startDate = getParseDate(saveData.get("startdate"));
        Date endDate = getParseDate(saveData.get("enddate"));
        Long id = MapUtils.getLong(saveData, "id");
        object.set("id", id != null ? id : ORM.create().genLongId(object.getDynamicObjectType()));
        object.set("employreason", MapUtils.getString(saveData, "employreason"));
        object.set("employeefield_id", assignmentId);
        object.set("assignment_id", assignmentId);
        // Both maps may be null, and then the matching field is left unset. An assignment absent
        // from the map sets employee_id to null.
        if (assignmentPersonMap != null) {
            object.set("employee_id", assignmentPersonMap.get(assignmentId));
        }
        object.set("startdate", startDate);
        object.set("enddate", endDate);
        object.set("hktaxemployer_id", MapUtils.getLong(saveData, "hktaxemployer"));
        object.set("changeevent", MapUtils.getLong(saveData, "changeevent"));
        // Looks up the assignment's primary position relation; without one, empposorgrel_id is
        // set to null.
        if (empPosorgrelMap != null) {
            Long empPosorgrelId = empPosorgrelMap.get(String.valueOf(assignmentId));
            object.set("empposorgrel_id", empPosorgrelId);
        }
    }

    /**
     * Returns the id of the current, primary position relation keyed by the string form of
     * assignment.id. When two rows share that key, the later one wins.
     */
    public static Map<String, Long> getEmpPosorgrel(List<Long> assignmentIds) {
        Map<String, Long> empPosorgrelMap = new HashMap<>(16);

        QFilter defaultFilter = new QFilter("iscurrentdata", "=", Boolean.TRUE);
        defaultFilter.and(new QFilter("isprimary", "=", "1"));
        defaultFilter.and(new QFilter("assignment.id", "in", assignmentIds));
        DynamicObjectCollection  empPosorgrel = QueryServiceHelper.query("hrpi_empposorgrel", "id,assignment.id,company.id,adminorg.id,position.id", defaultFilter.toArray());
        empPosorgrel.forEach(item -> empPosorgrelMap.put(item.getString("assignment.id"), item.getLong("id")));
        return empPosorgrelMap;
    }

    /**
     * 根据数据中的任职ID加载任职信息
     * @param dataList 待处理数据
     */
    private static DynamicObject[] getAssignments(List<Map<String, Object>> dataList) {
        List<Long> assignmentIds = new ArrayList<>(16);
        for (Map<String, Object> data : dataList) {
            Long assignmentId = MapUtils.getLong(data, "assignment");
            assignmentIds.add(assignmentId);
        }
        return loadAssignments(assignmentIds);
    }

    /**
     * Loads only the employee reference and id. Unknown ids are simply absent, so the array can be
     * shorter than the input list.
     */
    private static DynamicObject[] loadAssignments(List<Long> assignmentIds) {
        return BusinessDataServiceHelper.load("hrpi_assignment", "employee,ID", new QFilter("id", "in", assignmentIds).toArray());
    }

    /**
     * Re-reads the existing records for the update rows and applies a row's dates, change event
     * and reason only when its period still overlaps the stored one. It then saves all changed
     * records in one call.
     */
    private static void updateHkTaxEmployee(List<Map<String, Object>> dataList, Map<String, Object> result, String operateKey) {
        // 1. 查询现有记录
        DynamicObjectCollection  cols = QueryServiceHelper.query("hrpi_hktaxemployee", "id",getQFilter(dataList).toArray());
        MainEntityType dataEntityType = EntityMetadataCache.getDataEntityType("hrpi_hktaxemployee");
        DynamicObject[] hrpiHkTaxEmployee = BusinessDataServiceHelper.load(
                cols.stream().map(d -> d.getLong("id")).toArray(Object[]::new),
                dataEntityType
        );
        // 2. 待更新记录
        List<DynamicObject> updateList = new ArrayList<>();
        // 3. 构建现有记录Map（任职ID_薪俸税雇主ID为key）
        Map<String, List<DynamicObject>> existingRecordMap = new HashMap<>(8);
        // The filter from getQFilter pairs every requested assignment with every requested
        // employer. For example, rows (A1,E1) and (A2,E2) also load any A1/E2 record, but the key
        // "A1_E2" is never looked up. A key keeps every stored period of its pair.
        for (DynamicObject bill : hrpiHkTaxEmployee) {
            String key = bill.getString("assignment.id") + "_" + bill.getString("hktaxemployer.id");
            existingRecordMap.computeIfAbsent(key, k -> new ArrayList<>()).add(bill);
        }
        for (Map<String, Object> item : dataList) {
            // 4. 遍历参数列表，查找匹配的现有记录
            String assignmentId = MapUtils.getString(item, "assignment");
            String hkTaxEmployerId = MapUtils.getString(item, "hktaxemployer");
            String key = assignmentId + "_" + hkTaxEmployerId;
            // The row updates the first stored period of its pair that it overlaps.
            for (DynamicObject bill : existingRecordMap.getOrDefault(key, new ArrayList<>())) {
                // 5. 对比数据库和参数中的开始时间和结束时间
                Date paramsStartDate = getParseDate(item.get("startdate"));
                Date paramsEndDate = getParseDate(item.get("enddate"));
                Date billStartDate = bill.getDate("startdate");
                Date billEndDate = bill.getDate("enddate");

                // For example, a stored period of months 1–12 and a requested period of months
                // 6–17 overlap, so the record takes the requested dates. Without overlap the row
                // is skipped here with no result entry.
                if (SWCDateTimeUtils.isDateRangeOverlap(paramsStartDate, paramsEndDate, billStartDate, billEndDate)) {
                    bill.set("employeefield_id", Long.valueOf(assignmentId));
                    bill.set("startdate", paramsStartDate);
                    bill.set("enddate", paramsEndDate);
                    // The employer is part of the match key, so the value written here equals the
                    // employer already stored.
                    bill.set("hktaxemployer_id", MapUtils.getLong(item, "hktaxemployer"));
                    bill.set("changeevent", MapUtils.getString(item, "changeevent"));
                    bill.set("employreason", MapUtils.getString(item, "employreason"));
                    updateList.add(bill);
                    break;
                }
            }
        }
        // Passes no unique-code map, so update result rows carry an empty uniqueCode on success
        // and null on failure.
        getOperationResult(updateList,result, null, operateKey);
    }

    /**
     * Saves the whole list in one "save" operation. A fresh list collects this call's rows.
     */
    private static void getOperationResult(List<DynamicObject> saveDynList, Map<String, Object> result, Map<Long, String> uniqueCodeIdMap, String operateKey) {
        List<Map<String, Object>> resultDataList = new ArrayList<>(8);
        OperationResult operationResult = OperationServiceHelper.executeOperate("save", "hrpi_hktaxemployee", saveDynList.toArray(new DynamicObject[0]), NoCodePermImplUtils.getOperateOption());
        processOperationResult(saveDynList.toArray(new DynamicObject[0]), result, uniqueCodeIdMap, operateKey, resultDataList, operationResult);
    }

    /**
     * A null operation result leaves the result map untouched. A failed operation sets the
     * top-level success to false.
     */
    private static void processOperationResult(DynamicObject[] saveDynList, Map<String, Object> result, Map<Long, String> uniqueCodeIdMap, String operateKey, List<Map<String, Object>> resultDataList, OperationResult operationResult) {
        // The timer starts after the operation has already run, so the logged time covers only
        // building the result rows.
        long startTime = System.currentTimeMillis();
        if (operationResult != null){
            if (operationResult.isSuccess()) {
                // Adds one success row per saved primary key; the operate key text fills the
                // "{0}成功" message.
                for (Object successPkId : operationResult.getSuccessPkIds()) {
                    Map<String, Object> resultData = new HashMap<>();
                    resultData.put("id", successPkId);
                    resultData.put("uniqueCode", uniqueCodeIdMap != null ? uniqueCodeIdMap.get(successPkId) : "");
                    resultData.put("success", Boolean.TRUE);
                    String kdString = ResManager.loadKDString("{0}成功", "HkTaxEmployeeServiceHelper_06", "hrgsc-hkd-hsas-buisiness",
                            new Object[] {operateKey});
                    resultData.put("message", kdString);
                    resultDataList.add(resultData);
                }
                String kdString = ResManager.loadKDString("批量保存成功，数量：{0}，耗时：{1}ms", "HkTaxEmployeeServiceHelper_07", "hrgsc-hkd-hsas-buisiness",
                        new Object[] {saveDynList.length, System.currentTimeMillis() - startTime});
                log.info(kdString);
            } else {
                // Adds one row per failed primary key. Every such row gets the same combined
                // message from buildErrorMessage and the success flag of the validate result.
                result.put("success", Boolean.FALSE);
                for (Object errorPkId : operationResult.getValidateResult().getErrorPkIds()) {
                    Map<String, Object> resultData = new HashMap<>();
                    resultData.put("id", errorPkId);
                    resultData.put("uniqueCode", uniqueCodeIdMap != null ? uniqueCodeIdMap.get(errorPkId) : null);
                    String errorMessage = buildErrorMessage(operationResult);
                    resultData.put("success", operationResult.getValidateResult().isSuccess());
                    resultData.put("message", errorMessage);
                    resultDataList.add(resultData);
                }
                String kdString = ResManager.loadKDString("批量保存失败：{}", "HkTaxEmployeeServiceHelper_08", "hrgsc-hkd-hsas-buisiness");
                log.error(kdString, operationResult.getMessage());
    
                // Logs every object in the batch, not only the failed ones.
                handleSaveFailure(saveDynList);
            }
            // Adds this call's rows after the rows of earlier calls and failed checks.
            if (result.get("data") instanceof List) {
                resultDataList.addAll(0, (List<Map<String, Object>>) result.get("data"));
            }
            result.put("data", resultDataList);
        }
    }


    /**
     * 构建错误信息
     */
    public static String buildErrorMessage(OperationResult result) {
        // Joins every error message of every validation error with "; ". For example, messages "x"
        // and "y" give "x; y". It returns an empty string when there is no validate result or no
        // error info.
        StringBuilder errorMessage = new StringBuilder();
        if (result.getValidateResult() != null && result.getAllErrorInfo() != null) {
            List<ValidateResult> validateErrors = result.getValidateResult().getValidateErrors();
            for (ValidateResult validateError : validateErrors) {
                if (validateError.getAllErrorInfo() != null) {
                    for (OperateErrorInfo operateErrorInfo : validateError.getAllErrorInfo()) {
                        if (errorMessage.length() > 0) {
                            errorMessage.append("; ");
                        }
                        errorMessage.append(operateErrorInfo.getMessage());
                    }
                }
            }
        }
        if (errorMessage.length() > 0) {
            return errorMessage.toString();
        } else {
            return "";
        }
    }

    /**
     * 处理保存失败的情况
     */
    private static void handleSaveFailure(DynamicObject[] saveDynList) {
        // Each object is logged inside its own try, so a failure to read one object does not stop
        // the others from being logged.
        for (DynamicObject obj : saveDynList) {
            try {
                String kdString = ResManager.loadKDString("保存失败的数据：姓名ID={0}, 薪俸税僱主={1}",
                        "HkTaxEmployeeServiceHelper_09", "hrgsc-hkd-hsas-buisiness");
                log.warn(kdString, obj.get("assignment"), obj.get("hktaxemployer"));
            } catch (Exception e) {
                String kdString = ResManager.loadKDString("记录失败数据异常", "HkTaxEmployeeServiceHelper_10", "hrgsc-hkd-hsas-buisiness");
                log.error(kdString, e);
            }
        }
    }

    /**
     * 将数据分为新增和更新两组
     */
    private static Map<String, List<Map<String, Object>>> getDataList(List<Map<String, Object>> dataList, Set<String> uniqueCodeSet) {
        // Keeps only rows whose own uniqueCode value is in the set collected by checkSaveParams.
        // Rows that failed validation never reach the database lookup.
        dataList = dataList.stream().filter(item -> uniqueCodeSet.contains(MapUtils.getString(item, "uniqueCode"))).collect(Collectors.toList());
        DynamicObject[] hrpiHkTaxEmployee = BusinessDataServiceHelper.load("hrpi_hktaxemployee", SELECT_FIELDS, getQFilter(dataList).toArray());
        List<Map<String, Object>> addDataList = new ArrayList<>(8);
        List<Map<String, Object>> updateDataList = new ArrayList<>(8);
        Map<String, List<Map<String, Object>>> resultMap = new HashMap<>(8);
        // 1. 构建现有记录Map（任职ID_薪俸税雇主ID为key）
        Map<String, List<DynamicObject>> existingRecordMap = new HashMap<>(8);
        // A key keeps every stored period of its assignment/employer pair.
        for (DynamicObject bill : hrpiHkTaxEmployee) {
            String key = bill.getString("assignment.id") + "_" + bill.getString("hktaxemployer.id");
            existingRecordMap.computeIfAbsent(key, k -> new ArrayList<>()).add(bill);
        }
        // 2. 遍历参数列表，检查重复
        for (Map<String, Object> item : dataList) {
            String assignmentId = MapUtils.getString(item, "assignment");
            String hkTaxEmployerId = MapUtils.getString(item, "hktaxemployer");
            String key = assignmentId + "_" + hkTaxEmployerId;
            List<DynamicObject> existingBills = existingRecordMap.get(key);
            // A pair with no stored record is always an add.
            if (existingBills == null) {
                addDataList.add(item);
                continue;
            }
            // 3. 对比开始时间和结束时间
            Date paramsStartDate = getParseDate(item.get("startdate"));
            Date paramsEndDate = getParseDate(item.get("enddate"));
            // A period overlapping any stored period of the pair is treated as an update of that
            // record. A period disjoint from all of them becomes a separate new record: with
            // months 1–12 stored, a row for months 13–24 is added.
            if (existingBills.stream().anyMatch(existingBill -> SWCDateTimeUtils.isDateRangeOverlap(paramsStartDate, paramsEndDate,
                    existingBill.getDate("startdate"), existingBill.getDate("enddate")))) {
                updateDataList.add(item);
            } else {
                addDataList.add(item);
            }
        }
        // A group key is present only when its list is non-empty, so the caller's containsKey
        // checks skip empty groups.
        if (!addDataList.isEmpty()) {
            resultMap.put("add", addDataList);
        }
        if (!updateDataList.isEmpty()) {
            resultMap.put("update", updateDataList);
        }
        return resultMap;
    }

    /**
     * Creates a new converter on every call; the result is what ObjectConverter.DateConverter
     * produces for the raw value.
     */
    private static Date getParseDate(Object date) {
        ObjectConverter.DateConverter dateConverter = new ObjectConverter.DateConverter();
        return dateConverter.convert(date);
    }

    private static QFilter getQFilter(List<Map<String,Object>> dataList) {
        // A missing or non-numeric value adds null to the set. The two IN conditions are combined
        // with AND, so any requested assignment matches with any requested employer.
        Set<Long> assignmentSet = dataList.stream().map(item -> MapUtils.getLong(item, "assignment")).collect(Collectors.toSet());
        Set<Long> hkTaxEmployerSet = dataList.stream().map(item -> MapUtils.getLong(item, "hktaxemployer")).collect(Collectors.toSet());
        return new QFilter("assignment.id", "in", assignmentSet).and("hktaxemployer.id", "in", hkTaxEmployerSet);
    }

    /**
     * Request-level failures return at once with success false and no data. Otherwise the result
     * has success true and one entry per row in "data", and only the codes of valid rows go into
     * uniqueCodeSet.
     */
    private static Map<String, Object> checkSaveParams(Map<String, Object> params, Set<String> uniqueCodeSet) {
        Map<String, Object> result = new HashMap<>(16);
        result.put("success", Boolean.TRUE);
        result.put("message", "");
        if (params == null || params.isEmpty()) {
            result.put("success", Boolean.FALSE);
            result.put("message", ResManager.loadKDString("请求参数不能为空", "HkTaxEmployeeServiceHelper_11", "hrgsc-hkd-hsas-buisiness"));
            return result;
        }
        String operateKey = MapUtils.getString(params, "operateKey");
        String dataSource = MapUtils.getString(params, "datasource");
        String batchKey = MapUtils.getString(params, "batchKey");
        if (StringUtils.isEmpty(operateKey) || StringUtils.isEmpty(dataSource) || StringUtils.isEmpty(batchKey)) {
            result.put("success", Boolean.FALSE);
            String kdString = ResManager.loadKDString("操作码或数据来源或数据批次号不能为空", "HkTaxEmployeeServiceHelper_12", "hrgsc-hkd-hsas-buisiness");
            result.put("message", kdString);
            return result;
        }
        List<Map<String, Object>> dataList = (List<Map<String, Object>>)params.get("data");
        if (dataList == null || dataList.isEmpty()) {
            result.put("success", Boolean.FALSE);
            String kdString = ResManager.loadKDString("薪俸税雇员信息数据不能为空", "HkTaxEmployeeServiceHelper_13", "hrgsc-hkd-hsas-buisiness");
            result.put("message", kdString);
            log.info(kdString);
            return result;
        }
        List<Map<String, Object>> resultDataList = new ArrayList<>(dataList.size());
        for (int i = 0; i < dataList.size(); i++) {
            Map<String, Object> data = dataList.get(i);
            Map<String, Object> resultData = new HashMap<>(8);
            List<String> errorMessages = new ArrayList<>();
            String uniqueCode = MapUtils.getString(data, "uniqueCode");
            // A blank code is replaced by the row's zero-based index, so a blank third row becomes
            // "2". Only in this case is the code echoed in the row's result.
            if (StringUtils.isEmpty(uniqueCode)) {
                uniqueCode = i + "";
                resultData.put("uniqueCode", uniqueCode);
                data.put("uniqueCode", uniqueCode);
            }

            // The assignment is read with getLong, so a non-numeric value counts as empty. The
            // employer only has to be non-blank, and the dates are checked for presence, not for
            // being parseable.
            if (ObjectUtils.isEmpty(MapUtils.getLong(data, "assignment"))) {
                String kdString = ResManager.loadKDString("姓名不能为空", "HkTaxEmployeeServiceHelper_14", "hrgsc-hkd-hsas-buisiness");
                errorMessages.add(kdString);
            }
            if (ObjectUtils.isEmpty(MapUtils.getString(data, "hktaxemployer"))) {
                String kdString = ResManager.loadKDString("薪俸税僱主不能为空", "HkTaxEmployeeServiceHelper_15", "hrgsc-hkd-hsas-buisiness");
                errorMessages.add(kdString);
            }
            if (ObjectUtils.isEmpty(data.get("startdate"))) {
                String kdString = ResManager.loadKDString("开始时间不能为空", "HkTaxEmployeeServiceHelper_16", "hrgsc-hkd-hsas-buisiness");
                errorMessages.add(kdString);
            }
            if (ObjectUtils.isEmpty(data.get("enddate"))) {
                String kdString = ResManager.loadKDString("结束时间不能为空", "HkTaxEmployeeServiceHelper_17", "hrgsc-hkd-hsas-buisiness");
                errorMessages.add(kdString);
            }
            // 申报/更改事项不为空时，须为员工加入或员工离职
            if (StringUtils.isNotEmpty(MapUtils.getString(data, "changeevent")) && !isValidChangeEvent(MapUtils.getString(data, "changeevent"))) {
                String kdString = ResManager.loadKDString("申报/更改事项不合法", "HkTaxEmployeeServiceHelper_18", "hrgsc-hkd-hsas-buisiness");
                errorMessages.add(kdString);
            }
            // All failures of a row are reported together, joined with "; ".
            if (errorMessages.size() > 0) {
                resultData.put("success", Boolean.FALSE);
                resultData.put("message", String.join("; ", errorMessages));
            } else {
                // The set removes duplicates, so two valid rows that share a code both pass the
                // later filter in getDataList.
                uniqueCodeSet.add(uniqueCode);
                resultData.put("success", Boolean.TRUE);
            }
            resultDataList.add(resultData);
        }
        result.put("data", resultDataList);
        return result;
    }

    /**
     * Rebuilds the allowed set on every call; only the codes of ADD_EMPLOYEE and END_EMPLOYEE
     * pass.
     */
    private static boolean isValidChangeEvent(String status) {
        Set<String> validStatus = new HashSet<>(Arrays.asList(ChangeEventEnum.ADD_EMPLOYEE.getCode(), ChangeEventEnum.END_EMPLOYEE.getCode()));
        return validStatus.contains(status);
    }

    /**
     * Writes nothing when any of the three header values is empty, so a malformed request leaves
     * no start log.
     */
    private static void setHkTaxLog(Map<String, Object> params, Map<String, String> operateKeyMap) {
        String operateKey = MapUtils.getString(params, "operateKey");
        String dataSource = MapUtils.getString(params, "datasource");
        String batchKey = MapUtils.getString(params, "batchKey");
        if (!StringUtils.isEmpty(operateKey) && !StringUtils.isEmpty(dataSource) && !StringUtils.isEmpty(batchKey)) {
            String successLog = ResManager.loadKDString("薪俸税雇员信息{0}开始执行，数据来源为{1}, 数据批次号为{2}",
                    "HkTaxEmployeeServiceHelper_19", "hrgsc-hkd-hsas-buisiness", new Object[]{operateKeyMap.get(operateKey), dataSource, batchKey});
            log.info(successLog);
        }
    }

    /**
     * Keys match the request's operateKey values. The labels appear in the start and end logs and
     * in the success message of each result row.
     */
    private static Map<String, String> getOperateKeyMap() {
        Map<String, String> operateKeyMap = new HashMap<>(8);
        operateKeyMap.put("1", ResManager.loadKDString("新增", "HkTaxEmployeeServiceHelper_20", "hrgsc-hkd-hsas-buisiness"));
        operateKeyMap.put("2", ResManager.loadKDString("更新", "HkTaxEmployeeServiceHelper_21", "hrgsc-hkd-hsas-buisiness"));
        operateKeyMap.put("3", ResManager.loadKDString("存在则更新，否则新增（默认）", "HkTaxEmployeeServiceHelper_22", "hrgsc-hkd-hsas-buisiness"));
        operateKeyMap.put("0", ResManager.loadKDString("删除", "HkTaxEmployeeServiceHelper_23", "hrgsc-hkd-hsas-buisiness"));
        return operateKeyMap;
    }

    /**
     * Can be called directly or through dealWay "0". A failed check returns the check result; an
     * exception returns buildErrorResult, which has no "data" entry.
     */
    public static Map<String, Object> deleteHkTaxEmployee(Map<String, Object> params) {
        Map<String, String> operateKeyMap = getOperateKeyMap();
        setHkTaxLog(params, operateKeyMap);
        Set<String> uniqueCodeSet = new HashSet<>(16);
        Map<String, Object> result = deleteCheckParams(params, uniqueCodeSet);
        if (!(Boolean)result.get("success")) {
            return result;
        }
        try {
            return getDeleteHkTaxEmployeeResult(params, uniqueCodeSet, result);
        } catch (Exception e) {
            String kdStringMgs = ResManager.loadKDString("删除过程中发生异常：{0}", "HkTaxEmployeeServiceHelper_24", "hrgsc-hkd-hsas-buisiness",
                    new Object[] {e.getMessage()});
            return buildErrorResult(kdStringMgs);
        }
    }

    /**
     * 构建错误结果
     */
    public static Map<String, Object> buildErrorResult(String errorMessage) {
        // Holds only success and message; callers get no "data" list from it.
        Map<String, Object> result = new HashMap<>();
        result.put("success", Boolean.FALSE);
        result.put("message", errorMessage);
        return result;
    }

    /**
     * Keeps only rows whose uniqueCode is in the collected set, queries the stored records of
     * their assignments, and deletes those whose period overlaps a requested one.
     */
    private static Map<String, Object> getDeleteHkTaxEmployeeResult(Map<String, Object> params, Set<String> uniqueCodeSet, Map<String, Object> result) {
        List<Map<String, Object>> deleteDataList = (List<Map<String, Object>>)params.get("data");
        List<Map<String, Object>> resultDataList = new ArrayList<>(8);
        deleteDataList = deleteDataList.stream().filter(item -> uniqueCodeSet.contains(MapUtils.getString(item, "uniqueCode"))).collect(Collectors.toList());
        Set<Long> assignmentSet = deleteDataList.stream().map(item -> MapUtils.getLong(item, "assignment")).collect(Collectors.toSet());
        List<QFilter> filterList = getqFilters(assignmentSet);
        DynamicObjectCollection  deleteHkTaxList = QueryServiceHelper.query("hrpi_hktaxemployee", "id,assignment.id,startdate,enddate",
                filterList.toArray(new QFilter[0]));
        // When nothing is stored, the request still succeeds, and every kept row is reported as
        // "no record, nothing to delete".
        if (deleteHkTaxList == null || deleteHkTaxList.isEmpty()) {
            log.info(ResManager.loadKDString("未找到需要删除的薪俸税信息记录", "HkTaxEmployeeServiceHelper_25", "hrgsc-hkd-hsas-buisiness"));
            return buildEmptySuccessResult(deleteDataList);
        }
        Set<Long> deleteHkTaxIds = getDeleteHkTaxIds(deleteDataList, deleteHkTaxList);
        if (deleteHkTaxIds.isEmpty()) {
            log.info(ResManager.loadKDString("未找到有效的删除ID", "HkTaxEmployeeServiceHelper_26", "hrgsc-hkd-hsas-buisiness"));
            return buildEmptySuccessResult(deleteDataList);
        }
        MainEntityType entityType = EntityMetadataCache.getDataEntityType("hrpi_hktaxemployee");
        // Loads full objects because the delete operation takes DynamicObject instances rather
        // than ids.
        DynamicObject[] deleteData = BusinessDataServiceHelper.load(deleteHkTaxIds.toArray(), entityType);
        OperationResult deleteOperationResult = OperationServiceHelper.executeOperate("delete", "hrpi_hktaxemployee", deleteData, NoCodePermImplUtils.getOperateOption());
        // Result rows carry no uniqueCode mapping. A failed delete sets the top-level success to
        // false.
        processOperationResult(deleteData, result, null, getOperateKeyMap().get("0"), resultDataList, deleteOperationResult);
        return result;
    }

    /**
     * 获取任职ID相同且时间段重叠的待删除记录ID
     */
    private static Set<Long> getDeleteHkTaxIds(List<Map<String, Object>> deleteDataList,
            DynamicObjectCollection  deleteHkTaxList) {
        // Groups the requests by assignment id. A stored record is deleted if any request for its
        // assignment overlaps its period, and the break stops checking the remaining requests. For
        // example, a record for months 1–12 with requests for months 3–4 and 20–24 is matched by
        // the first request.
        Set<Long> deleteIds = new HashSet<>(16);
        Map<String, List<Map<String, Object>>> deleteDataMap = new HashMap<>();
        for (Map<String, Object> map : deleteDataList) {
            String assignmentId = MapUtils.getString(map, "assignment");
            deleteDataMap.computeIfAbsent(assignmentId, k -> new ArrayList<>()).add(map);
        }
        for (DynamicObject dynamicObject : deleteHkTaxList) {
            String assignmentId = dynamicObject.getString("assignment.id");
            List<Map<String, Object>> matchedDeleteData = deleteDataMap.get(assignmentId);
            if (matchedDeleteData != null) {
                Date billStartDate = dynamicObject.getDate("startdate");
                Date billEndDate = dynamicObject.getDate("enddate");
                for (Map<String, Object> map : matchedDeleteData) {
                    // Dates are read as strings and then converted, so Date values go through
                    // their string form.
                    Date paramsStartDate = getParseDate(MapUtils.getString(map, "startdate"));
                    Date paramsEndDate = getParseDate(MapUtils.getString(map, "enddate"));
                    if (SWCDateTimeUtils.isDateRangeOverlap(paramsStartDate, paramsEndDate, billStartDate, billEndDate)) {
                        deleteIds.add(dynamicObject.getLong("id"));
                        break;
                    }
                }
            }
        }
        return deleteIds;
    }

    /**
     * 构建空结果
     */
    private static Map<String, Object> buildEmptySuccessResult(List<Map<String, Object>> deleteDataList) {
        // Reports success for the whole request and gives every kept row the same "not found, no
        // delete needed" message.
        Map<String, Object> result = new HashMap<>();
        result.put("success", Boolean.TRUE);
        String kdString = ResManager.loadKDString("未找到需要删除的记录，操作完成。", "HkTaxEmployeeServiceHelper_27", "hrgsc-hkd-hsas-buisiness");
        result.put("message", kdString);
        List<Map<String, Object>> resultDataList = deleteDataList.stream().map(infoData -> {
            Map<String, Object> resultData = new HashMap<>(16);
            resultData.put("uniqueCode", infoData.get("uniqueCode"));
            resultData.put("success", Boolean.TRUE);
            String string = ResManager.loadKDString("未找到对应记录，无需删除", "HkTaxEmployeeServiceHelper_28", "hrgsc-hkd-hsas-buisiness");
            resultData.put("message", string);
            return resultData;
        }).collect(Collectors.toList());
        result.put("data", resultDataList);
        return result;
    }

    private static List<QFilter> getqFilters(Set<Long> assignmentSet) {
        // An empty assignment set yields an empty filter list, which the query then receives with
        // no conditions.
        List<QFilter> filterList = new ArrayList<>();
        if (!assignmentSet.isEmpty()) {
            filterList.add(new QFilter("assignment.id", "in", assignmentSet.toArray()));
        }
        return filterList;
    }

    /**
     * Only a null request or an empty data list sets the top-level success to false. Each failed
     * row gets an entry in the "data" list, and message numbers are one-based (uniqueNum).
     */
    public static Map<String, Object> deleteCheckParams(Map<String, Object> info, Set<String> uniqueCodeSet) {
        Map<String, Object> result = new HashMap<>(8);
        List<Map<String, Object>> resultDataList = new ArrayList<>(8);
        result.put("success", Boolean.TRUE);
        result.put("message", "");
        if (info == null) {
            result.put("success", Boolean.FALSE);
            String kdString =  ResManager.loadKDString("检查数据重复异常", "HkTaxEmployeeServiceHelper_29", "hrgsc-hkd-hsas-buisiness");
            result.put("message", kdString);
            return result;
        }
        List<Map<String, Object>> mapList = (List<Map<String, Object>>)info.get("data");
        if (mapList == null || mapList.isEmpty()) {
            result.put("success", Boolean.FALSE);
            String kdString = ResManager.loadKDString("删除数据列表不能为空", "HkTaxEmployeeServiceHelper_30", "hrgsc-hkd-hsas-buisiness");
            result.put("message", kdString);
            return result;
        }
        for (int i = 0; i < mapList.size(); i++) {
            Map<String, Object> data = mapList.get(i);
            Map<String, Object> resultData = new HashMap<>();
            int uniqueNum = i + 1;
            // A missing, non-numeric or zero assignment counts as empty.
            if (MapUtils.getLong(data, "assignment") == null || MapUtils.getLong(data, "assignment") == 0L) {
                resultData.put("success", Boolean.FALSE);
                String kdString = ResManager.loadKDString("第{0}条数据：姓名ID不能为空", "HkTaxEmployeeServiceHelper_31", "hrgsc-hkd-hsas-buisiness",
                        new Object[] {uniqueNum});
                resultData.put("message", kdString);
            }
            String uniqueCode = MapUtils.getString(data, "uniqueCode");
            if (kd.bos.dataentity.utils.StringUtils.isEmpty(uniqueCode)) {
                String kdString = ResManager.loadKDString("唯一标识不能为空", "HkTaxEmployeeServiceHelper_32", "hrgsc-hkd-hsas-buisiness");
                log.error(kdString);
                resultData.put("uniqueCode", i);
                resultData.put("success", Boolean.FALSE);
            }
            // Only the codes of rows that passed take part in the delete.
            if (resultData.isEmpty()) {
                uniqueCodeSet.add(uniqueCode);
            } else {
                resultDataList.add(resultData);
            }
        }
        result.put("data", resultDataList);
        return result;
    }
}
