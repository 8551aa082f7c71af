/*
 * Builds Hong Kong tax declaration records for a declaration task from payroll calculation
 * persons, as a template that subclasses complete. The final execute method gathers calculation
 * persons grouped by employee and tax employer, clears or skips earlier results, disables other
 * matching tasks, then creates declarations in batches inside a new transaction. Each batch flows
 * through implementationLogic: a query over the plan's source query entity picks one
 * representative row per group, which seeds a declaration, then salary item entries and residence
 * entries are added before saving. Subclasses supply extra filters, the group acceptance test and
 * task-specific field values.
 */
package kd.hrgsc.hkd.hsas.common.salarytax;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.QueryEntityType;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.util.StringUtils;
import kd.hr.hbp.business.servicehelper.HRQueryEntityHelper;
import kd.hrgsc.hkd.hsas.business.salarytax.HkSalarTaxQueryHelper;
import kd.hrgsc.hkd.hsas.common.enums.CurrencyEnum;
import kd.hrgsc.hkd.hsas.common.util.OperateOptionUtils;
import kd.hrgsc.hkd.hsas.constant.salarytax.HkTaxTaskPromptConstants;
import kd.sdk.swc.hsas.business.helper.HSASPayrollServiceHelper;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;

/**
 * @description 香港劳务申报纳税抽象类 核心流程抽象类 引用本类即引用核心流程
 * 
 */
public abstract class AbstractHkTaxDeclareStrategy implements HkTaxDeclareStrategy {

	/**
	 * Shared by all instances; failures in execute and in batch saves are reported here, then
	 * rethrown.
	 */
	private static final Log logger = LogFactory.getLog(AbstractHkTaxDeclareStrategy.class);
	/**
	 * Number of employee-employer groups per batch, not number of calculation persons; a group
	 * with several periods brings all its persons into the same batch.
	 */
	private static final int BATCH_SIZE = 100;

	/**
	 * @description 实现类 基础流程
	 */
	@Override
	public final void execute(DynamicObject dataEntity, String newType) throws InterruptedException {
		// 获取权限等基础过滤条件
		List<QFilter> allFilters = getQueryBaseFilterList(dataEntity);
		// 获取模板配置方案数据
		DynamicObject taxConPlan = HkSalarTaxQueryHelper.loadTaxConPlan(dataEntity);

		// 获取核算人员
		Map<String, List<DynamicObject>> calPersonGroupMap = getCalPersonGroup(allFilters, dataEntity);
		// With no matching groups the task is reset to zero people and marked successful outside
		// any transaction; base records from earlier runs are left untouched and only other
		// matching tasks are disabled.
		if (calPersonGroupMap.isEmpty()) {
			deleteTaxDecTaskGeneratedData(dataEntity);
            dataEntity.set("businessstatus", "success");
            // 初始化人数
            dataEntity.set("peoplenumber", 0);
            SaveServiceHelper.update(dataEntity);
			return;
		}
		// 手动管理事务
		try (TXHandle tx = TX.requiresNew("save")) {
			// Any exception, including the InterruptedException thrown when the thread is
			// interrupted between batches, lands here: the transaction is marked for rollback and
			// the exception goes on to the caller, which marks the task failed outside it.
			try {
				// Starts at zero for full recalculation; in skip mode it holds the number of
				// existing base records so the final people count includes them.
				int existingCount = 0;
				// Shared numbering source for the index field of every new declaration; in skip
				// mode it is first raised to the largest existing index.
				AtomicInteger indexCounter = new AtomicInteger(0);
				// 删除原数据或者跳过重复的数据
				if (HkTaxTaskPromptConstants.VALUE_NEW.equals(newType)) {
					// 1.全部重新计算
					deleteTaxGeneratedData(dataEntity);
				} else if (HkTaxTaskPromptConstants.VALUE_ADD.equals(newType)) {
					// Mutates calPersonGroupMap in place, so groups that already have a base
					// record are never rebuilt in this run.
					existingCount = removeExistingAndGetMaxIndex(calPersonGroupMap, dataEntity, indexCounter);
				}
				// 禁用以往任务
				deleteTaxDecTaskGeneratedData(dataEntity);
				// 批量处理
				doBatchCreate(calPersonGroupMap, taxConPlan, dataEntity, indexCounter, existingCount);
			} catch (Exception e) {
				// The message carries the task id and the exception text; the full stack trace
				// goes to the log only.
				String msg = ResManager.loadKDString("任务异常:id为:{0},异常信息:{1}", "AbstractHkTaxDeclareStrategy_1",
						"hrgsc.hkd.hsas.buisiness",
						new Object[]{dataEntity.getLong("id"), e.getMessage()});
				logger.error(msg, e);
				// 标记回滚
				tx.markRollback();
				throw e;
			}
		}
	}

    /**
     * Default filters from the query helper always come first; subclass filters are appended, and
     * a null return from the subclass adds nothing.
     */
    public List<QFilter> getQueryBaseFilterList(DynamicObject dataEntity) {
        // 权限过滤的默认字段
        List<QFilter> allFilters = new ArrayList<>(8);
        allFilters.addAll(getDefaultTaxDeclareQFilters(dataEntity));

        List<QFilter> taxDeclareQFilters = getTaxDeclareQFilters(dataEntity);
        // 可能会有基础过滤条件
        if (taxDeclareQFilters != null) {
            allFilters.addAll(taxDeclareQFilters);
        }
        return allFilters;
    }

	/**
	 * Subclass hook for extra restrictions on the calculation person query; may return null.
	 */
	public abstract List<QFilter> getTaxDeclareQFilters(DynamicObject dataEntity);

	/**
	 * @description 默认权限过滤条件
	 */
	private static List<QFilter> getDefaultTaxDeclareQFilters(DynamicObject taskEntity) {
		// Delegates entirely to the helper, which derives the filter list from the task entity.
		return HkSalarTaxQueryHelper.getQueryFilterList(taskEntity);
	}

	/**
	 * @description 获取期间范围内的核算人员，按员工和雇主分组，并按每组最新的核算人员过滤
	 */
	public Map<String, List<DynamicObject>> getCalPersonGroup(List<QFilter> filterList, DynamicObject dataEntity) {
		// createtime is needed to pick the newest person in each group; the employment, period and
		// termination fields are fetched so the subclass matchesFilter can judge that newest
		// record.
		String selectProperties = String.join(",", "id", "taxemployeesndet.employee", "taxemployeesndet.hktaxemployer",
				"calperiod.startdate", "calperiod.enddate", "empentrelsndet.startdate", "empentrelsndet.enddate",
				String.join(".", "empentrelsndet", "entrydate"), "empentrelsndet.laborrelstatus",
				"terminationinfosndet.departdate", "createtime");
		SWCDataServiceHelper serviceHelper = new SWCDataServiceHelper("hsas_calperson");
		DynamicObjectCollection calPerson = serviceHelper.queryOriginalCollection(selectProperties,
				filterList.toArray(new QFilter[0]));
		logger.info(ResManager.loadKDString("过滤条件：{0}", "AbstractHkTaxDeclareStrategy_01",
				"hrgsc.hkd.hsas.common", new Object[]{filterList}));
		if (calPerson == null || calPerson.isEmpty()) {
			logger.info(ResManager.loadKDString("核算名单暂无满足条件的数据", "AbstractHkTaxDeclareStrategy_02",
					"hrgsc.hkd.hsas.common", new Object[]{filterList}));
			return new HashMap<>();
		}
		Map<String, List<DynamicObject>> calPersonGroupMap = new HashMap<>(calPerson.size());
		for (DynamicObject person : calPerson) {
			// Groups key on employee id and tax employer id joined by an underscore, the same key
			// format used in removeExistingAndGetMaxIndex, buildRptRecordMap and setSalaryItem.
			String key = person.getString("taxemployeesndet.employee") + "_"
					+ person.getString("taxemployeesndet.hktaxemployer");
			calPersonGroupMap.computeIfAbsent(key, k -> new ArrayList<>()).add(person);
		}
		// 取每组创建时间最新的核算人员，不满足条件的整组移除
		calPersonGroupMap.entrySet().removeIf(entry -> {
			List<DynamicObject> group = entry.getValue();
			// Scan keeps the record with the latest createtime; a record with a null createtime
			// never wins over a dated one, while a dated record replaces a null-dated current
			// pick.
			DynamicObject latest = group.get(0);
			for (int i = 1; i < group.size(); i++) {
				Date currentTime = group.get(i).getDate("createtime");
				Date latestTime = latest.getDate("createtime");
				if (currentTime != null && (latestTime == null || currentTime.after(latestTime))) {
					latest = group.get(i);
				}
			}
			// If the newest record fails matchesFilter the whole group is dropped; if it passes,
			// every record in the group is kept, so older periods still feed salary sums.
			return !matchesFilter(latest, dataEntity);
		});
		return calPersonGroupMap;
	}

	/**
	 * Decides, from the newest calculation person of a group, whether that employee-employer pair
	 * is declared in this task.
	 */
	protected abstract boolean matchesFilter(DynamicObject latestPerson, DynamicObject dataEntity);

	/**
	 * Returns the number of existing base records, not the number of groups removed; duplicate
	 * keys are each counted.
	 */
	private int removeExistingAndGetMaxIndex(Map<String, List<DynamicObject>> calPersonGroupMap, DynamicObject taskEntity, AtomicInteger indexCounter) {
		// 2.跳过已存在数据
		// 2.1获取之前已有索引
		List<QFilter> queryFilterList = HkSalarTaxQueryHelper.getTaskToBaseFilterList(taskEntity);
		SWCDataServiceHelper taxBaseHelper = new SWCDataServiceHelper("hsas_hktaxdeclirbase");
		String selectFields = String.join(",", "hktaxemployer",
				"hktaxemployee.employee", "index");
		DynamicObjectCollection baseObjects = taxBaseHelper.queryOriginalCollection(selectFields, queryFilterList.toArray(new QFilter[0]));
		
		if (baseObjects == null || baseObjects.isEmpty()) {
			return 0;
		}
		int maxIndex = 0;
		int count = 0;
		for (DynamicObject baseObject : baseObjects) {
			String taxEmployerId = baseObject.getString("hktaxemployer");
			String taxEmployeeId = baseObject.getString("hktaxemployee.employee");
			// Key order is employee then employer, matching getCalPersonGroup so the removal hits
			// the right group.
			String key = taxEmployeeId + "_" + taxEmployerId;
			int index = baseObject.getInt("index");
			if (index > maxIndex) {
				maxIndex = index;
			}
			// 删除已存在数据
			calPersonGroupMap.remove(key);
			count++;
		}
		// Example: existing indexes 3, 7 and 5 set the counter to 7, so the first new declaration
		// gets index 8.
		indexCounter.set(maxIndex);
		return count;
	}

	/**
	 * Per batch the selected groups are turned into declaration objects and saved through the
	 * declaration type's save operation, then the people count on the task is refreshed.
	 */
	private void doBatchCreate(Map<String, List<DynamicObject>> calPersonGroupMap, DynamicObject taxConPlan, DynamicObject taskEntity, AtomicInteger indexCounter,
                               int existingCount) throws InterruptedException {
		// 获取所有key并分批处理
		List<String> allKeys = new ArrayList<>(calPersonGroupMap.keySet());
		int totalKeyCount = allKeys.size();
		// Reached when every group was removed as already existing; the task is saved with the
		// existing count only.
		if (totalKeyCount == 0) {
            saveTaskEntity(taskEntity, existingCount);
			return;
		}

		// 计算需要分多少批
		int totalBatches = (totalKeyCount + BATCH_SIZE - 1) / BATCH_SIZE;
		logger.info("开始按key分批处理：总key数={}，总批数={}", totalKeyCount, totalBatches);
		
		// decltype serves both as the entity name for new declaration objects and as the entity
		// the save operation runs on.
		String declType = taskEntity.getString("decltype");
		int count = existingCount;
		// 按key分批处理
		for (int batchIndex = 0; batchIndex < totalBatches; batchIndex++) {
			// 检查任务是否被中断
			if (Thread.currentThread().isInterrupted()) {
				String message = ResManager.loadKDString("单据已经被删除，任务中断！",
						"AbstractHkTaxDeclareStrategy_05", "hrgsc.hkd.hsas.common", new Object[0]);
				throw new InterruptedException(message);
			}

			// 计算当前批次的key范围
			int start = batchIndex * BATCH_SIZE;
			int end = Math.min(start + BATCH_SIZE, totalKeyCount);
			// subList is a view over allKeys; it is only read, so the backing list must not change
			// during the loop.
			List<String> batchKeys = allKeys.subList(start, end);
			
			// 按key分批，将当前批次的key对应的所有人员数据放在一起处理
			List<DynamicObject> calPersonList = new ArrayList<>();
			for (String key : batchKeys) {
				calPersonList.addAll(calPersonGroupMap.get(key));
			}

			DynamicObject[] dynamicObjects = implementationLogic(calPersonList, taxConPlan, taskEntity,
					declType, indexCounter);
			// The running count includes every object built in this batch; a batch whose save
			// fails ends the run below.
			count = count + dynamicObjects.length;
			// 保存当前批次的数据
			if (dynamicObjects.length > 0) {
				OperationResult saveResult = OperationServiceHelper.executeOperate("save", declType, dynamicObjects,
						OperateOptionUtils.createDefault());
				// A failed save is logged and thrown, so execute rolls the run back and the task is
				// marked failed.
				if (!saveResult.isSuccess()) {
					logger.error("HkTaxDeclTaskOpPlugin#createHkTaxDeclare 保存数据失败：{}", saveResult.getAllErrorInfo());
					throw new KDBizException(ResManager.loadKDString("申报数据保存失败！", "AbstractHkTaxDeclareStrategy_06",
							"hrgsc.hkd.hsas.common", new Object[0]));
				}
			}
			HkSalarTaxQueryHelper.peopleCounting(taskEntity);
		}

        // 更新任务实体
        saveTaskEntity(taskEntity, count);
	}

    /**
     * Callers pass the total of existing and newly built records.
     */
    private static void saveTaskEntity(DynamicObject taskEntity, int peopleCount) {
        taskEntity.set("peoplenumber", peopleCount);
        taskEntity.set("businessstatus", "success");
        SaveServiceHelper.update(taskEntity);
    }

    /**
	 * @description 批量删除以前的香港劳薪申报记录
	 * @param taskId
	 */
	public static void deleteTaxGeneratedData(Long taskId) {
		SWCDataServiceHelper serviceHelper = new SWCDataServiceHelper("hsas_hktaxdecltask");
		DynamicObject hkTaxDeclTask = serviceHelper.loadSingle(taskId);
		deleteTaxGeneratedData(hkTaxDeclTask);
	}

	private static void deleteTaxGeneratedData(DynamicObject hkTaxDeclTask) {
		List<QFilter> queryFilterList = HkSalarTaxQueryHelper.getTaskToBaseFilterList(hkTaxDeclTask);
		SWCDataServiceHelper taxBaseHelper = new SWCDataServiceHelper("hsas_hktaxdeclirbase");
		// Skipping an empty filter list keeps deleteByFilter from running without any restriction.
		if (!queryFilterList.isEmpty()) {
			logger.info("QFilter:{}", queryFilterList.toString());
			taxBaseHelper.deleteByFilter(queryFilterList.toArray(new QFilter[0]));
		}
	}

	/**
	 * Disables every other task matched by the helper's task filters by setting enable to 0; the
	 * id inequality keeps the current task enabled.
	 */
	private static void deleteTaxDecTaskGeneratedData(DynamicObject hkTaxDeclTask) {
		List<QFilter> taskFilterList = HkSalarTaxQueryHelper.getTaskFilterByTaskList(hkTaxDeclTask);
		taskFilterList.add(new QFilter("id", "!=", hkTaxDeclTask.getLong("id")));
		SWCDataServiceHelper taskHelper = new SWCDataServiceHelper("hsas_hktaxdecltask");
		if (!taskFilterList.isEmpty()) {
			DynamicObject[] load = taskHelper.load("enable", taskFilterList.toArray(new QFilter[0]));
			for (DynamicObject object : load) {
				object.set("enable", "0");
			}
			if (load.length != 0) {
				SaveServiceHelper.update(load);
			}
		}
	}

	/**
	 * queryCondition is the declaration entity name taken from decltype; the returned array holds
	 * one new declaration per employee-employer key that had a usable query row.
	 */
	private DynamicObject[] implementationLogic(List<DynamicObject> calPersonObj, DynamicObject taxConPlan, DynamicObject taskEntity, String queryCondition, AtomicInteger indexCounter) {
		Set<Long> calPersonIds = calPersonObj.stream().map(key -> key.getLong("id")).collect(Collectors.toSet());

		Map<String, List<Row>> allRptrecordMap = new HashMap<>();
		Map<String, List<Long>> payrollMap = new HashMap<>();
		Set<Long> employeeLists = new HashSet<>();
		DataSet queryDataSet = fetchQueryDataSet(taxConPlan, calPersonIds);
        // Fills allRptrecordMap, payrollMap and employeeLists as side effects and returns the
        // single representative row per key.
        Map<String, Row> rptrecordMap = buildRptRecordMap(queryDataSet, allRptrecordMap, payrollMap, employeeLists);
        Map<String, DynamicObject> declarationMap = createTaxDeclare(taskEntity, queryCondition, employeeLists, rptrecordMap, payrollMap, taxConPlan, indexCounter);
        // Salary items depend on calPersonObj, not on the query rows, so groups without a
        // representative row are still looked up in declarationMap here.
        setSalaryItem(calPersonObj, taxConPlan, calPersonIds, declarationMap);
		setDeclareResidence(allRptrecordMap, declarationMap, taxConPlan);
		// The query rows are read up to here, so the data set is closed only now.
		queryDataSet.close();
		return declarationMap.values().toArray(new DynamicObject[0]);
	}

	/**
	 * The query entity named by the plan's srcqueryconfig is read for exactly the calculation
	 * persons of the batch.
	 */
	private DataSet fetchQueryDataSet(DynamicObject taxConPlan, Set<Long> calPersonIds) {
		QFilter filter = new QFilter("id", "in", calPersonIds);
		QueryEntityType queryEntityType = (QueryEntityType) EntityMetadataCache.getDataEntityType(taxConPlan.getString("srcqueryconfig"));
		// Mapped source fields from plan entries hktaxdeclschent1 (declaration header) and
		// hktaxdeclschent7 (residence details) are combined with fixed fields needed by later
		// steps.
		String queryFields1 = HkSalarTaxQueryHelper.getEntryQueryField(taxConPlan, "hktaxdeclschent1");

		String queryFields7 = HkSalarTaxQueryHelper.getEntryQueryField(taxConPlan, "hktaxdeclschent7");
		String queryFields = queryFields1 + "," + queryFields7;
		StringBuilder queryFieldsBuilder = new StringBuilder(queryFields);
		if (queryFieldsBuilder.length() > 0) {
			queryFieldsBuilder.append(",");
		}
		queryFieldsBuilder.append("hkresdetailsndet,");
		queryFieldsBuilder.append("calperiod.startdate,");
		queryFieldsBuilder.append("calperiod.enddate");
		queryFieldsBuilder.append(",hsbs_empposorgrelsndet.adminorg.id");
		queryFieldsBuilder.append(",hsbs_empposorgrelsndet.company.id");
		queryFieldsBuilder.append(",hsbs_empposorgrelsndet.position.name");
		queryFieldsBuilder.append(",hsbs_empposorgrelsndet.job.name");
		queryFieldsBuilder.append(",hkresdetailsndet.id");
		queryFieldsBuilder.append(",taxemployeesndet.employee");
		queryFieldsBuilder.append(",taxemployeesndet.hktaxemployer");
		queryFieldsBuilder.append(",hkresdetailsndet.startdate");
		queryFieldsBuilder.append(",hkresdetailsndet.enddate");
		queryFieldsBuilder.append(",assignment.id");
		queryFieldsBuilder.append(",hsbs_empentrelsndet.entrydate");
		queryFieldsBuilder.append(",hsbs_terminationinfosndet.departdate");
		queryFieldsBuilder.append(",caltask.payrollgroup.id");
		queryFields = queryFieldsBuilder.toString();
		return HRQueryEntityHelper.getInstance().getQueryDataSet(
				queryEntityType,
				queryFields,
				new QFilter[]{filter}, null);
	}

	/**
	 * Rows lacking an employee or tax employer are ignored entirely; payroll group ids are
	 * collected per key with one entry per row, so repeats are possible.
	 */
	private Map<String, Row> buildRptRecordMap(DataSet queryDataSet, Map<String, List<Row>> allRptrecordMap,
                                               Map<String, List<Long>> payrollMap, Set<Long> employeeLists) {
		Map<String, Row> rptrecordMap = new HashMap<>();
		for (Row row : queryDataSet) {
			Long employeeId = row.getLong("taxemployeesndet.employee");
			Long taxEmployerId = row.getLong("taxemployeesndet.hktaxemployer");
			if (employeeId == null || taxEmployerId == null) {
				continue;
			}
			String key = employeeId + "_" + taxEmployerId;
			allRptrecordMap.computeIfAbsent(key, k -> new ArrayList<>()).add(row);
			payrollMap.computeIfAbsent(key, k -> new ArrayList<>()).add(row.getLong("caltask.payrollgroup.id"));
			employeeLists.add(employeeId);
			// The representative row is the one with the latest calperiod.startdate; if either row
			// has a null start date the later-read row replaces the earlier one.
			Row existingRow = rptrecordMap.get(key);
			if (existingRow == null) {
				rptrecordMap.put(key, row);
			} else {
				if (row.getDate("calperiod.startdate") != null && existingRow.getDate("calperiod.startdate") != null) {
					// Example: rows with period starts in March then May keep May; a later row
					// starting in April does not replace it.
					if (row.getDate("calperiod.startdate").compareTo(existingRow.getDate("calperiod.startdate")) > 0) {
						rptrecordMap.put(key, row);
					}
				} else {
					rptrecordMap.put(key, row);
				}
			}
		}
		return rptrecordMap;
	}

	/**
	 * Each representative row yields one declaration with fixed defaults, mapped header fields,
	 * payroll groups and the HKID number from getCertificateInfo.
	 */
	private Map<String, DynamicObject> createTaxDeclare(DynamicObject taskEntity, String queryCondition,
														Set<Long> employeeLists,
														Map<String, Row> rptrecordMap, Map<String, List<Long>> payrollMap,
                                                        DynamicObject taxConPlan, AtomicInteger indexCounter) {
		Map<String, DynamicObject> declarationMap = new HashMap<>(16);
		// Looked up once per batch for all employees seen in the query rows.
		Map<Long, String> certificateInfoMap = getCertificateInfo(employeeLists);
		Map<String, String> headerFieldMap = HkSalarTaxQueryHelper.getEntityConfigScheme(taxConPlan, "hktaxdeclschent1");
		for (Row row : rptrecordMap.values()) {
			long employeeId = row.getLong("taxemployeesndet.employee");
			long taxEmployerId = row.getLong("taxemployeesndet.hktaxemployer");
			String key = employeeId + "_" + taxEmployerId;

			DynamicObject taxDeclirObject = BusinessDataServiceHelper.newDynamicObject(queryCondition);
			taxDeclirObject.set("billstatus", "A");
			taxDeclirObject.set("hkidno", certificateInfoMap.get(employeeId));
			taxDeclirObject.set("signdate", new Date());
			taxDeclirObject.set("decltype", taskEntity.getString("decltype"));
			// incrementAndGet keeps indexes unique and increasing across all batches of a run,
			// continuing after the maximum found in skip mode.
			taxDeclirObject.set("index", indexCounter.incrementAndGet());
			taxDeclirObject.set("currency", CurrencyEnum.HK.getId());
			taxDeclirObject.set("hktaxdecltask", taskEntity.getPkValue());
			taxDeclirObject.set("creator", RequestContext.get().getCurrUserId());
			
			List<Long> payrollIds = payrollMap.get(key);
			if (payrollIds != null) {
				DynamicObjectCollection payRollCollection = taxDeclirObject.getDynamicObjectCollection("payrollgrps");
				for (Long payrollId : new HashSet<>(payrollIds)) {
					DynamicObject payRollObject = payRollCollection.addNew();
					payRollObject.set("fbasedataid", payrollId);
				}
			}

			// Keys of the map are source query fields and values are target declaration fields;
			// null source values leave the target field at its default.
			for (Map.Entry<String, String> fieldMappings : headerFieldMap.entrySet()) {
				String fields = fieldMappings.getKey();
				Object data = row.get(fields);
				if (data == null) {
					continue;
				}
				String field = headerFieldMap.get(fields);
				taxDeclirObject.set(field, data);
			}
			// Base values are set first and the subclass hook runs last, so a subclass can
			// overwrite adminorg, company or jobtitle.
			setTaxDeclareData(taxDeclirObject, row, taskEntity);
			setSpecialTaxDeclareData(taxDeclirObject, row, taskEntity);
			declarationMap.put(key, taxDeclirObject);
		}
		return declarationMap;
	}

	/**
	 * Subclass hook for task-specific declaration fields taken from the representative row.
	 */
	public abstract void setSpecialTaxDeclareData(DynamicObject taxDeclirObject, Row row, DynamicObject taskEntity);

	private static void setSalaryItem(List<DynamicObject> calPersonObj, DynamicObject taxConPlan, Set<Long> calPersonIds, Map<String, DynamicObject> declarationMap) {
		List<Long> salaryItemIdList = new ArrayList<>();
		Map<Long, List<Long>> salaryItemIdMap = new HashMap<>();
		// Fills salaryItemIdList with the top-level items in configured order and salaryItemIdMap
		// with child items per parent.
		HkSalarTaxQueryHelper.getSalaryItemCollect(taxConPlan, salaryItemIdMap, salaryItemIdList);

		Map<String, List<DynamicObject>> calEmployeeToPersonMap = new HashMap<>();
		calPersonObj.forEach(person -> {
			String key = person.getString("taxemployeesndet.employee") + "_" + person.getString("taxemployeesndet.hktaxemployer");
			calEmployeeToPersonMap.computeIfAbsent(key, k -> new ArrayList<>()).add(person);
		});
		// Salary results come back per calculation person id, each a map from salary item id to
		// amount.
		Map<Long, Map<Long, Object>> salaryResult = HSASPayrollServiceHelper.getSalaryResult(new ArrayList<>(calPersonIds), new ArrayList<>(salaryItemIdList));

		for (Map.Entry<String, List<DynamicObject>> entry : calEmployeeToPersonMap.entrySet()) {
			String dimensionKey = entry.getKey();
			List<DynamicObject> personObj = entry.getValue();
			Map<Long, BigDecimal> summedSalaryResult = new HashMap<>(salaryItemIdList.size());
			Date startDate = null, endDate = null;

			for (DynamicObject calPerson : personObj) {
				Map<Long, Object> salaryResultItem = salaryResult.get(calPerson.getLong("id"));
				if (salaryResultItem != null) {
					salaryResultItem.forEach((itemId, amount) -> {
						BigDecimal currentAmount = summedSalaryResult.getOrDefault(itemId, BigDecimal.ZERO);
						// Non-BigDecimal amounts are converted through their string form and null
						// amounts count as zero, so sums over several periods stay exact.
						BigDecimal addAmount = amount instanceof BigDecimal ? (BigDecimal) amount : (amount != null ? new BigDecimal(amount.toString()) : BigDecimal.ZERO);
						summedSalaryResult.put(itemId, currentAmount.add(addAmount));
					});
				}

				Date start = calPerson.getDate("calperiod.startdate");
				Date end = calPerson.getDate("calperiod.enddate");
				// The item period spans the earliest start and latest end over persons with both
				// dates; persons missing either date do not widen it.
				if (start != null && end != null) {
					if (startDate == null || start.compareTo(startDate) < 0) {
						startDate = start;
					}
					if (endDate == null || end.compareTo(endDate) > 0) {
						endDate = end;
					}
				}
			}

			DynamicObject taxDeclrcdObj = declarationMap.get(dimensionKey);
			// Groups without a built declaration are skipped.
			if (taxDeclrcdObj == null) {
				continue;
			}
			int seq = 0;
			// seq runs across parents and children: item A with two children gives A 0, children 1
			// and 2, next item 3; child rows carry only pid and stditemid, with no value or dates.
			for (Long itemId : salaryItemIdList) {
				DynamicObjectCollection hkTaxDeclrcdItem = taxDeclrcdObj.getDynamicObjectCollection("hsas_hktaxdeclrcditem");
				DynamicObject itemObject = hkTaxDeclrcdItem.addNew();
				long entryId = ORM.create().genLongId(hkTaxDeclrcdItem.getDynamicObjectType());
				itemObject.set("id", entryId);
				itemObject.set("stditemid", itemId);
				itemObject.set("stditemvalue", summedSalaryResult.get(itemId));
				itemObject.set("itemstartdate", startDate);
				itemObject.set("itemenddate", endDate);
				itemObject.set("seq", seq++);
				List<Long> childItemIds = salaryItemIdMap.get(itemId);
				if (childItemIds != null) {
					for (Long childItemId : childItemIds) {
						DynamicObject childItemObject = hkTaxDeclrcdItem.addNew();
						childItemObject.set("pid", entryId);
						childItemObject.set("stditemid", childItemId);
						childItemObject.set("seq", seq++);
					}
				}
			}

			// The total adds every summed item returned by the salary service, not only the
			// configured top-level items.
			BigDecimal total = summedSalaryResult.values().stream().reduce(BigDecimal.ZERO, BigDecimal::add);
			taxDeclrcdObj.set("totalamount", total);
		}
	}

	/**
	 * Adds one residence entry per residence record found in the query rows of a key, not only in
	 * the representative row, and sets isprovideres when at least one is added.
	 */
	private void setDeclareResidence(Map<String, List<Row>> allRptrecordMap, Map<String, DynamicObject> declarationMap,
									 DynamicObject taxConPlan) {
		Map<String, String> residenceFieldMap = HkSalarTaxQueryHelper.getEntityConfigScheme(taxConPlan, "hktaxdeclschent7");
		for (Map.Entry<String, List<Row>> entry : allRptrecordMap.entrySet()) {
			String key = entry.getKey();
			List<Row> rows = entry.getValue();
			DynamicObject declareObject = declarationMap.get(key);
			// Keys with rows but no built declaration are skipped.
			if (declareObject == null) {
				continue;
			}

			Date startDate = declareObject.getDate("declstartdate");
			Date endDate = declareObject.getDate("declenddate");
			DynamicObjectCollection taxResidenceCollection = declareObject.getDynamicObjectCollection("hsas_hktaxdeclrcdresi");
			Set<Object> residenceIds = new HashSet<>();
			for (Row row : rows) {
				Date residenceStartDate = row.getDate("hkresdetailsndet.startdate");
				Date residenceEndDate = row.getDate("hkresdetailsndet.enddate");
				// Inclusive overlap test: a residence period ending on the day the declaration
				// starts, or starting on the day it ends, still qualifies.
				if (residenceStartDate != null
						&& residenceEndDate != null
						&& residenceIds.add(row.get("hkresdetailsndet.id"))
						&& residenceEndDate.compareTo(startDate) >= 0
						&& endDate.compareTo(residenceStartDate) >= 0) {
					declareObject.set("isprovideres", "true");
					DynamicObject addNew = taxResidenceCollection.addNew();
					// Uses the hktaxdeclschent7 mapping from source field to residence entry
					// field; null values are written as they are.
					for (Map.Entry<String, String> fieldMappings : residenceFieldMap.entrySet()) {
						String field = fieldMappings.getKey();
						addNew.set(residenceFieldMap.get(field), row.get(field));
					}
				}
			}
		}
	}

	/**
	 * 获取人员证件号码，按员工id映射
	 */
	private static Map<Long, String> getCertificateInfo(Set<Long> employeeLists) {
		// Only credentials of the configured type 1010 are read for the batch's employees.
		QFilter percreFilter = new QFilter("employee", "in", employeeLists);
		percreFilter.and("credentialstype", "=", 1010L);
		SWCDataServiceHelper serviceHelper = new SWCDataServiceHelper("hsbs_percre");
		DynamicObjectCollection perCreObjectCollection = serviceHelper.queryOriginalCollection("employee,number",
				percreFilter.toArray());
		if (perCreObjectCollection == null) {
			return new HashMap<>(0);
		}
		Map<Long, String> resultMap = new HashMap<>();
		for (DynamicObject perCreObject : perCreObjectCollection) {
			// 获取 employee 和 number 的值
			Long employeeId = perCreObject.getLong("employee");
			String number = perCreObject.getString("number");

			// 将数据放入 Map 中，如果 employeeId 已经存在，不覆盖
			if (!resultMap.containsKey(employeeId)) {
				resultMap.put(employeeId, number);
			}
		}

		return resultMap;
	}

	/**
	 * Position name is preferred for jobtitle; when it is empty the job name is used instead.
	 */
	public void setTaxDeclareData(DynamicObject taxDeclirObject, Row row, DynamicObject taskEntity) {
		taxDeclirObject.set("adminorg", row.get("hsbs_empposorgrelsndet.adminorg.id"));
		taxDeclirObject.set("company", row.get("hsbs_empposorgrelsndet.company.id"));
		String jobStr = StringUtils.isEmpty(row.getString("hsbs_empposorgrelsndet.position.name")) ?
				row.getString("hsbs_empposorgrelsndet.job.name") :
				row.getString("hsbs_empposorgrelsndet.position.name");
		taxDeclirObject.set("jobtitle", jobStr);
	}

}
