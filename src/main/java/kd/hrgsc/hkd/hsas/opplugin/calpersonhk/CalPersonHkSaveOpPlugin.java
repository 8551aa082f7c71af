/*
 * When a Hong Kong payroll calculation record is saved, this links it to the matching snapshot
 * details of three personnel datasets and registers a reference to each of those snapshots.
 * onPreparePropertys loads the fields that the later step reads and writes.
 * beforeExecuteOperationTransaction reads the calculation task from the first record that has one,
 * then queries that task's country and period, and stops unless the country is HK. It then fetches
 * MPF, local tax and HK identity snapshot details, keyed by assignment id, for every assignment in
 * the batch over the task period. Finally it writes the matching ids onto each record and calls
 * the hsbs service once per record to mark the snapshots as used.
 */
package kd.hrgsc.hkd.hsas.opplugin.calpersonhk;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringJoiner;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.hrgsc.hkd.hsas.business.salarytax.HkSalaryTaxConfigurationHelper;
import kd.hrgsc.hkd.hsas.common.enums.CountryEnum;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;
import kd.swc.hsbp.common.util.SWCMServiceUtils;

/**
 * description: 薪资核算单(香港)保存opplugin
 */
public class CalPersonHkSaveOpPlugin  extends AbstractOperationServicePlugIn {

    private static final Log logger = LogFactory.getLog(CalPersonHkSaveOpPlugin.class);

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        super.onPreparePropertys(e);
        e.getFieldKeys().add("addfiletype");
        // 员工信息
        e.getFieldKeys().add("employee");
        // 薪资核算任务
        e.getFieldKeys().add("caltask");
        // 薪资核算任务.地区
        e.getFieldKeys().add("caltask.country");
        // 任职记录
        e.getFieldKeys().add("assignment");
        // 核算期间
        e.getFieldKeys().add("calperiod");
        // 香港身份明细表快照明细
        e.getFieldKeys().add("hkresdetailsndet");
        // 快照id
        e.getFieldKeys().add("hkresdetailsnapid");
        // 本地报税资料快照明细
        e.getFieldKeys().add("taxemployeesndet");
        // 快照id
        e.getFieldKeys().add("taxemployeesnapid");
        // 强积金供款信息快照明细
        e.getFieldKeys().add("mpfemployesndet");
        // 快照id
        e.getFieldKeys().add("mpfemployesnapid");
    }

    @Override
    public void beforeExecuteOperationTransaction(BeforeOperationArgs e) {
        super.beforeExecuteOperationTransaction(e);
        DynamicObject[] dataEntities = e.getDataEntities();
        List<QFilter> qFilter = new ArrayList<>();
        Set<Long> assignmentSet = new HashSet<>();
        // If no record has a task this stays 0, so the query below looks up id 0; when that finds
        // nothing the method returns without changing any record.
        long calTaskId =0L;
        // 取第一个有核算任务的数据
        for (DynamicObject dataEntity : dataEntities) {
            // The task may arrive as a loaded DynamicObject or as a raw Long id, and both are
            // handled; records without a task are skipped, and the first task found is used for
            // the whole batch.
            Object calTaskValue = dataEntity.get("caltask");
            if (calTaskValue == null){
                continue;
            } else if (calTaskValue instanceof DynamicObject) {
                calTaskId = ((DynamicObject) calTaskValue).getLong("id");
            } else{
                calTaskId = (Long) calTaskValue;
            }
            break;
        }
        // 获取薪资核算任务
        SWCDataServiceHelper serviceHelper = new SWCDataServiceHelper("hsas_calpayrolltask");
        StringJoiner selectFields = new StringJoiner(",");
        selectFields.add("id");
        selectFields.add("country");
        selectFields.add("period.enddate");
        selectFields.add("period.startdate");
        // Only the id, the country and the period start and end dates are read; a null result
        // means the task was not found.
        DynamicObject calPayrollTask = serviceHelper.queryOriginalOne(
                selectFields.toString(), calTaskId);
        if (calPayrollTask == null) {
            return;
        }
        // 地区判断
        if (!CountryEnum.HK.getId().equals(calPayrollTask.getLong("country"))) {
            logger.info("薪资核算任务的地区不是香港地区！");
            return;
        }

        // 收集任职记录id
        for (DynamicObject dataEntity : dataEntities) {
            DynamicObject assignment = dataEntity.getDynamicObject("assignment");
            if (assignment != null) {
                // The set removes duplicates, so an assignment shared by several records is
                // queried once.
                assignmentSet.add(assignment.getLong("id"));
            }
        }
        //获取单据快照
        Date startDate = calPayrollTask.getDate("period.startdate");
        Date endDate = calPayrollTask.getDate("period.enddate");
        // Together these keep rows whose range overlaps the task period: a row starts no later
        // than the period end and ends no earlier than the period start. For a period of days
        // 1–31, a row spanning days −10 to 5 qualifies, but one ending on day 0 does not.
        qFilter.add(new QFilter("startdate", "<=", endDate));
        qFilter.add(new QFilter("enddate", ">=", startDate));
        new QFilter("assignment", "in", assignmentSet);
        logger.info("CalPersonHkOpPlugin#beforeExecuteOperationTransaction查询快照明细条件：{}", qFilter);
        // 获取强积金供款信息
        Map<Long, DynamicObject> mpfEmployeeSndetMap = HkSalaryTaxConfigurationHelper.getSnRelDetDetails(
                "hrpi_hkmpfemployee",
                startDate,
                endDate,
                assignmentSet);
        logger.info("CalPersonHkOpPlugin#mpfEmployeeSndetMap size：{}", mpfEmployeeSndetMap.size());
        logger.info("CalPersonHkOpPlugin#mpfEmployeeSndetMap data：{}", mpfEmployeeSndetMap);
        // 获取本地报税资料
        Map<Long, DynamicObject> taxEmployeeSndetMap = HkSalaryTaxConfigurationHelper.getSnRelDetDetails(
                "hrpi_hktaxemployee",
                startDate,
                endDate,
                assignmentSet);
        logger.info("CalPersonHkOpPlugin#taxEmployeeSndetMap size：{}", taxEmployeeSndetMap.size());
        logger.info("CalPersonHkOpPlugin#taxEmployeeSndetMap data：{}", taxEmployeeSndetMap);
        // 获取香港身份明细表
        Map<Long, DynamicObject> resDetailSndetMap = HkSalaryTaxConfigurationHelper.getSnRelDetDetails(
                "hrpi_hkresdetail",
                startDate,
                endDate,
                assignmentSet);
        logger.info("CalPersonHkOpPlugin#resDetailSndetMap size：{}", resDetailSndetMap.size());
        logger.info("CalPersonHkOpPlugin#resDetailSndetMap：{}" + resDetailSndetMap);
        // This second pass fills each record from the three maps; a record without an assignment
        // gets no snapshot fields and triggers no service call.
        for (DynamicObject dataEntity : dataEntities) {
            DynamicObject assignment = dataEntity.getDynamicObject("assignment");
            if (assignment != null) {
                // The map is built fresh for each record and runs from a snapshot-detail entity
                // name to a snapshot id, then to a list of detail ids.
                Map<String, Map<Long, List<Long>>> parameter = new HashMap<>();
                logger.info("CalPersonHkOpPlugin#dataEntities assignment：{}" + assignment.getLong("id"));
                // 判断是否有强积金供款信息单据快照
                DynamicObject mpfEmployeeSnDet = mpfEmployeeSndetMap.get(assignment.getLong("id"));
                if (null != mpfEmployeeSnDet) {
                    // The MPF snapshot detail id is written onto the record being saved, so the
                    // saved bill points at the snapshot in force for its period.
                    dataEntity.set("mpfemployesndet", mpfEmployeeSnDet.getLong("snapdet.id"));
                    dataEntity.set("mpfemployesnapid", mpfEmployeeSnDet.getLong("snapid"));
                    // 快照
                    Map<Long, List<Long>> mpfEmployeeSnDetPar = new HashMap<>();
                    List<Long> idList = new ArrayList<>();
                    idList.add(mpfEmployeeSnDet.getLong("snapdet.id"));
                    // Each per-dataset map holds one entry, the snapshot id mapped to a
                    // one-element list with its detail id.
                    mpfEmployeeSnDetPar.put(mpfEmployeeSnDet.getLong("snapid"), idList);
                    logger.info("CalPersonHkOpPlugin#dataEntities mpfEmployeeSnDet snapid：{},snapdetid：{}", mpfEmployeeSnDet.getLong("snapid"), mpfEmployeeSnDet.getLong("snapdet.id"));
                    parameter.put("hsbs_hkmpfemployesndet", mpfEmployeeSnDetPar);
                }
                // 判断是否有本地报税资料单据快照
                DynamicObject employeeSnDet = taxEmployeeSndetMap.get(assignment.getLong("id"));
                if (null != employeeSnDet){
                    dataEntity.set("taxemployeesndet", employeeSnDet.getLong("snapdet.id"));
                    dataEntity.set("taxemployeesnapid", employeeSnDet.getLong("snapid"));
                    Map<Long, List<Long>> employeeSnDetPar = new HashMap<>();
                    List<Long> idList = new ArrayList<>();
                    idList.add(employeeSnDet.getLong("snapdet.id"));
                    employeeSnDetPar.put(employeeSnDet.getLong("snapid"), idList);
                    logger.info("CalPersonHkOpPlugin#dataEntities employeeSnDet snapid：{},snapdetid：{}",  employeeSnDet.getLong("snapid"), employeeSnDet.getLong("snapdet.id"));
                    parameter.put("hsbs_taxemployeesndet", employeeSnDetPar);
                }
                // 判断是否有香港身份明细表单据快照
                DynamicObject resDetail = resDetailSndetMap.get(assignment.getLong("id"));
                if (null != resDetail){
                    dataEntity.set("hkresdetailsndet", resDetail.getLong("snapdet.id"));
                    dataEntity.set("hkresdetailsnapid", resDetail.getLong("snapid"));
                    Map<Long, List<Long>> resDetailPar = new HashMap<>();
                    List<Long> idList = new ArrayList<>();
                    idList.add(resDetail.getLong("snapdet.id"));
                    resDetailPar.put(resDetail.getLong("snapid"), idList);
                    logger.info("CalPersonHkOpPlugin#dataEntities resDetail snapid：{},snapdetid：{}",  resDetail.getLong("snapid"), resDetail.getLong("snapdet.id"));
                    parameter.put("hsbs_hkresdetailsndet", resDetailPar);
                }
                // 调用接口 加引用
                if (!parameter.isEmpty()){
                    Object result = SWCMServiceUtils.invokeSWCService("hsbs", "IHSBSService", "useSanp", new Object[]{parameter});
                    logger.info("CalPersonHkOpPlugin#useSanpp：{}" + result);
                }
            }
        }
    }
}
