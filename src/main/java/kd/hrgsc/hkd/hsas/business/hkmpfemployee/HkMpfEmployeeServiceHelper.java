/*
 * Synchronizes Hong Kong MPF employee records in the hrpi_hkmpfemployee entity from a parameter
 * map that carries header keys and a batch of row maps under "data". synHkMpfEmployee sends
 * dealWay "0" to the delete path. Otherwise checkSaveParams validates each row and collects the
 * unique codes of rows that pass, getDataList splits those rows into update and add lists by
 * comparing date ranges with stored records, and both lists go through the platform "save"
 * operation, updates first. Deletion validates the rows, finds stored records of the same
 * assignment whose date range overlaps a requested one, and runs "delete". Every path reports back
 * through one result map with "success", "message" and "data" keys, and processOperationResult
 * fills "data" with one entry per record.
 */
package kd.hrgsc.hkd.hsas.business.hkmpfemployee;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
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
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.hrgsc.hkd.hsas.common.enums.MemberStatusEnum;
import kd.hrgsc.hkd.hsas.common.enums.MpFeeTypeEnum;
import kd.hrgsc.hkd.hsas.common.enums.MpFeeTypeNewEnum;
import kd.hrgsc.hkd.hsas.constant.HkMpfEmployeeConstant;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;
import kd.swc.hsbp.common.util.SWCDateTimeUtils;

import org.apache.commons.collections.MapUtils;

/**
 * Stateless helper whose members are all static; the only shared state is the logger and two
 * constants built when the class loads.
 */
public class HkMpfEmployeeServiceHelper implements HkMpfEmployeeConstant {

    private static final Log log = LogFactory.getLog(HkMpfEmployeeServiceHelper.class);

    /**
     * Maps a field name to the set of codes allowed for it. It is built once by initFieldValidMap,
     * wrapped unmodifiable, and read only through isInvalidFieldValue for mpfeetype, mpfeetypenew and
     * memberstatus.
     */
    private static final Map<String, Set<String>> FIELD_VALID_MAP =  initFieldValidMap();

    /**
     * Property list loaded for stored records in getDataList; of these, only startdate and enddate
     * are read there afterwards.
     */
    private static final String SELECT_FIELDS = "assignment,startdate,enddate,hkmpfemployer,accountnumber,mpftrustee,mpfeetype,mpfeetypenew,memberstatus,"
            + "ercontstartdate,eecontstartdate1,eecontenddate,membergroup,mpfplan,lastemploytime,employrenddate,salarygrpnumber,mpftermreson,"
            + "longpayseverance";

    /**
     * Entry point for add and update. It reads dealWay, operateKey, datasource, batchKey and data
     * (a list of row maps) from params. When validation fails or no row passes, the check result
     * is returned as is, with per-row errors under "data"; otherwise the save results follow the
     * per-row errors.
     */
    public static Map<String, Object> synHkMpfEmployee(Map<String, Object> params) {
        // Localized labels keyed by operate code; label "2" is passed as the operate key for
        // updates and label "1" for adds, so these labels appear in the per-record success
        // messages.
        Map<String, String> operateKeyMap = getOperateKeyMap();
        setHkMpfLog(params, operateKeyMap);
        String dealWay = MapUtils.getString(params, "dealWay");
        // Only the exact string "0" deletes; any other value, null included, takes the add/update
        // path below.
        if("0".equals(dealWay)){
            return deleteHkMpfEmployee(params);
        }
        Set<String> uniqueCodeSet = new HashSet<>(8);
        Map<String, Object> result = checkSaveParams(params, uniqueCodeSet);
        // Work starts only when the header checks passed and at least one row was clean. For
        // example, with three rows where one lacks startdate, success stays true, the set holds
        // two codes, and only those two rows are saved. If every row fails, the set is empty and
        // the per-row errors are returned.
        if ((boolean) result.get("success") &&!uniqueCodeSet.isEmpty()) {
            try {
                // Unchecked cast; checkSaveParams has already confirmed this list is present and
                // not empty.
                List<Map<String, Object>> dataList = (List<Map<String, Object>>) params.get("data");
                Map<String, List<Map<String, Object>>> dataListMap = getDataList(dataList, uniqueCodeSet);
                ((List<Map<String, Object>>) result.get("data")).removeIf(item -> Boolean.TRUE.equals(item.get("success")));
                // Updates run before adds, and each step writes its own per-record entries into
                // result.
                if (dataListMap.containsKey("update")) {
                    updateHkMpfEmployee(dataListMap.get("update"), result, operateKeyMap.get("2"));
                }
                if (dataListMap.containsKey("add")) {
                   getSaveHkMpfEmployeeResult(dataListMap.get("add"), result, operateKeyMap.get("1"));
                }
                getHkMpfEndLog(params, operateKeyMap);
            } catch (Exception e) {
                log.error("System exception, please try again later...", e);
                result.put("data", new ArrayList<>());
                result.put("success", Boolean.FALSE);
                String kdStringMgs = ResManager.loadKDString("System exception, please try again later...：{0}", "HkMpfEmployeeServiceHelper_01", "hrgsc-hkd-hsas-buisiness", e.getMessage());
                result.put("message", kdStringMgs);
            }
            return result;
        } else {
            return result;
        }
    }

    /**
     * Writes the completion log line from the operateKey label, datasource and batchKey. It is
     * reached only when both save steps finished without an exception.
     */
    private static void getHkMpfEndLog(Map<String, Object> params, Map<String, String> operateKeyMap) {
        String operateKey = MapUtils.getString(params, "operateKey");
        String dataSource = MapUtils.getString(params, "datasource");
        String batchKey = MapUtils.getString(params, "batchKey");
        String successLog = ResManager.loadKDString("雇员信息{0}结束执行，数据来源为{1}, 数据批次号为{2}", "HkMpfEmployeeServiceHelper_02", "hrgsc-hkd-hsas-buisiness", new Object[]{operateKeyMap.get(operateKey),dataSource,batchKey});
        log.info(successLog);
    }

    /**
     * Builds new records for the add rows and saves them in batches. First it loads the
     * assignments named by the rows, to map each assignment id to its employee id, and looks up
     * primary position relations. Then it converts each row and flushes to executeBatchSave every
     * 500 objects, plus once more for the remainder.
     */
    private static void getSaveHkMpfEmployeeResult(List<Map<String, Object>> dataList, Map<String, Object> result, String operateKey) {
        List<DynamicObject> saveDynList = new ArrayList<>();
        // Loads one hrpi_assignment object for each distinct assignment id in the rows; ids with
        // no stored assignment simply return nothing.
        DynamicObject[] assignments = getAssignments(dataList);
        Map<Long,Long> assignmentPersonMap = new HashMap<>(16);
        for (DynamicObject obj : assignments) {
            assignmentPersonMap.put(obj.getLong("id"), obj.getLong("employee.id"));
        }
        List<Long> assignmentIds = Arrays.stream(assignments).map(assignment -> assignment.getLong("id")).collect(Collectors.toList());
        Map<String, Long> empPosorgrelMap = getEmpPosorgrel(assignmentIds);
        // Flush threshold. For example, 1,201 valid rows give saves of 500 and 500 inside the
        // loop, then 201 after it.
        int batchSize = 500;
        // Maps each new record's id (the row's "id" value, or a new one) to its uniqueCode;
        // processOperationResult looks up saved primary keys in this map to label its result
        // entries.
        Map<Long, String> uniqueCodeIdMap = new HashMap<>(dataList.size());
        for (Map<String, Object> savData : dataList) {
            // Conversion runs per row. A row that throws is logged, left out of the batch with a
            // failed entry, and marks the overall result as failed, while the remaining rows
            // continue.
            try {
                DynamicObject object = BusinessDataServiceHelper.newDynamicObject("hrpi_hkmpfemployee");
                setDynamicObjectFields(object, savData, empPosorgrelMap,assignmentPersonMap);
                uniqueCodeIdMap.put(object.getLong("id"),MapUtils.getString(savData,"uniqueCode"));
                saveDynList.add(object);
            } catch (Exception e) {
                log.error("处理社保信息数据异常，唯一码：{}", savData.get("uniqueCode"), e);
                result.put("success", Boolean.FALSE);
                result.put("message", ResManager.loadKDString("数据处理失败：{0}","HkMpfEmployeeServiceHelper_03", "hrgsc-hkd-hsas-buisiness", e.getMessage()));
                Map<String, Object> resultData = new HashMap<>(4);
                resultData.put("uniqueCode", MapUtils.getString(savData, "uniqueCode"));
                resultData.put("success", Boolean.FALSE);
                resultData.put("message", result.get("message"));
                ((List<Map<String, Object>>) result.get("data")).add(resultData);
            }
            // The size check runs after every row, whether it failed or not, so a batch never
            // holds more than 500 objects.
            if (saveDynList.size() >= batchSize) {
                executeBatchSave(saveDynList, result, uniqueCodeIdMap,operateKey);
                saveDynList.clear();
            }
        }
        // Saves the final partial batch; the check skips the call when the row count was an exact
        // multiple of 500.
        if (!saveDynList.isEmpty()) {
            executeBatchSave(saveDynList, result, uniqueCodeIdMap,operateKey);
        }
    }


    /**
     * Saves one batch. A null or empty list returns without doing anything. Otherwise any
     * exception is logged and rethrown as a RuntimeException, which aborts the remaining batches
     * and reaches the catch in synHkMpfEmployee.
     */
    public static void executeBatchSave(List<DynamicObject> saveDynList, Map<String, Object> result, Map<Long, String> uniqueCodeIdMap,String operateKey) {
        try {
            if (saveDynList == null || saveDynList.isEmpty()) {
                return;
            }
            // The type of the first object is used for the whole array, so every object in the
            // list must share one entity type; all callers here pass only hrpi_hkmpfemployee
            // objects.
            BusinessDataServiceHelper.loadRefence(saveDynList.toArray(new DynamicObject[0]), saveDynList.get(0).getDynamicObjectType());
            getOperationResult(saveDynList, result, uniqueCodeIdMap,operateKey);
            return;
        } catch (Exception e) {
            String kdString = ResManager.loadKDString("执行批量保存异常", "HkMpfEmployeeServiceHelper_04", "hrgsc-hkd-hsas-buisiness");
            log.error(kdString, e);
            String string = ResManager.loadKDString("批量保存失败", "HkMpfEmployeeServiceHelper_05", "hrgsc-hkd-hsas-buisiness");
            throw new RuntimeException(string, e);
        }
    }

    /**
     * Copies one row onto a new record. The row's assignment id goes into both employeename_id and
     * assignment_id. employee_id and empposorgrel_id are set only when their lookup map is
     * non-null, and a key missing from the row leaves the matching field null; a row without an
     * id gets a new one.
     */
    public static void setDynamicObjectFields(DynamicObject object, Map<String, Object> saveData, Map<String, Long> empPosorgrelMap, Map<Long, Long> assignmentPersonMap) {
        Long assignmentId = MapUtils.getLong(saveData, "assignment");
        Date startDate = getParseDate(saveData.get("startdate"));
        Date endDate = getParseDate(saveData.get("enddate"));
        Long id = MapUtils.getLong(saveData, "id");
        object.set("id", id != null ? id : ORM.create().genLongId(object.getDynamicObjectType()));
        object.set("employeename_id", assignmentId);
        object.set("assignment_id", assignmentId);
        if(assignmentPersonMap != null){
            // The lookup uses the row's assignment id, so an assignment that loadAssignments did not
            // find sets employee_id to null.
            object.set("employee_id", assignmentPersonMap.get(assignmentId));
        }
        object.set("startdate", startDate);
        object.set("enddate", endDate);
        object.set("hkmpfemployer_id", MapUtils.getLong(saveData, "hkmpfemployer"));
        // The helper copies any five same-named keys, so these two calls cover ten fields between
        // them; the trustee, a reference, then takes the row's value as its id, as the update does.
        setStringFields(object, saveData, "accountnumber", "mpftrustee", "mpfeetype", "mpfeetypenew", "memberstatus");
        setStringFields(object, saveData, "membergroup", "mpfplan", "salarygrpnumber", "mpftermreson", "longpayseverance");
        object.set("mpftrustee_id", MapUtils.getLong(saveData, "mpftrustee"));
        object.set("ercontstartdate", getParseDate(saveData.get("ercontstartdate")));
        object.set("eecontstartdate", getParseDate(saveData.get("eecontstartdate")));
        object.set("ercontenddate", getParseDate(saveData.get("ercontenddate")));
        object.set("lastemploytime", getParseDate(saveData.get("lastemploytime")));
        object.set("eecontenddate", getParseDate(saveData.get("eecontenddate")));
        if(empPosorgrelMap != null){
            Long empPosorgrelId = empPosorgrelMap.get(String.valueOf(assignmentId));
            object.set("empposorgrel_id", empPosorgrelId);
        }
    }

    /**
     * Each of field1 to field5 names a field that is read from the
     * row map and written to the object under the same name. For example, the first call copies
     * accountnumber, mpftrustee, mpfeetype, mpfeetypenew and memberstatus.
     */
    private static void setStringFields(DynamicObject object, Map<String, Object> saveData, String field1, String field2, String field3, String field4, String field5) {
        object.set(field1, MapUtils.getString(saveData, field1));
        object.set(field2, MapUtils.getString(saveData, field2));
        object.set(field3, MapUtils.getString(saveData, field3));
        object.set(field4, MapUtils.getString(saveData, field4));
        object.set(field5, MapUtils.getString(saveData, field5));
    }

    /**
     * Returns the ids of current, primary hrpi_empposorgrel rows whose assignment.id is in the
     * given list. The result is keyed by that assignment id as a string, so callers must look it
     * up with string keys. It is empty when nothing matches, and when two rows share an assignment
     * the one read later wins.
     */
    public static Map<String, Long> getEmpPosorgrel(List<Long> assignmentIds) {
        Map<String, Long> empPosorgrelMap = new HashMap<>(16);
        QFilter defaultFilter = new QFilter("iscurrentdata", "=", Boolean.TRUE);
        defaultFilter.and(new QFilter("isprimary", "=", "1"));
        defaultFilter.and(new QFilter("assignment.id", "in", assignmentIds));
        SWCDataServiceHelper serviceHelper = new SWCDataServiceHelper("hrpi_empposorgrel");
        DynamicObjectCollection empPosorgrel = serviceHelper.queryOriginalCollection("id,assignment.id,company.id,adminorg.id,position.id", defaultFilter.toArray());
        if (empPosorgrel == null || empPosorgrel.isEmpty()) {
            return empPosorgrelMap;
        }
        // Converts the key with getString so that it matches the string lookup done in
        // setDynamicObjectFields.
        empPosorgrel.forEach(item -> empPosorgrelMap.put(item.getString("assignment.id"), item.getLong("id")));
        return empPosorgrelMap;
    }

    /**
     * Collects each row's assignment value as a Long (null when it is missing or not numeric),
     * keeping duplicates, and loads those assignments.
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
     * The loaded array is not in input order; callers index it by id instead of by position.
     */
    private static DynamicObject[] loadAssignments(List<Long> assignmentIds) {
        return BusinessDataServiceHelper.load("hrpi_assignment", "employee,ID", new QFilter("id", "in", assignmentIds).toArray());
    }

    /**
     * Applies update rows to stored records. It loads the candidates, indexes them by
     * "assignmentId_employerId", and overwrites every field of a matched record only when its
     * stored date range overlaps the row's range. Rows with no matching pair or no overlap are
     * skipped without a result entry. All accepted records are then saved in a single operation.
     */
    private static void updateHkMpfEmployee(List<Map<String, Object>> dataList, Map<String, Object> result, String operateKey) {
        SWCDataServiceHelper serviceHelper = new SWCDataServiceHelper("hrpi_hkmpfemployee");
        // The two IN conditions are independent, so rows (1, 10) and (2, 20) also fetch a record
        // for (1, 20). The exact pair lookup below discards such extra records.
        DynamicObjectCollection cols = serviceHelper.queryOriginalCollection("id", getQFilter(dataList).toArray());
        List<Long> ids = cols.stream().map(d -> d.getLong("id")).collect(Collectors.toList());
        DynamicObject[] hrpiHkMpfEmployee = serviceHelper.loadDynamicObjectArray(ids.toArray(new Object[0]));
        List<DynamicObject> updateList = new ArrayList<>(8);
        Map<String, List<DynamicObject>> existingRecordMap = new HashMap<>(8);
        for (DynamicObject bill : hrpiHkMpfEmployee) {
            // For example, assignment 1001 with MPF employer 2002 gives the key "1001_2002". A key
            // keeps every stored record of its pair.
            String key = bill.getString("assignment.id") + "_" + bill.getString("hkmpfemployer.id");
            existingRecordMap.computeIfAbsent(key, k -> new ArrayList<>()).add(bill);
        }
        for (Map<String, Object> item : dataList) {
            String assignmentId = MapUtils.getString(item, "assignment");
            String hkMpfEmployerId = MapUtils.getString(item, "hkmpfemployer");
            String key = assignmentId + "_" + hkMpfEmployerId;
            // The row updates the first stored record of its pair that it overlaps.
            for (DynamicObject bill : existingRecordMap.getOrDefault(key, Collections.emptyList())) {
                Date paramsStartDate = getParseDate(item.get("startdate"));
                Date paramsEndDate = getParseDate(item.get("enddate"));
                // Once the ranges overlap, the stored record takes the row's start and end dates
                // in full instead of being merged with them.
                if (SWCDateTimeUtils.isDateRangeOverlap(paramsStartDate, paramsEndDate, bill.getDate("startdate"), bill.getDate("enddate"))){
                    bill.set("startdate", paramsStartDate);
                    bill.set("enddate", paramsEndDate);
                    // assignmentId is the assignment part of a key that matched a stored record, so
                    // it is a numeric id string and Long.valueOf accepts it.
                    bill.set("employeename_id",Long.valueOf(assignmentId));
                    bill.set("accountnumber",MapUtils.getString(item, "accountnumber"));
                    bill.set("assignment_id", Long.valueOf(assignmentId));
                    bill.set("mpftrustee_id", MapUtils.getLong(item, "mpftrustee"));
                    bill.set("mpfeetype", MapUtils.getString(item, "mpfeetype"));
                    bill.set("mpfeetypenew", MapUtils.getString(item, "mpfeetypenew"));
                    bill.set("memberstatus", MapUtils.getString(item, "memberstatus"));
                    bill.set("ercontstartdate", getParseDate(item.get("ercontstartdate")));
                    bill.set("eecontstartdate", getParseDate(item.get("eecontstartdate")));
                    bill.set("ercontenddate", getParseDate(item.get("ercontenddate")));
                    bill.set("membergroup", MapUtils.getString(item, "membergroup"));
                    bill.set("mpfplan", MapUtils.getString(item, "mpfplan"));
                    bill.set("lastemploytime", getParseDate(item.get("lastemploytime")));
                    bill.set("eecontenddate", getParseDate(item.get("eecontenddate")));
                    bill.set("salarygrpnumber", MapUtils.getString(item, "salarygrpnumber"));
                    bill.set("mpftermreson", MapUtils.getString(item, "mpftermreson"));
                    bill.set("longpayseverance", MapUtils.getString(item, "longpayseverance"));
                    updateList.add(bill);
                    break;
                }
            }
        }
        // No unique-code map is passed, so successful updates report uniqueCode as "" and failed
        // ones report null.
        getOperationResult(updateList,result,null,operateKey);
    }


    /**
     * Runs the platform "save" operation on hrpi_hkmpfemployee with the operate option from
     * NoCodePermImplUtils, then turns its outcome into per-record entries.
     */
    private static void getOperationResult(List<DynamicObject> saveDynList, Map<String, Object> result, Map<Long, String> uniqueCodeIdMap, String operateKey) {
        List<Map<String, Object>> resultDataList = new ArrayList<>(8);
        //执行保存操作
        OperationResult operationResult = OperationServiceHelper.executeOperate("save", "hrpi_hkmpfemployee", saveDynList.toArray(new DynamicObject[0]), NoCodePermImplUtils.getOperateOption());
        processOperationResult(saveDynList.toArray(new DynamicObject[0]), result,uniqueCodeIdMap,operateKey, resultDataList, operationResult);
    }

    /**
     * Converts an OperationResult into per-record maps stored under result "data"; both save and
     * delete use it. On success, each successful primary key gets an entry whose message is the
     * operate key label followed by "成功". On failure, each failing key from the validate result
     * gets the combined error text, the top-level success becomes false, and the whole batch is
     * logged. A null OperationResult leaves result unchanged.
     */
    private static void processOperationResult(DynamicObject[] saveDynList, Map<String, Object> result, Map<Long, String> uniqueCodeIdMap, String operateKey, List<Map<String, Object>> resultDataList, OperationResult operationResult) {
        long startTime = System.currentTimeMillis();//记录开始时间
        if (operationResult != null) {
            if (operationResult.isSuccess()) {
                // 添加成功的ID
                for (Object successPkId : operationResult.getSuccessPkIds()) {
                    Map<String, Object> resultData = new HashMap<>(4);
                    resultData.put("id", successPkId);
                    resultData.put("uniqueCode", uniqueCodeIdMap != null ? uniqueCodeIdMap.get(successPkId) : "");
                    resultData.put("success", Boolean.TRUE);
                    String kdString = ResManager.loadKDString("{0}成功", "HkMpfEmployeeServiceHelper_06", "hrgsc-hkd-hsas-buisiness", operateKey);
                    resultData.put("message", kdString);
                    resultDataList.add(resultData);
                }
                String kdString = ResManager.loadKDString("批量保存成功，数量：{0}，耗时：{1}ms", "HkMpfEmployeeServiceHelper_07", "hrgsc-hkd-hsas-buisiness", saveDynList.length, System.currentTimeMillis() - startTime);
                log.info(kdString);
            } else {
                // 添加失败的ID及错误信息
                result.put("success", Boolean.FALSE);
                for (Object errorPkId : operationResult.getValidateResult().getErrorPkIds()) {
                    Map<String, Object> resultData = new HashMap<>(4);
                    resultData.put("id", errorPkId);
                    resultData.put("uniqueCode", uniqueCodeIdMap != null ? uniqueCodeIdMap.get(errorPkId) : null);
                    // The message is built from the whole operation result, so every failed record
                    // in the batch carries the same combined text.
                    String errorMessage = buildErrorMessage(operationResult);
                    // Taken from the validate result, so it reports false whenever validation
                    // recorded errors.
                    resultData.put("success", operationResult.getValidateResult().isSuccess());
                    resultData.put("message", errorMessage);
                    resultDataList.add(resultData);
                }
                String kdString = ResManager.loadKDString("批量保存失败：{}", "HkMpfEmployeeServiceHelper_08", "hrgsc-hkd-hsas-buisiness");
                log.error(kdString, operationResult.getMessage());
                // Logs every object passed in, including any that did not fail, so that the
                // assignment and employer of the batch appear in the logs.
                handleSaveFailure(saveDynList);
            }
            // Adds this call's entries after those of earlier calls and failed checks.
            if (result.get("data") instanceof List) {
                resultDataList.addAll(0, (List<Map<String, Object>>) result.get("data"));
            }
            result.put("data", resultDataList);
        }
    }

    /**
     * Joins the message of every OperateErrorInfo in every validate error with "; ". For example,
     * errors "A" and "B" give "A; B". It returns "" when there is no validate result, when
     * getAllErrorInfo on the result is null, or when no messages are present.
     */
    public static String buildErrorMessage(OperationResult result) {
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
        return errorMessage.length() > 0 ? errorMessage.toString() : "";
    }
    /**
     * Writes one warning per object with its assignment and hkmpfemployer values. An exception
     * while logging one object is itself logged and does not stop the loop.
     */
    private static void handleSaveFailure(DynamicObject[] saveDynList) {
        for (DynamicObject obj : saveDynList) {
            try {
                String kdString = ResManager.loadKDString("保存失败的数据：姓名ID={0}, MPF僱主={1}", "HkMpfEmployeeServiceHelper_09", "hrgsc-hkd-hsas-buisiness");
                log.warn(kdString,
                        obj.get("assignment"),
                        obj.get("hkmpfemployer"));
            } catch (Exception e) {
                String kdString = ResManager.loadKDString("记录失败数据异常", "HkMpfEmployeeServiceHelper_10", "hrgsc-hkd-hsas-buisiness");
                log.error(kdString, e);
            }
        }
    }

    /**
     * Splits the validated rows into "add" and "update" lists by comparing their date ranges with
     * stored records that share their assignment and MPF employer ids. A key appears in the
     * returned map only when its list is non-empty, which is what synHkMpfEmployee tests with
     * containsKey.
     */
    private static Map<String, List<Map<String, Object>>> getDataList(List<Map<String, Object>> mapList,Set<String> uniqueCodeSet) {
        // 只保留校验通过的唯一码对应的数据
        mapList = mapList.stream()
                .filter(item -> uniqueCodeSet.contains(MapUtils.getString(item, "uniqueCode")))
                .collect(Collectors.toList());
        // 查询现有的 MPF 雇员记录
        DynamicObject[] hrpiHkMpfEmployee = BusinessDataServiceHelper.load("hrpi_hkmpfemployee", SELECT_FIELDS, getQFilter(mapList).toArray());
        Map<String, List<Map<String, Object>>> resultMap = new HashMap<>(8);
        List<Map<String, Object>> addDataList = new ArrayList<>(8);
        List<Map<String, Object>> updateDataList = new ArrayList<>(8);

        // Stored records keyed "assignmentId_employerId", as updateHkMpfEmployee matches them.
        Map<String, List<DynamicObject>> existingRecordMap = new HashMap<>(8);
        for (DynamicObject bill : hrpiHkMpfEmployee) {
            existingRecordMap.computeIfAbsent(bill.getString("assignment.id") + "_" + bill.getString("hkmpfemployer.id"), k -> new ArrayList<>()).add(bill);
        }
        for (Map<String, Object> item : mapList) {
            // A row whose range overlaps a stored record of its own assignment and employer goes
            // to the update list; every other row is added.
            List<DynamicObject> bills = existingRecordMap.getOrDefault(MapUtils.getString(item, "assignment") + "_" + MapUtils.getString(item, "hkmpfemployer"), Collections.emptyList());
            if (bills.stream().anyMatch(bill -> SWCDateTimeUtils.isDateRangeOverlap(
                    getParseDate(item.get("startdate")), getParseDate(item.get("enddate")),
                    bill.getDate("startdate"), bill.getDate("enddate")))) {
                updateDataList.add(item);
            } else {
                addDataList.add(item);
            }
        }
        if (addDataList.size() > 0) {
            resultMap.put("add", addDataList);
        }
        if (updateDataList.size() > 0) {
            resultMap.put("update", updateDataList);
        }
        return resultMap;
    }

    /**
     * Converts an incoming value to a Date with the platform's converter; a new converter is
     * created on each call, so nothing is shared between calls.
     */
    private static Date getParseDate(Object date) {
        ObjectConverter.DateConverter dateConverter = new ObjectConverter.DateConverter();
        return dateConverter.convert(date);
    }

    /**
     * Builds "assignment.id IN (...) AND hkmpfemployer.id IN (...)" from the rows. Duplicate ids
     * collapse in the sets, and rows missing either key add a null to that set.
     */
    private static QFilter getQFilter(List<Map<String, Object>> dataList) {
        Set<Long> assignmentSet = dataList.stream()
                .map(item -> MapUtils.getLong(item, "assignment"))
                .collect(Collectors.toSet());
        Set<Long> hkMpfEmployerSet = dataList.stream()
                .map(item -> MapUtils.getLong(item, "hkmpfemployer"))
                .collect(Collectors.toSet());
        return new QFilter("assignment.id", "in", assignmentSet)
                .and("hkmpfemployer.id", "in", hkMpfEmployerSet);
    }

    /**
     * Validates a save request. The top-level success becomes false only for empty params, a
     * missing operateKey, datasource or batchKey, or empty data. Otherwise it stays true, each row
     * gets a result entry under "data", and the unique code of every clean row is added to
     * uniqueCodeSet for the later stages.
     */
    private static Map<String, Object> checkSaveParams(Map<String, Object> params, Set<String> uniqueCodeSet) {
        Map<String, Object> result = new HashMap<>(16);
        result.put("message","");
        result.put("success", Boolean.TRUE);
        if (params == null || params.isEmpty()) {
            result.put("success",Boolean.FALSE);
            result.put("message", ResManager.loadKDString("请求参数不能为空", "HkMpfEmployeeServiceHelper_11", "hrgsc-hkd-hsas-buisiness"));
            return result;
        }
        String operateKey = MapUtils.getString(params, "operateKey");
        String dataSource = MapUtils.getString(params, "datasource");
        String batchKey = MapUtils.getString(params, "batchKey");
        // All three header keys are required; any one empty rejects the whole request before rows
        // are read.
        if(StringUtils.isEmpty(operateKey) || StringUtils.isEmpty(dataSource) || StringUtils.isEmpty(batchKey)){
            result.put("success", Boolean.FALSE);
            String kdString = ResManager.loadKDString("操作码或数据来源或数据批次号不能为空", "HkMpfEmployeeServiceHelper_12", "hrgsc-hkd-hsas-buisiness");
            result.put("message", kdString);
            return result;
        }
        List<Map<String, Object>> dataList = (List<Map<String, Object>>) params.get("data");
        if (dataList == null || dataList.isEmpty()) {
            result.put("success", Boolean.FALSE);
            String kdString = ResManager.loadKDString("MPF僱员信息数据不能为空", "HkMpfEmployeeServiceHelper_13", "hrgsc-hkd-hsas-buisiness");
            result.put("message", kdString);
            log.info(kdString);
            return result;
        }
        List<Map<String, Object>> resultDataList = new ArrayList<>(dataList.size());

        // Each row gathers all of its errors first, so a single response lists every problem
        // joined with "; ".
        for (int i = 0; i < dataList.size(); i++) {
            Map<String, Object> data = dataList.get(i);
            Map<String, Object> resultData = new HashMap<>(8);
            List<String> errorMessages = new ArrayList<>();
            // 唯一码为空时以序号代替
            String uniqueCode = MapUtils.getString(data, "uniqueCode");
            // An empty uniqueCode is replaced by the row's zero-based index; for example, the
            // third row becomes "2", and that value is also echoed in the row's result.
            if (StringUtils.isEmpty(uniqueCode)){
                uniqueCode = i + "";
                resultData.put("uniqueCode", uniqueCode);
                data.put("uniqueCode", uniqueCode);
            }
            // MapUtils.getLong yields null when the key is missing or the value is not numeric, so
            // both cases count as an empty name.
            if (ObjectUtils.isEmpty(MapUtils.getLong(data, "assignment"))) {
                String kdString = ResManager.loadKDString("姓名不能为空", "HkMpfEmployeeServiceHelper_14", "hrgsc-hkd-hsas-buisiness");
                errorMessages.add(kdString);
            }
            // 检查MPF僱主不能为空
            if (ObjectUtils.isEmpty(MapUtils.getString(data, "hkmpfemployer"))) {
                String kdString = ResManager.loadKDString("MPF僱主不能为空", "HkMpfEmployeeServiceHelper_15", "hrgsc-hkd-hsas-buisiness");
                errorMessages.add(kdString);
            }
            // 检查开始时间不能为空
            if (ObjectUtils.isEmpty(data.get("startdate"))) {
                String kdString = ResManager.loadKDString("开始时间不能为空", "HkMpfEmployeeServiceHelper_16", "hrgsc-hkd-hsas-buisiness");
                errorMessages.add(kdString);
            }
            // 检查结束时间不能为空
            if (ObjectUtils.isEmpty(data.get("enddate"))) {
                String kdString = ResManager.loadKDString("结束时间不能为空", "HkMpfEmployeeServiceHelper_17", "hrgsc-hkd-hsas-buisiness");
                errorMessages.add(kdString);
            }
            // The three code fields are optional; a value is checked against FIELD_VALID_MAP only
            // when one is supplied.
            String mpFeeType = MapUtils.getString(data, "mpfeetype");
            if(StringUtils.isNotEmpty(mpFeeType)){
                if(isInvalidFieldValue(mpFeeType, "mpfeetype")){
                    String kdString = ResManager.loadKDString("受雇类型（一般资讯）不合法", "HkMpfEmployeeServiceHelper_18", "hrgsc-hkd-hsas-buisiness");
                    errorMessages.add(kdString);
                }
            }
            String mpFeeTypeNew = MapUtils.getString(data, "mpfeetypenew");
            if(StringUtils.isNotEmpty(mpFeeTypeNew)){
                if(isInvalidFieldValue(mpFeeTypeNew, "mpfeetypenew")){
                    String kdString = ResManager.loadKDString("受雇类型（新成员）不合法", "HkMpfEmployeeServiceHelper_19", "hrgsc-hkd-hsas-buisiness");
                    errorMessages.add(kdString);
                }
            }
            String memberStatus = MapUtils.getString(data, "memberstatus");
            if(StringUtils.isNotEmpty(memberStatus)){
                if(isInvalidFieldValue(memberStatus, "memberstatus")){
                    String kdString = ResManager.loadKDString("成员类型不合法", "HkMpfEmployeeServiceHelper_20", "hrgsc-hkd-hsas-buisiness");
                    errorMessages.add(kdString);
                }
            }
            // Rows with errors are not added to uniqueCodeSet, so getDataList drops them before
            // any database work.
            if (errorMessages.size() > 0) {
                resultData.put("success", Boolean.FALSE);
                resultData.put("message", String.join("; ", errorMessages));
            } else {
                uniqueCodeSet.add(uniqueCode);
                resultData.put("success", Boolean.TRUE);
            }
            resultDataList.add(resultData);
        }
        result.put("data", resultDataList);
        return result;
    }

    /**
     * Builds the allowed codes from the enums: two for mpfeetype, five for mpfeetypenew and three
     * for memberstatus.
     */
    private static Map<String, Set<String>> initFieldValidMap() {
        Map<String, Set<String>> map = new HashMap<>(3);
        //受雇类型（一般资讯）合法性校验
        map.put("mpfeetype", new HashSet<>(Arrays.asList(MpFeeTypeEnum.REE.getCode(), MpFeeTypeEnum.CEE.getCode())));
        //受雇类型（新成员）合法性校验
        map.put("mpfeetypenew", new HashSet<>(Arrays.asList(MpFeeTypeNewEnum.NEW.getCode(),MpFeeTypeNewEnum.INTRA_GROUP.getCode(),MpFeeTypeNewEnum.EXPATRIATE.getCode(), MpFeeTypeNewEnum.EXIST.getCode(), MpFeeTypeNewEnum.EXEMPT.getCode())));
        //成员类型合法性校验
        map.put("memberstatus", new HashSet<>(Arrays.asList(MemberStatusEnum.MEMBER_STATUS_N.getCode(),MemberStatusEnum.MEMBER_STATUS_E.getCode(), MemberStatusEnum.MEMBER_STATUS_T.getCode())));
        return Collections.unmodifiableMap(map);
    }

    // 返回 true 表示取值不在合法范围内
    private static boolean isInvalidFieldValue(String fieldValue, String fieldName) {
        // A field name without an entry in FIELD_VALID_MAP also yields true, so any new field
        // checked here needs its own set of codes first.
        return Optional.ofNullable(FIELD_VALID_MAP.get(fieldName))
                .map(validValues -> !validValues.contains(fieldValue))
                .orElse(true);
    }

    /**
     * Builds the start log line from the operateKey label, datasource and batchKey; both
     * synHkMpfEmployee and deleteHkMpfEmployee call it.
     */
    private static void setHkMpfLog(Map<String, Object> params, Map<String, String> operateKeyMap) {
        String operateKey = MapUtils.getString(params, "operateKey");
        String dataSource = MapUtils.getString(params, "datasource");
        String batchKey = MapUtils.getString(params, "batchKey");

        if(!StringUtils.isEmpty(operateKey) && !StringUtils.isEmpty(dataSource) && !StringUtils.isEmpty(batchKey)){
            String successLog = ResManager.loadKDString("MPF僱员信息{0}开始执行，数据来源为{1}, 数据批次号为{2}", "HkMpfEmployeeServiceHelper_21", "hrgsc-hkd-hsas-buisiness", new Object[]{operateKeyMap.get(operateKey),dataSource,batchKey});
            log.info(successLog);
        }
    }

    /**
     * Codes: "1" add, "2" update, "3" update-or-add as the default, "0" delete. A new map is built
     * on each call and used only for labels in logs and messages.
     */
    private static Map<String, String> getOperateKeyMap() {
        Map<String, String> operateKeyMap = new HashMap<>(8);
        operateKeyMap.put("1", ResManager.loadKDString("新增", "HkMpfEmployeeServiceHelper_22", "hrgsc-hkd-hsas-buisiness"));
        operateKeyMap.put("2", ResManager.loadKDString("更新", "HkMpfEmployeeServiceHelper_23", "hrgsc-hkd-hsas-buisiness"));
        operateKeyMap.put("3", ResManager.loadKDString("存在则更新，否则新增（默认）", "HkMpfEmployeeServiceHelper_24", "hrgsc-hkd-hsas-buisiness"));
        operateKeyMap.put("0", ResManager.loadKDString("删除", "HkMpfEmployeeServiceHelper_25", "hrgsc-hkd-hsas-buisiness"));
        return operateKeyMap;
    }

    /**
     * Delete entry point; it validates first, then deletes. An exception during deletion is
     * returned through buildErrorResult, which carries a message but no "data" entry.
     */
    public static Map<String, Object> deleteHkMpfEmployee(Map<String, Object> params) {
        Map<String, String> operateKeyMap = getOperateKeyMap();
        setHkMpfLog(params, operateKeyMap);

        Set<String> uniqueCodeSet = new HashSet<>(16);
        Map<String, Object> result = deleteCheckParams(params, uniqueCodeSet);
        // Stops only on the top-level failures from deleteCheckParams, which are null params and
        // an empty data list.
        if (!(boolean) result.get("success")) {
            return result;
        }
        try {
            return getDeleteHkMpfEmployeeResult(params, uniqueCodeSet, result);
        } catch (Exception e) {
            String kdStringMgs = ResManager.loadKDString("删除过程中发生异常：{0}", "HkMpfEmployeeServiceHelper_26", "hrgsc-hkd-hsas-buisiness", e.getMessage());
            return buildErrorResult(kdStringMgs);
        }
    }

    /**
     * Validates a delete request. Per-row problems (a missing assignment or uniqueCode) are
     * written into a result entry under "data" and do not make the overall success false. The
     * uniqueCode of each row that passed is added to uniqueCodeSet.
     */
    public static Map<String, Object> deleteCheckParams(Map<String, Object> info, Set<String> uniqueCodeSet) {
        Map<String, Object> result = new HashMap<>(8);
        List<Map<String, Object>> resultDataList = new ArrayList<>(8);
        result.put("success",Boolean.TRUE);
        result.put("message","");
        if (info == null) {
            result.put("success",Boolean.FALSE);
            String kdString = ResManager.loadKDString("检查数据重复异常", "HkMpfEmployeeServiceHelper_27", "hrgsc-hkd-hsas-buisiness");
            result.put("message", kdString);
            return result;
        }
        List<Map<String, Object>> mapList = (List<Map<String, Object>>) info.get("data");
        if (mapList == null || mapList.isEmpty()) {
            result.put("success", Boolean.FALSE);
            String kdString = ResManager.loadKDString("删除数据列表不能为空", "HkMpfEmployeeServiceHelper_28", "hrgsc-hkd-hsas-buisiness");
            result.put("message", kdString);
            return result;
        }
        for (int i = 0; i < mapList.size(); i++) {
            Map<String, Object> data = mapList.get(i);
            Map<String, Object> resultData = new HashMap<>(8);
            // One-based row number for the message, so the first row is reported as "第1条".
            int uniqueNum = i + 1;
            Long assignmentId = MapUtils.getLong(data, "assignment");
            // An assignment of 0 counts as missing, the same as an absent or non-numeric value.
            if (assignmentId == null || assignmentId == 0L) {
                resultData.put("success", Boolean.FALSE);
                String kdString = ResManager.loadKDString("第{0}条数据：姓名ID不能为空", "HkMpfEmployeeServiceHelper_29", "hrgsc-hkd-hsas-buisiness", uniqueNum);
                resultData.put("message", kdString);
            }
            String uniqueCode = MapUtils.getString(data, "uniqueCode");
            if (kd.bos.dataentity.utils.StringUtils.isEmpty(uniqueCode)) {
                String kdString = ResManager.loadKDString("唯一标识不能为空", "HkMpfEmployeeServiceHelper_30", "hrgsc-hkd-hsas-buisiness");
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

    /**
     * Keeps the rows whose uniqueCode is in the set and collects their assignment ids. It then
     * queries stored records by assignment only (the MPF employer is not part of this match) and
     * picks those whose range overlaps a requested range. Those are loaded and deleted, and the
     * outcome is processed with the delete label. Finding no record, or no overlap, returns
     * buildEmptySuccessResult.
     */
    private static Map<String, Object> getDeleteHkMpfEmployeeResult(Map<String, Object> params, Set<String> uniqueCodeSet, Map<String, Object> result) {
        List<Map<String, Object>> deleteDataList = (List<Map<String, Object>>) params.get("data");
        List<Map<String, Object>> resultDataList = new ArrayList<>(8);
        deleteDataList = deleteDataList.stream().filter(item -> uniqueCodeSet.contains(MapUtils.getString(item, "uniqueCode"))).collect(Collectors.toList());
        Set<Long> assignmentSet = deleteDataList.stream().map(item -> MapUtils.getLong(item, "assignment")).collect(Collectors.toSet());
        List<QFilter> filterList = getqFilters(assignmentSet);
        SWCDataServiceHelper serviceHelper = new SWCDataServiceHelper("hrpi_hkmpfemployee");
        DynamicObjectCollection deleteHkMpfList = serviceHelper.queryOriginalCollection("id,assignment.id,startdate,enddate", filterList.toArray(new QFilter[0]));
        if (deleteHkMpfList == null || deleteHkMpfList.isEmpty()) {
            log.info(ResManager.loadKDString("未找到需要删除的雇员信息记录", "HkMpfEmployeeServiceHelper_31", "hrgsc-hkd-hsas-buisiness"));
            return buildEmptySuccessResult(deleteDataList);
        }
        Set<Long> deleteHkMpfIds = getDeleteHkMpfIds(deleteDataList, deleteHkMpfList);

        if (deleteHkMpfIds.isEmpty()) {
            log.info(ResManager.loadKDString("未找到有效的删除ID", "HkMpfEmployeeServiceHelper_32", "hrgsc-hkd-hsas-buisiness"));
            return buildEmptySuccessResult(deleteDataList);
        }
        // 执行删除操作
        MainEntityType entityType = EntityMetadataCache.getDataEntityType("hrpi_hkmpfemployee");
        // The delete operation takes full DynamicObjects, so the chosen ids are loaded again with
        // the entity metadata.
        DynamicObject[] deleteData = BusinessDataServiceHelper.load(deleteHkMpfIds.toArray(), entityType);
        OperationResult deleteOperationResult = OperationServiceHelper.executeOperate("delete", "hrpi_hkmpfemployee", deleteData, NoCodePermImplUtils.getOperateOption());
        // No unique-code map is passed, so successfully deleted records report uniqueCode as "".
        processOperationResult(deleteData, result, null, getOperateKeyMap().get("0"), resultDataList, deleteOperationResult);
        return result;
    }

    /**
     * Groups the request rows by assignment id as a string. For each stored record, it scans the
     * rows of the same assignment and adds the record id at the first row whose range overlaps,
     * then stops scanning. For example, a record that overlaps the second of two requested ranges
     * for its assignment is added once. The Set also removes duplicate ids.
     */
    private static Set<Long> getDeleteHkMpfIds(List<Map<String, Object>> deleteDataList, DynamicObjectCollection deleteHkMpfList) {
        Set<Long> deleteIds = new HashSet<>(16);
        // 按姓名ID为待删除数据建立索引
        Map<String, List<Map<String, Object>>> deleteDataMap = new HashMap<>();
        for (Map<String, Object> map : deleteDataList) {
            String assignmentId = MapUtils.getString(map, "assignment");
            deleteDataMap.computeIfAbsent(assignmentId, k -> new ArrayList<>()).add(map);
        }
        for (DynamicObject dynamicObject : deleteHkMpfList) {
            String assignmentId = dynamicObject.getString("assignment.id");
            List<Map<String, Object>> matchedDeleteData = deleteDataMap.get(assignmentId);
            if (matchedDeleteData != null) {
                Date billStartDate = dynamicObject.getDate("startdate");
                Date billEndDate = dynamicObject.getDate("enddate");
                for (Map<String, Object> map : matchedDeleteData) {
                    // The dates are read as strings and then converted, so whatever string form
                    // the caller sent is what the converter parses.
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
     * Builds a successful result for a delete that found nothing to remove, with one entry per
     * request row that echoes its uniqueCode and marks it successful.
     */
    public static Map<String, Object> buildEmptySuccessResult(List<Map<String, Object>> deleteDataList) {
        Map<String, Object> result = new HashMap<>();
        result.put("success", Boolean.TRUE);
        String kdString = ResManager.loadKDString("未找到需要删除的记录，操作完成。", "HkMpfEmployeeServiceHelper_33", "hrgsc-hkd-hsas-buisiness");
        result.put("message", kdString);

        // 构建默认的resultDataList
        List<Map<String, Object>> resultDataList = deleteDataList.stream().map(infoData -> {
            Map<String, Object> resultData = new HashMap<>(16);
            resultData.put("uniqueCode", infoData.get("uniqueCode"));
            resultData.put("success", Boolean.TRUE);
            String string = ResManager.loadKDString("未找到对应记录，无需删除", "HkMpfEmployeeServiceHelper_34", "hrgsc-hkd-hsas-buisiness");
            resultData.put("message", string);
            return resultData;
        }).collect(Collectors.toList());

        result.put("data", resultDataList);
        return result;
    }

    /**
     * Returns an empty list when no assignment id was collected; otherwise it returns a single IN
     * filter on assignment.id.
     */
    private static List<QFilter> getqFilters(Set<Long> assignmentSet) {
        List<QFilter> filterList = new ArrayList<>();
        if (!assignmentSet.isEmpty()) {
            filterList.add(new QFilter("assignment.id", "in", assignmentSet.toArray()));
        }
        return filterList;
    }

    /**
     * Returns a failure map with only "success" and "message"; a caller reading "data" from it
     * gets null.
     */
    public static Map<String, Object> buildErrorResult(String errorMessage) {
        Map<String, Object> result = new HashMap<>();
        result.put("success", Boolean.FALSE);
        result.put("message", errorMessage);
        return result;
    }
}
