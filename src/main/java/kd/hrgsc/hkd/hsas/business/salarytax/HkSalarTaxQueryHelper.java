/*
 * Builds QFilter lists that link Hong Kong salary-tax declaration tasks to declaration base
 * records and to payroll calculation results, reads the configurable declaration scheme, and keeps
 * each task's people count in step with its base records. Most builders read the same task
 * properties (employer, payroll groups, admin orgs, tax employees, declaration type and dates).
 * They differ in which target fields they compare, and in whether an empty task value matches
 * everything, only empty values, or also rows that are empty. getEntryQueryField and
 * getEntityConfigScheme walk the same scheme rows, so the select string and the field-code map
 * share keys. peopleCounting finds tasks with getPeopleCountingQFilterList, counts base records
 * for each through getTaskToBaseFilterList and saves the totals.
 */
package kd.hrgsc.hkd.hsas.business.salarytax;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.hrgsc.hkd.hsas.common.enums.CountryEnum;
import kd.hrgsc.hkd.hsas.common.util.DateTimeUtils;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;

import org.apache.commons.lang3.StringUtils;

/**
 * @description： 申报查询辅助类
 */
public class HkSalarTaxQueryHelper {

    /**
     * 根据申报任务查询条件构造申报基础表的过滤条件
     * 
     * @param taskEntity 申报任务
     * @return 过滤条件
     */
    public static List<QFilter> getTaskToBaseFilterList(DynamicObject taskEntity) {

        // Relates a task to base records: employer by equality, the task's admin orgs, payroll
        // groups and tax employees by membership, and type plus both declaration dates by exact
        // equality. A dimension left empty on the task adds no filter, so it does not narrow the
        // base records; peopleCounting relies on this to count the base records each task covers.
        List<QFilter> filterLists = new ArrayList<>(8);

        // 雇主
        DynamicObject taxEmployer = taskEntity.getDynamicObject("hktaxemployer");
        if (taxEmployer != null) {
            long taxEmployerId = taxEmployer.getLong("id");
            filterLists.add(new QFilter("hktaxemployer", "=", taxEmployerId));
        }

        // 行政组织
        DynamicObjectCollection adminOrg = taskEntity.getDynamicObjectCollection("adminorgs");
        if (!adminOrg.isEmpty()) {
            // Entries whose fbasedataid is null are dropped before collecting ids, and collecting
            // into a set removes duplicates.
            Set<Long> adminOrgIds = adminOrg.stream().filter(obj -> obj.getDynamicObject("fbasedataid") != null)
                .map(en -> en.getDynamicObject("fbasedataid").getLong("id")).collect(Collectors.toSet());
            filterLists.add(new QFilter("adminorg", "in", adminOrgIds));
        }

        // 薪酬组
        DynamicObjectCollection payRollGrp = taskEntity.getDynamicObjectCollection("payrollgrps");
        if (!ObjectUtils.isEmpty(payRollGrp)) {
            Set<Long> payRollGrpIds = payRollGrp.stream().filter(obj -> obj.getDynamicObject("fbasedataid") != null)
                .map(en -> en.getDynamicObject("fbasedataid").getLong("id")).collect(Collectors.toSet());
            filterLists.add(new QFilter("payrollgrps.fbasedataid", "in", payRollGrpIds));
        }

        // 报税人
        DynamicObjectCollection taxEmployee = taskEntity.getDynamicObjectCollection("hktaxemployee");
        if (!taxEmployee.isEmpty()) {
            Set<Long> taxEmployeeIds = taxEmployee.stream().filter(obj -> obj.getDynamicObject("fbasedataid") != null)
                .map(en -> en.getDynamicObject("fbasedataid").getLong("employee.id")).collect(Collectors.toSet());
            // The employees of the task's tax employees are compared with the employee field
            // reached through the base record's hktaxemployee.
            filterLists.add(new QFilter("hktaxemployee.employee", "in", taxEmployeeIds));
        }
        // 申报类型
        String declType = taskEntity.getString("decltype");
        // Type and both dates are always added, even when they are null, so a base record must
        // carry exactly the task's values.
        filterLists.add(new QFilter("decltype", "=", declType));

        // 报税开始日期
        Date declstartdate = taskEntity.getDate("declstartdate");
        filterLists.add(new QFilter("declstartdate", "=", declstartdate));

        // 报税结束日期
        Date deaddate = taskEntity.getDate("declenddate");
        filterLists.add(new QFilter("declenddate", "=", deaddate));

        return filterLists;

    }

    /**
     * 根据申报任务查询条件构造核算结果查询的过滤条件
     * 
     * @param taskEntity 申报任务
     * @return 过滤条件
     */
    public static List<QFilter> getQueryFilterList(DynamicObject taskEntity) {

        // Filters calculation results rather than tasks, so each dimension is reached through the
        // result's own paths: caltask for country and payroll group, taxemployeesndet for employer
        // and employee, and empposorgrelsndet for admin org.
        List<QFilter> filterLists = new ArrayList<>(8);

        // 国家/地区为香港
        QFilter countryFilter = new QFilter("caltask.country.id", "=", CountryEnum.HK.getId());
        filterLists.add(countryFilter);

        // 依据申报日期，计算出申报档案的周期起始日期，用于过滤核算结果的统计期间
        Date declDate = taskEntity.getDate("decldate");
        // Both bounds are derived from decldate. The period filter is added only when both helpers
        // return a date, so a null result from either leaves the period unrestricted.
        Date declStartDate = DateTimeUtils.getAprilFirst(declDate);
        Date declEndDate = DateTimeUtils.getNextYearMarchLastDay(declDate);

        // 统计期间
        if (declStartDate != null && declEndDate != null) {
            // A calculation period must lie wholly inside the range, starting on or after the
            // lower bound and ending on or before the upper bound, so a period that straddles
            // either bound is excluded.
            QFilter periodFilter = new QFilter("calperiod.startdate", ">=", declStartDate);
            periodFilter.and("calperiod.enddate", "<=", declEndDate);
            filterLists.add(periodFilter);
        }

        // 雇主
        DynamicObject taxEmployer = taskEntity.getDynamicObject("hktaxemployer");
        if (taxEmployer != null) {
            long taxEmployerId = taxEmployer.getLong("id");
            filterLists.add(new QFilter(String.join(".", "taxemployeesndet", "hktaxemployer"), "=", taxEmployerId));
        }

        // 薪酬组
        DynamicObjectCollection payRollGrp = taskEntity.getDynamicObjectCollection("payrollgrps");
        if (!ObjectUtils.isEmpty(payRollGrp)) {
            Set<Long> payRollGrpIds = payRollGrp.stream().filter(obj -> obj.getDynamicObject("fbasedataid") != null)
                .map(en -> en.getDynamicObject("fbasedataid").getLong("id")).collect(Collectors.toSet());
            filterLists.add(new QFilter("caltask.payrollgroup", "in", payRollGrpIds));
        }

        // 行政组织
        DynamicObjectCollection adminOrg = taskEntity.getDynamicObjectCollection("adminorgs");
        if (!adminOrg.isEmpty()) {
            Set<Long> adminOrgIds = adminOrg.stream().filter(obj -> obj.getDynamicObject("fbasedataid") != null)
                .map(en -> en.getDynamicObject("fbasedataid").getLong("id")).collect(Collectors.toSet());
            filterLists.add(new QFilter("empposorgrelsndet.adminorg", "in", adminOrgIds));
        }

        // 报税人
        DynamicObjectCollection taxEmployee = taskEntity.getDynamicObjectCollection("hktaxemployee");
        if (!taxEmployee.isEmpty()) {
            // This builder maps each tax employee to its employee id and skips entries whose
            // employee is null, because results are matched on taxemployeesndet.employee.
            Set<Long> taxEmployeeIds = taxEmployee.stream()
                .filter(obj -> obj.getDynamicObject("fbasedataid") != null
                    && obj.getDynamicObject("fbasedataid").get("employee") != null)
                .map(en -> en.getDynamicObject("fbasedataid").getLong("employee.id")).collect(Collectors.toSet());
            filterLists.add(new QFilter("taxemployeesndet.employee", "in", taxEmployeeIds));
        }

        return filterLists;
    }

    /**
     * 从可设置的申报方案获取配置信息，核算/薪酬相关字段 -> 字段编码
     * 
     * @param taxConPlan 申报方案
     * @param entry 申报明细
     * @return 核算/薪酬相关字段 -> 字段编码
     */
    public static Map<String, String> getEntityConfigScheme(DynamicObject taxConPlan, String entry) {
        // An absent scheme yields an empty map.
        Map<String, String> fieldValueInfoMap = new HashMap<>();
        if (taxConPlan != null) {
            DynamicObjectCollection taxConPlanEntry = taxConPlan.getDynamicObjectCollection(entry);
            // The last character of the entry name selects the numbered column set. For entry
            // hktaxdeclschent3 it is 3, so rows are read through fieldcode3, srctype3 and
            // srcfield3; the entry name must therefore be non-empty.
            String num = entry.substring(entry.length() - 1);

            for (DynamicObject taxConPlanRow : taxConPlanEntry) {

                // 申报字段
                String fieldcode = taxConPlanRow.getString("fieldcode" + num);

                // Only the part of the declaration field code before its last dot is kept as the
                // map value.
                fieldcode = extractBeforeLastDot(fieldcode);

                // 来源表单
                DynamicObject srcType = taxConPlanRow.getDynamicObject("srctype" + num);

                // 来源字段
                String srcField = taxConPlanRow.getString("srcfield" + num);

                // Rows without a source form are skipped. Fields from hsas_calperson are keyed
                // bare, and fields from other forms are keyed as form number, dot, field;
                // getEntryQueryField emits the same keys in its select list. When two rows produce
                // the same key, the later row's field code wins.
                if (srcType != null) {
                    if (srcType.get("number").equals("hsas_calperson")) {
                        fieldValueInfoMap.put(srcField, fieldcode);
                    } else {
                        fieldValueInfoMap.put(srcType.get("number") + "." + srcField, fieldcode);
                    }
                }
            }
        }
        return fieldValueInfoMap;

    }

    /**
     * 字符串最后一个点之前的内容
     * 
     * @param str 字符串
     * @return 最后一个点之前的内容
     */
    public static String extractBeforeLastDot(String str) {
        // Null and empty input both give an empty string. Examples: a.b.c gives a.b, abc has no
        // dot and is returned whole, and .x gives an empty string.
        if (StringUtils.isEmpty(str)) {
            return "";
        }
        int dotIndex = str.lastIndexOf('.');
        return (dotIndex != -1) ? str.substring(0, dotIndex) : str;
    }

    /**
     * 获取可设置的申报方案查询字段
     * 
     * @param taxConPlan 申报方案
     * @param entry 申报明细
     * @return 可设置的申报方案查询字段
     */
    public static String getEntryQueryField(DynamicObject taxConPlan, String entry) {
        // Builds a comma-separated select list from the same scheme rows as getEntityConfigScheme;
        // an absent scheme yields an empty string.
        StringBuilder queryFieldsBuilder = new StringBuilder();
        if (taxConPlan != null) {
            DynamicObjectCollection taxConPlanEntry = taxConPlan.getDynamicObjectCollection(entry);
            String num = entry.substring(entry.length() - 1);

            for (DynamicObject taxConPlanRow : taxConPlanEntry) {
                // 来源表单
                DynamicObject srcType = taxConPlanRow.getDynamicObject("srctype" + num);

                // 来源字段
                String srcField = taxConPlanRow.getString("srcfield" + num);

                if (srcType != null) {
                    // Uses the same prefix rule as getEntityConfigScheme. Rows (hsas_calperson, f)
                    // and (n, g) give f,n.g, so the selected columns line up with that map's keys.
                    String prefix = srcType.get("number").equals("hsas_calperson") ? "" : srcType.get("number") + ".";
                    // A comma is written before every field except the first, so there is no
                    // leading or trailing separator; rows without a source form add nothing.
                    if (queryFieldsBuilder.length() > 0) {
                        queryFieldsBuilder.append(",");
                    }
                    queryFieldsBuilder.append(prefix).append(srcField);
                }
            }
        }
        return queryFieldsBuilder.toString();
    }

    /**
     * 获取可设置的申报方案
     * 
     * @param dataEntity 个税申报建档数据实体
     * @return 可设置的申报方案
     */
    public static DynamicObject loadTaxConPlan(DynamicObject dataEntity) {

        // Delegates to the type-based overload using the entity's decltype.
        String declType = dataEntity.getString("decltype");
        return loadTaxConPlan(declType);
    }

    /**
     * 根据申报类型查询可设置的申报方案
     * 
     * @param declType 申报类型
     * @return 可设置的申报方案
     */
    public static DynamicObject loadTaxConPlan(String declType) {
        // Restricts to the given type with status C and enable 1, and reads through the cached
        // single-object loader, so callers receive one scheme or null.
        QFilter filter = new QFilter("decltype", "=", declType);
        filter.and("status", "=", "C");
        filter.and("enable", "=", "1");
        return BusinessDataServiceHelper.loadSingleFromCache("hsas_hktaxdeclsch", filter.toArray());
    }

    /**
     * 收集薪资项目
     *
     * @param taxConPlan 申报方案
     * @param salaryItemIdMap 薪资项目Map 薪酬汇总的Id为父级，薪资项目为子级
     * @param salaryItemIdList 无薪酬汇总的薪资项目
     */
    public static void getSalaryItemCollect(DynamicObject taxConPlan, Map<Long, List<Long>> salaryItemIdMap,
        List<Long> salaryItemIdList) {
        // Reads the fixed entry hktaxdeclschent3, so the scheme must not be null. Results are
        // appended to the caller's map and list, which are not cleared first.
        DynamicObjectCollection taxDeclschItem = taxConPlan.getDynamicObjectCollection("hktaxdeclschent3");

        // 行id与工资项目Id
        Map<Long, Long> rowIdToSalaryItemIdMap = taxDeclschItem.stream()
            .filter(k -> (k.getDynamicObject("salaryitemid3") != null))
            .collect(Collectors.toMap(k -> k.getLong("id"), k -> k.getLong("salaryitemid3.id")));

        for (DynamicObject salaryItemRow : taxDeclschItem) {
            // 申报薪资项目
            DynamicObject salaryItemObject = salaryItemRow.getDynamicObject("salaryitemid3");
            if (salaryItemObject != null) {

                long pid = salaryItemRow.getLong("pid");
                // A row whose pid names a row with an item is grouped under that parent's item id;
                // rows with pid 0, or whose parent has no item, go to the flat list. Example: row
                // 10 with item 100 and pid 0, plus row 11 with item 101 and pid 10, give list
                // [100] and map {100: [101]}.
                if (pid != 0 && rowIdToSalaryItemIdMap.get(pid) != null) {
                    salaryItemIdMap.computeIfAbsent(rowIdToSalaryItemIdMap.get(pid), k -> new ArrayList<>())
                        .add(salaryItemObject.getLong("id"));
                } else {
                    salaryItemIdList.add(salaryItemObject.getLong("id"));
                }
            }
        }
    }

    /**
     * 查询有效的申报任务
     *
     * @param taskEntity 申报任务实体
     * @return 申报任务
     */
    public static List<QFilter> getTaskFilterList(DynamicObject taskEntity) {

        // Finds other enabled tasks that overlap the given one. For each multi-valued dimension it
        // matches tasks that share any id or leave that dimension empty; an empty dimension on the
        // given task adds no filter at all.
        List<QFilter> filterLists = new ArrayList<>(8);

        // 雇主
        DynamicObject taxEmployer = taskEntity.getDynamicObject("hktaxemployer");
        if (taxEmployer != null) {
            long taxEmployerId = taxEmployer.getLong("id");
            filterLists.add(new QFilter("hktaxemployer", "=", taxEmployerId));
        }

        // 薪酬组
        DynamicObjectCollection payRollGrp = taskEntity.getDynamicObjectCollection("payrollgrps");
        if (!ObjectUtils.isEmpty(payRollGrp)) {
            Set<Long> payRollGrpIds = payRollGrp.stream().filter(obj -> obj.getDynamicObject("fbasedataid") != null)
                .map(en -> en.getDynamicObject("fbasedataid").getLong("id")).collect(Collectors.toSet());
            // The null alternative makes a task with no payroll groups count as covering every
            // group, so such tasks also match.
            filterLists.add(new QFilter("payrollgrps.fbasedataid", "in", payRollGrpIds)
                .or(new QFilter("payrollgrps.fbasedataid", "=", null)));
        }

        // 行政组织
        DynamicObjectCollection adminOrg = taskEntity.getDynamicObjectCollection("adminorgs");
        if (!adminOrg.isEmpty()) {
            Set<Long> adminOrgIds = adminOrg.stream().filter(obj -> obj.getDynamicObject("fbasedataid") != null)
                .map(en -> en.getDynamicObject("fbasedataid").getLong("id")).collect(Collectors.toSet());
            filterLists.add(new QFilter("adminorgs.fbasedataid", "in", adminOrgIds)
                .or(new QFilter("adminorgs.fbasedataid", "=", null)));
        }

        // 个税报税人
        DynamicObjectCollection taxEmployee = taskEntity.getDynamicObjectCollection("hktaxemployee");
        if (!taxEmployee.isEmpty()) {
            Set<Long> taxEmployeeIds = taxEmployee.stream().filter(obj -> obj.getDynamicObject("fbasedataid") != null)
                .map(en -> en.getDynamicObject("fbasedataid").getLong("id")).collect(Collectors.toSet());
            filterLists.add(new QFilter("hktaxemployee.fbasedataid", "in", taxEmployeeIds)
                .or(new QFilter("hktaxemployee.fbasedataid", "=", null)));
        }

        // 申报类型
        String decType = taskEntity.getString("decltype");
        if (StringUtils.isNotEmpty(decType)) {
            filterLists.add(new QFilter("decltype", "=", decType));
        }

        // Excludes the given task itself. A zero id adds no exclusion, so an entity without an id
        // is compared with every task.
        long taskId = taskEntity.getLong("id");
        if (taskId != 0) {
            filterLists.add(new QFilter("id", "!=", taskId));
        }

        // 申报日期
        Date date = taskEntity.getDate("decldate");
        // Type and declaration date are compared only when present, unlike
        // getTaskToBaseFilterList, which always adds them.
        if (date != null) {
            filterLists.add(new QFilter("decldate", "=", date));
        }

        // 必须为启用状态
        filterLists.add(new QFilter("enable", "=", true));

        return filterLists;
    }

    /**
     * 根据申报基础报税人查询有效的申报任务
     * 
     * @param baseData 申报基础数据实体
     * @return 申报任务
     */
    public static List<QFilter> getTaskFilterByBaseList(DynamicObject baseData) {

        // Finds enabled tasks that cover one base record, which holds a single admin org and a
        // single tax employee. A task covers it when the task's collection includes that id or is
        // empty; when the base record lacks a value, only tasks with that collection empty match.
        List<QFilter> filterLists = new ArrayList<>(8);

        // 雇主
        DynamicObject taxEmployer = baseData.getDynamicObject("hktaxemployer");
        if (taxEmployer != null) {
            long taxEmployerId = taxEmployer.getLong("id");
            filterLists.add(new QFilter("hktaxemployer", "=", taxEmployerId));
        }

        // 薪酬组
        DynamicObjectCollection payRollGrp = baseData.getDynamicObjectCollection("payrollgrps");
        if (!ObjectUtils.isEmpty(payRollGrp)) {
            Set<Long> payRollGrpIds = payRollGrp.stream().filter(obj -> obj.getDynamicObject("fbasedataid") != null)
                .map(en -> en.getDynamicObject("fbasedataid").getLong("id")).collect(Collectors.toSet());
            filterLists.add(new QFilter("payrollgrps.fbasedataid", "in", payRollGrpIds)
                .or(new QFilter("payrollgrps.fbasedataid", "=", null)));
        } else {
            // A base record without payroll groups qualifies only for tasks that also have none.
            filterLists.add(new QFilter("payrollgrps.fbasedataid", "=", null));
        }

        // 行政组织
        DynamicObject adminOrg = baseData.getDynamicObject("adminorg");
        if (adminOrg != null) {
            filterLists.add(new QFilter("adminorgs.fbasedataid", "in", adminOrg.getLong("id"))
                .or(new QFilter("adminorgs.fbasedataid", "=", null)));
        } else {
            filterLists.add(new QFilter("adminorgs.fbasedataid", "=", null));
        }

        // 个税报税人
        DynamicObject taxEmployee = baseData.getDynamicObject("hktaxemployee");
        if (taxEmployee != null) {
            filterLists.add(new QFilter("hktaxemployee.fbasedataid", "in", new Object[] {taxEmployee.getLong("id")})
                .or(new QFilter("hktaxemployee.fbasedataid", "=", null)));
        } else {
            filterLists.add(new QFilter("hktaxemployee.fbasedataid", "=", null));
        }

        // 申报类型
        String declType = baseData.getString("decltype");
        // Type and both declaration dates are always compared exactly, mirroring the exact
        // comparisons getTaskToBaseFilterList makes from the task side.
        filterLists.add(new QFilter("decltype", "=", declType));

        // 报税开始日期
        Date declstartdate = baseData.getDate("declstartdate");
        filterLists.add(new QFilter("declstartdate", "=", declstartdate));

        // 报税结束日期
        Date deaddate = baseData.getDate("declenddate");
        filterLists.add(new QFilter("declenddate", "=", deaddate));

        // 必须为启用状态
        filterLists.add(new QFilter("enable", "=", true));

        return filterLists;
    }

    /**
     * 根据申报任务数据实体查询有效的申报任务
     * 
     * @param taskEntity 申报任务实体
     * @return 申报任务
     */
    public static List<QFilter> getTaskFilterByTaskList(DynamicObject taskEntity) {

        // Strict variant of getTaskFilterList. Ids must be shared, with no null alternative, and
        // an empty dimension on the given task requires the same dimension to be empty on the
        // match. The given task's own id is not excluded, so a saved task can match itself.
        List<QFilter> filterLists = new ArrayList<>(8);

        // 雇主
        DynamicObject taxEmployer = taskEntity.getDynamicObject("hktaxemployer");
        if (taxEmployer != null) {
            long taxEmployerId = taxEmployer.getLong("id");
            filterLists.add(new QFilter("hktaxemployer", "=", taxEmployerId));
        }

        // 薪酬组
        DynamicObjectCollection payRollGrp = taskEntity.getDynamicObjectCollection("payrollgrps");
        if (!ObjectUtils.isEmpty(payRollGrp)) {
            Set<Long> payRollGrpIds = payRollGrp.stream().filter(obj -> obj.getDynamicObject("fbasedataid") != null)
                .map(en -> en.getDynamicObject("fbasedataid").getLong("id")).collect(Collectors.toSet());
            filterLists.add(new QFilter("payrollgrps.fbasedataid", "in", payRollGrpIds));
        } else {
            filterLists.add(new QFilter("payrollgrps.fbasedataid", "=", null));
        }

        // 行政组织
        DynamicObjectCollection adminOrg = taskEntity.getDynamicObjectCollection("adminorgs");
        if (!adminOrg.isEmpty()) {
            Set<Long> adminOrgIds = adminOrg.stream().filter(obj -> obj.getDynamicObject("fbasedataid") != null)
                .map(en -> en.getDynamicObject("fbasedataid").getLong("id")).collect(Collectors.toSet());
            filterLists.add(new QFilter("adminorgs.fbasedataid", "in", adminOrgIds));
        } else {
            filterLists.add(new QFilter("adminorgs.fbasedataid", "=", null));
        }

        // 个税报税人
        DynamicObjectCollection taxEmployee = taskEntity.getDynamicObjectCollection("hktaxemployee");
        if (!taxEmployee.isEmpty()) {
            Set<Long> taxEmployeeIds = taxEmployee.stream().filter(obj -> obj.getDynamicObject("fbasedataid") != null)
                .map(en -> en.getDynamicObject("fbasedataid").getLong("id")).collect(Collectors.toSet());
            filterLists.add(new QFilter("hktaxemployee.fbasedataid", "in", taxEmployeeIds));
        } else {
            filterLists.add(new QFilter("hktaxemployee.fbasedataid", "=", null));
        }

        // 申报类型
        String decType = taskEntity.getString("decltype");
        if (StringUtils.isNotEmpty(decType)) {
            filterLists.add(new QFilter("decltype", "=", decType));
        }

        // 申报日期
        Date date = taskEntity.getDate("decldate");
        if (date != null) {
            filterLists.add(new QFilter("decldate", "=", date));
        }

        // 必须为启用状态
        filterLists.add(new QFilter("enable", "=", true));

        return filterLists;
    }

    /**
     * 与申报基础数据匹配的申报任务，申报人数减一
     */
    public static void updateCount(DynamicObject data) {
        // Loads only peoplenumber for every enabled task that covers the base record, lowers each
        // count by one and saves them in one update. A count already at zero stays at zero, so it
        // never goes negative. Each matching task is lowered once per call, so two calls for the
        // same record lower it twice.
        List<QFilter> taskFilterList = HkSalarTaxQueryHelper.getTaskFilterByBaseList(data);
        SWCDataServiceHelper taskHelper = new SWCDataServiceHelper("hsas_hktaxdecltask");
        DynamicObject[] load = taskHelper.load("peoplenumber", taskFilterList.toArray(new QFilter[] {}));
        for (DynamicObject row : load) {
            int count = row.getInt("peoplenumber");
            if (count > 0) {
                row.set("peoplenumber", count - 1);
            }
        }
        SaveServiceHelper.update(load);
    }

    /**
     * 申報任務的申報人數取得該任務底下成員的数量
     */
    public static void peopleCounting(DynamicObject taskEntity) {
        // 获取申报任务
        SWCDataServiceHelper taskHelper = new SWCDataServiceHelper("hsas_hktaxdecltask");
        // Tasks are selected with the loose rules of getPeopleCountingQFilterList, so both the
        // given task and any task overlapping it are recounted.
        List<QFilter> taskFilterList = getPeopleCountingQFilterList(taskEntity);
        // This list must include every property that getTaskToBaseFilterList reads from a task,
        // plus peoplenumber, because that method runs on these partially loaded rows; a property
        // added there must be added here.
        String field = "hktaxemployer,adminorgs,payrollgrps,hktaxemployee,decltype,peoplenumber,declstartdate,declenddate";
        // 申报任务
        DynamicObject[] taskDataArrays = taskHelper.load(field, taskFilterList.toArray(new QFilter[] {}));

        SWCDataServiceHelper serviceHelper = new SWCDataServiceHelper("hsas_hktaxdeclirbase");
        for (DynamicObject row : taskDataArrays) {
            // 申报基础报税人
            List<QFilter> queryFilterList = getTaskToBaseFilterList(row);
            // 申报基础报税人数量
            int count = serviceHelper.count(queryFilterList.toArray(new QFilter[] {}));
            // The stored count is replaced rather than adjusted, so the result does not depend on
            // earlier calls to updateCount.
            row.set("peoplenumber", count);

        }
        // All recounted tasks are saved together after the loop.
        SaveServiceHelper.update(taskDataArrays);
    }

    private static List<QFilter> getPeopleCountingQFilterList(DynamicObject taskEntity) {

        // Works like getTaskFilterList with two differences. An empty dimension on the given task
        // restricts matches to tasks where that dimension is also empty, and the task's own id is
        // not excluded, so it is recounted with the rest. Example: a task with payroll groups {5}
        // matches tasks listing 5 and tasks listing none, while a task with no groups matches only
        // tasks listing none.
        List<QFilter> filterLists = new ArrayList<>(8);

        // 雇主
        DynamicObject taxEmployer = taskEntity.getDynamicObject("hktaxemployer");
        if (taxEmployer != null) {
            long taxEmployerId = taxEmployer.getLong("id");
            filterLists.add(new QFilter("hktaxemployer", "=", taxEmployerId));
        }

        // 薪酬组
        DynamicObjectCollection payRollGrp = taskEntity.getDynamicObjectCollection("payrollgrps");
        if (!ObjectUtils.isEmpty(payRollGrp)) {
            Set<Long> payRollGrpIds = payRollGrp.stream().filter(obj -> obj.getDynamicObject("fbasedataid") != null)
                .map(en -> en.getDynamicObject("fbasedataid").getLong("id")).collect(Collectors.toSet());
            filterLists.add(new QFilter("payrollgrps.fbasedataid", "in", payRollGrpIds)
                .or(new QFilter("payrollgrps.fbasedataid", "=", null)));
        } else {
            filterLists.add(new QFilter("payrollgrps.fbasedataid", "=", null));
        }

        // 行政组织
        DynamicObjectCollection adminOrg = taskEntity.getDynamicObjectCollection("adminorgs");
        if (!adminOrg.isEmpty()) {
            Set<Long> adminOrgIds = adminOrg.stream().filter(obj -> obj.getDynamicObject("fbasedataid") != null)
                .map(en -> en.getDynamicObject("fbasedataid").getLong("id")).collect(Collectors.toSet());
            filterLists.add(new QFilter("adminorgs.fbasedataid", "in", adminOrgIds)
                .or(new QFilter("adminorgs.fbasedataid", "=", null)));
        } else {
            filterLists.add(new QFilter("adminorgs.fbasedataid", "=", null));
        }

        // 个税报税人
        DynamicObjectCollection taxEmployee = taskEntity.getDynamicObjectCollection("hktaxemployee");
        if (!taxEmployee.isEmpty()) {
            Set<Long> taxEmployeeIds = taxEmployee.stream().filter(obj -> obj.getDynamicObject("fbasedataid") != null)
                .map(en -> en.getDynamicObject("fbasedataid").getLong("id")).collect(Collectors.toSet());
            filterLists.add(new QFilter("hktaxemployee.fbasedataid", "in", taxEmployeeIds)
                .or(new QFilter("hktaxemployee.fbasedataid", "=", null)));
        } else {
            filterLists.add(new QFilter("hktaxemployee.fbasedataid", "=", null));
        }

        // 申报类型
        String decType = taskEntity.getString("decltype");
        if (StringUtils.isNotEmpty(decType)) {
            filterLists.add(new QFilter("decltype", "=", decType));
        }

        // 申报日期
        Date date = taskEntity.getDate("decldate");
        if (date != null) {
            filterLists.add(new QFilter("decldate", "=", date));
        }

        // 必须为启用状态
        filterLists.add(new QFilter("enable", "=", true));

        return filterLists;
    }

}
