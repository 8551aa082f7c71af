/*
 * Runs a batched salary report in two stages. A splitting pass finds every matching detail id,
 * groups the ids by employee and caches each batch of ids as a dataset keyed by page id and batch
 * index; to the framework it returns only placeholder rows. Each later batch request reads its ids
 * back from that cache, loads the detail rows through HkMpfRptQueryHelper, and adds a row type
 * column, custom date columns and a split phone column. Page cache entries record the batch count
 * so removeCache can drop every cached batch before a new splitting pass. Subclasses change only
 * the parameter handler.
 */
package kd.hrgsc.hkd.hsas.report.web;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.algo.Algo;
import kd.bos.algo.CacheHint;
import kd.bos.algo.CachedDataSet;
import kd.bos.algo.DataSet;
import kd.bos.algo.DataSetBuilder;
import kd.bos.algo.DataType;
import kd.bos.algo.Field;
import kd.bos.algo.Row;
import kd.bos.algo.RowMeta;
import kd.bos.algo.RowMetaFactory;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.QueryEntityType;
import kd.bos.entity.report.FilterInfo;
import kd.bos.entity.report.FilterItemInfo;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.orm.util.StringUtils;
import kd.hr.hbp.business.servicehelper.HRQueryEntityHelper;
import kd.hrgsc.hkd.hsas.business.helper.mpf.HkMpfRptQueryHelper;
import kd.hrgsc.hkd.hsas.report.impl.HkMpfRptParamHandler;
import kd.swc.hsas.report.api.SalaryRptParamHandler;
import kd.swc.hsas.report.entity.SalaryRptColumnInfo;
import kd.swc.hsas.report.entity.SalaryRptQueryInfo;
import kd.swc.hsas.report.helper.SalaryRptAlgoHelper;
import kd.swc.hsas.report.web.SalaryRptBaseAbstractPlugin;
import kd.swc.hsbp.common.cache.SWCPageCache;
import kd.swc.hsbp.common.util.SWCDateTimeUtils;

import org.apache.commons.lang3.ArrayUtils;

public class HkMpfQueryRpt extends SalaryRptBaseAbstractPlugin {
	private static final Log LOGGER = LogFactory.getLog(HkMpfQueryRpt.class);
	/**
	 * Full-date pattern used to write the start and end date columns as constant text.
	 */
	private static final String DATE_PATTERN = "yyyy-MM-dd";

	/**
	 * Used twice in doQueryBatchBy: as the number of primary keys per detail lookup, and as the
	 * number of employees per report batch.
	 */
	protected int batchSize = 100;

	@SuppressWarnings("unused")
	public final String CACHEKEY_LASTBATCHENDEMPNUMBER = "lastBatchEndEmpNumber";
	@SuppressWarnings("unused")
	public final String CACHEKEY_COUNT = "count";
	@SuppressWarnings("unused")
	public final String CACHEKEY_TOTALMAP = "totalMap";

	/**
	 * Subclasses override this to supply their own parameter handler; the base version returns
	 * HkMpfRptParamHandler.
	 */
	protected SalaryRptParamHandler getRptQueryParamHandler() {
		return new HkMpfRptParamHandler();
	}

	@Override
	protected DataSet query(ReportQueryParam reportQueryParam, Object extra, SalaryRptQueryInfo queryInfo) {
		return doQuery(reportQueryParam, extra, queryInfo);
	}

	/**
	 * 获取查询字段字符串，用于拆批查询查询字段
	 * 
	 * @return query oql
	 */
	protected String getSelectFields(SalaryRptQueryInfo queryInfo) {
		// The joined field list is stored in a custom parameter, so it is built once per query
		// info and reused on later calls.
		String batchBySelectFields = queryInfo.getCustomPara("batchBySelectFields", String.class);
		if (batchBySelectFields == null) {
			// id and hsbs_employee.id are what doQueryBatchBy reads to group detail ids by
			// employee. Because a Set is used, duplicates are dropped and the field order is not
			// fixed.
			Set<String> selectFields = Sets.newHashSet("id", "empnumber", "hsbs_employee.id");
			// 排序字段添加进去
			Map<String, String> orderByFieldMap = queryInfo.getOrderByFieldMap();
			if (orderByFieldMap != null) {
				orderByFieldMap.forEach((key, value) -> selectFields.add(key));
			}
			batchBySelectFields = String.join(",", selectFields);
			queryInfo.addCustomPara("batchBySelectFields", batchBySelectFields);
		}
		return batchBySelectFields;
	}

	/**
	 * 获取当前批次的数据
	 * 
	 * @param reportQueryParam
	 * @param extra
	 * @param queryInfo
	 * @return DataSet
	 */
	protected DataSet doQuery(ReportQueryParam reportQueryParam, Object extra, SalaryRptQueryInfo queryInfo) {
		// 当前批次index
		int currentBatchIndex = reportQueryParam.byBatchInfo().getCurrentBatchIndex();
		// 获取当前批次的id列表
		List<Long> idList = getCurrentBatchInfo(currentBatchIndex, queryInfo);
		LOGGER.info("{} doQuery currentBatchIndex:{}", queryInfo.getReportEntityCode(), currentBatchIndex);
		// A null list comes from a failed cache read, and an empty list from an empty batch. Both
		// give a dataset built from the report row meta with null rows, so the report still
		// receives the expected columns.
		if (null == idList || idList.isEmpty()) {
			LOGGER.info("{} doQuery currentBatchIndex:{} idList is null or empty, return null.",
					queryInfo.getReportEntityCode(), currentBatchIndex);
			return SalaryRptAlgoHelper.buildDataSet(queryInfo.getRowMeta(), null, this.getClass().getName());
		}
		LOGGER.info("SalaryDetailQueryRpt doQuery idList size {}", idList.size());
		timeLog.logStart("SalaryDetailQueryRpt doQuery queryDetail");
		List<String> mainSelectFieldList = queryInfo.getMainSelectFields();
		Map<String, String> orderByFieldMap = queryInfo.getOrderByFieldMap();
		// Order-by fields are added to the main select list when missing, so the detail dataset
		// has every column that getOrderByStr sorts on.
		if (orderByFieldMap != null) {
			for (String orderField : orderByFieldMap.keySet()) {
				if (!mainSelectFieldList.contains(orderField)) {
					mainSelectFieldList.add(orderField);
				}
			}
		}

		HkMpfRptQueryHelper helper = new HkMpfRptQueryHelper();
		// Loads only the detail rows whose ids are in this batch, selecting the main fields and
		// item values described by the query info.
		DataSet detailDataSet = helper.buildDetailDataSet(queryInfo.getQueryEntityCode(), idList, mainSelectFieldList,
				queryInfo.getItemTypeToIdMap(), queryInfo.getDataTypeMap(), queryInfo.getOrderByStr());
		timeLog.logEnd(String.format("%s doQuery queryDetail", queryInfo.getReportEntityCode()));
		// 增加行类型列
		detailDataSet = detailDataSet.addField("1", "rowtype");
		// 自定义的字段处理
		detailDataSet = addCustomColumn(detailDataSet, reportQueryParam, queryInfo);
		// The static helper version is used here, not this class's addMobile.
		detailDataSet = HkMpfRptQueryHelper.addMobile(detailDataSet);

		return detailDataSet;
	}

	protected DataSet addCustomColumn(DataSet detailDataSet, ReportQueryParam reportQueryParam,
			SalaryRptQueryInfo queryInfo) {
		List<SalaryRptColumnInfo> salaryRptColumnInfoList = queryInfo.getSalaryRptColumnInfoList();
		@SuppressWarnings("unchecked")
		List<String> customColumn = queryInfo.getCustomPara("customColumn", List.class);
		// When there is no custom column list, the dataset is returned unchanged. Otherwise
		// columns are added in the order of the report column list, not the custom list.
		if (CollectionUtils.isEmpty(customColumn)) {
			return detailDataSet;
		}

		FilterInfo filterInfo = reportQueryParam.getFilter();
		for (SalaryRptColumnInfo salaryRptColumnInfo : salaryRptColumnInfoList) {
			String fieldCode = salaryRptColumnInfo.getFieldCode();
			if (!customColumn.contains(fieldCode)) {
				continue;
			}
			// A custom code that matches none of these cases adds no column.
			switch (fieldCode) {
			case "startdate":
				detailDataSet = addStartDate(filterInfo, detailDataSet, fieldCode);
				break;
			case "enddate":
				detailDataSet = addEndDate(filterInfo, detailDataSet, fieldCode);
				break;
			case "participationplandate":
				detailDataSet = addPlanDate(detailDataSet, fieldCode);
				break;
			default:
				break;
			}

		}
		return detailDataSet;
	}

	private DataSet addPlanDate(DataSet detailDataSet, String fieldCode) {
		// Adds the column only when the detail data carries ercontstartdate. The value is that
		// date formatted as text, one value per row.
		Field field = detailDataSet.getRowMeta().getField("hsbs_hkmpfemployesndet.ercontstartdate", false);
		if (field == null) {
			return detailDataSet;
		}
		return detailDataSet.addField("to_char(hsbs_hkmpfemployesndet.ercontstartdate,'yyyy-MM-dd')", fieldCode);
	}

	protected DataSet addStartDate(FilterInfo filter, DataSet detailDataSet, String fieldCode) {
		// The payroll date from the filter becomes a quoted literal, so every row in the batch
		// gets the same start date text.
		FilterItemInfo payrollDateTar = filter.getFilterItem("payrolldatetar");
		Date date = payrollDateTar.getDate();
		if (date == null) {
			return detailDataSet;
		}
		String format = SWCDateTimeUtils.format(date, DATE_PATTERN);
		detailDataSet = detailDataSet.addField(String.format("'%s'", format), fieldCode);
		return detailDataSet;
	}

	protected DataSet addEndDate(FilterInfo filter, DataSet detailDataSet, String fieldCode) {
		FilterItemInfo payrollDateTar = filter.getFilterItem("payrolldatetar");
		Date date = payrollDateTar.getDate();
		if (date == null) {
			return detailDataSet;
		}
		// Adding a month and then subtracting a day gives the period end. A date on the first of a
		// month yields the last day of that month; a mid-month date yields the day before the same
		// day of the next month.
		Date nextMonthDate = SWCDateTimeUtils.addMonth(date, 1);
		Date lastDate = SWCDateTimeUtils.addDay(nextMonthDate, -1);
		String format = SWCDateTimeUtils.format(lastDate, DATE_PATTERN);
		return detailDataSet.addField(String.format("'%s'", format), fieldCode);
	}

	protected DataSet addMobile(DataSet detailDataSet) {
		RowMeta rowMeta = RowMetaFactory.createRowMeta(
				new String[] { "calpersonid", "mobile", "hsbs_percontact.phone" },
				new DataType[] { DataType.LongType, DataType.StringType, DataType.StringType });
		List<Object[]> values = Lists.newArrayListWithExpectedSize(0);
		// 判断是否有此字段 防止某些单据没有手机号字段
		boolean hasPhone = false;
		// Input without a phone column is returned as is, so reports that have no phone field
		// still work.
		Field[] fields = detailDataSet.getRowMeta().getFields();
		for (Field field : fields) {
			if (field.getName().equals("hsbs_percontact.phone")) {
				hasPhone = true;
				break;
			}
		}
		if (!hasPhone) {
			return detailDataSet;
		}
		
		// Iterates a copy so that detailDataSet itself is not consumed before the join below. Rows
		// with an empty phone add no entry.
		DataSet phoneDataSet = detailDataSet.copy();
		phoneDataSet.forEach(row->{
			String phone = row.getString("hsbs_percontact.phone");
			if (StringUtils.isEmpty(phone)) {
				return;
			}
			// Text before the first dash becomes mobile and text after it becomes the phone; later
			// parts are dropped. "12-345" gives "12" and "345", while "12345" gives an empty
			// mobile and "12345".
			String[] split = phone.split("-");
			if (split.length > 1) {
				values.add(new Object[] { row.getLong("id"), split[0], split[1]});
			} else {
				values.add(new Object[] { row.getLong("id"), "", phone});
			}
		});
		phoneDataSet.close();
		// The original phone column is removed so the joined-in column of the same name replaces
		// it.
		detailDataSet = detailDataSet.removeFields("hsbs_percontact.phone");
		try (DataSet dataSet = Algo.create(this.getClass().getName() + "6").createDataSet(values, rowMeta)) {
			String[] fieldNames = dataSet.getRowMeta().getFieldNames();
			fieldNames = ArrayUtils.remove(fieldNames,0);
			// Joins the split values back by matching detail id to calpersonid, bringing in every
			// lookup column except calpersonid.
			detailDataSet = detailDataSet.hashJoin(dataSet.toHashTable("calpersonid"), "id", fieldNames, true)
					.selectLeftFields(detailDataSet.getRowMeta().getFieldNames()).finish();
		}
		return detailDataSet;
	}

	protected DataSet addSeq(SalaryRptQueryInfo queryInfo, DataSet detailDataSet, int size) {
		Integer lastSeq = queryInfo.getCustomPara("lastSeq", Integer.class);
		if (lastSeq == null) {
			lastSeq = 0;
		}
		// Stores the running total for the next batch, so size must equal this batch's row count
		// for numbering to continue. With lastSeq 100 and 3 rows, the rows get seq "101" to "103"
		// and 103 is stored.
		queryInfo.addCustomPara("lastSeq", size + lastSeq);
		// A constant 1 summed as a running balance numbers the rows 1..n before the offset is
		// added.
		detailDataSet = detailDataSet.addField("1", "seqnumber").addBalanceField("seqnumber", "balance");
		detailDataSet = detailDataSet.addField("balance + " + lastSeq, "balance");
		detailDataSet = detailDataSet.addField("cast(balance as string)", "seq");
		return detailDataSet.removeFields("seqnumber").removeFields("balance");
	}

	/**
	 * 获取ID列表
	 * 
	 * @param currentBatchIndex
	 * @param queryInfo
	 * @return List<Long>
	 */
	protected List<Long> getCurrentBatchInfo(int currentBatchIndex, SalaryRptQueryInfo queryInfo) {
		// Must match the id format written by cacheBatchIds, which stores batch key k under index
		// k-1.
		String cacheId = queryInfo.getPageId() + "_batch_" + currentBatchIndex;
		CachedDataSet idDataSet = null;
		try {
			idDataSet = Algo.getCacheDataSet(cacheId);
		} catch (Exception exception) {
			LOGGER.error("{} getCurrentBatchInfo getCacheDataSet cacheId:{} error :{} ",
					queryInfo.getReportEntityCode(), cacheId, exception);
			// Returning null on a read failure makes doQuery answer with an empty dataset rather
			// than throwing.
			return null;
		}
		// Reads every cached row and keeps only its id column.
		List<Row> list = idDataSet.getList(0, idDataSet.getRowCount());
		List<Long> idList = Lists.newArrayListWithExpectedSize(idDataSet.getRowCount());
		list.forEach(obj -> idList.add(obj.getLong("id")));
		return idList;
	}

	/**
	 * 将是否全量加载及总批次数放入页面缓存
	 * 
	 * @param queryInfo
	 */
	protected void cacheIsLoadAll(SalaryRptQueryInfo queryInfo) {
		// removeCache later reads report_totalBatch to know how many cached batch datasets to
		// drop.
		String pageId = queryInfo.getPageId();
		SWCPageCache pageCache = new SWCPageCache(pageId);
		pageCache.put("report_isLoadAll", queryInfo.isLoadAll());
		pageCache.put("report_totalBatch", queryInfo.getTotalBatch());
		pageCache.saveChanges();
	}

	/**
	 * 批次信息加到缓存中，用于后续获取该批次明细时使用
	 * 
	 * @param queryInfo
	 * @param batchIdMap
	 */
	public void cacheBatchIds(SalaryRptQueryInfo queryInfo, Map<Integer, List<Long>> batchIdMap) {
		String pageId = queryInfo.getPageId();
		// The page id is part of every cache id, so caching without it is refused.
		if (StringUtils.isEmpty(pageId)) {
			throw new KDBizException("SalaryDetailQueryRpt cacheBatchIds : pageId can not null when cache idDataSet.");
		}
		// Entries whose id list is empty produce no dataset and so no cache entry. That leaves a
		// gap that doQuery reads as an empty batch.
		if (!CollectionUtils.isEmpty(batchIdMap)) {
			for (Map.Entry<Integer, List<Long>> batchEntry : batchIdMap.entrySet()) {
				try (DataSet idDataSet = buildBatchDataSet(batchEntry.getValue())) {
					if (idDataSet != null) {
						CacheHint cacheHint = CacheHint.getDefault();
						// 索引=当前批次-1
						cacheHint.setCacheId(pageId + "_batch_" + (batchEntry.getKey() - 1));
						// The local DataSet is closed by try-with-resources after it has been
						// cached under the batch cache id.
						idDataSet.cache(cacheHint);
						LOGGER.info(queryInfo.getReportEntityCode() + " cacheBatchIds cacheHint："
								+ cacheHint.getCacheId());
					}
				}
			}
		}
	}
	
	/**
	 * 构建批次idDataSet
	 * 
	 * @param ids
	 * @return
	 */
	public DataSet buildBatchDataSet(List<Long> ids) {
		// Returns null for a null or empty list; callers check for null before using the result.
		if (CollectionUtils.isEmpty(ids)) {
			return null;
		}
		LOGGER.info(this.getClass().getName() + " buildBatchDataSet ids：" + ids.size());
		// A single Long column named id, which is the column getCurrentBatchInfo reads back.
		RowMeta rowMeta = new RowMeta(new Field[] { new Field("id", DataType.LongType) });
		DataSetBuilder dataSetBuilder = Algo.create(this.getClass().getName()).createDataSetBuilder(rowMeta);
		for (Object id : ids) {
			dataSetBuilder.append(new Object[] { id });
		}
		return dataSetBuilder.build();
	}
	
	/**
	 * Builds totalBatch zero placeholders. The caller passes the batch count plus one, so 3
	 * batches give 4 rows of 0L.
	 */
	public List<Long> rebuildBatchIds(int totalBatch) {
		List<Long> queryByIds = Lists.newArrayListWithCapacity(totalBatch);
		for (int i = 0; i < totalBatch; i++) {
			queryByIds.add(0L);
		}
		return queryByIds;
	}

	protected int collectionBatchBy(DynamicObjectCollection idCollection, SalaryRptQueryInfo queryInfo,
			Map<Integer, List<Long>> batchIdMap, int batchSize) {
		// Batch numbers continue from queryInfo's current total. With 250 ids, a batch size of 100
		// and a start of 0, this gives batches 1, 2 and 3 holding 100, 100 and 50 ids. An empty
		// collection adds nothing.
		List<Long> batchIds = Lists.newArrayListWithExpectedSize(batchSize);
		int totalBatch = queryInfo.getTotalBatch();
		for (int i = 0; i < idCollection.size(); i++) {
			if (i == 0 || batchIds.size() == batchSize) {
				totalBatch++;
				batchIds = Lists.newArrayListWithExpectedSize(batchSize);
				batchIdMap.put(totalBatch, batchIds);
			}
			batchIds.add(idCollection.get(i).getLong("id"));
		}
		return totalBatch;
	}

	/**
	 * 分组查询id列表，分组依据
	 * 
	 * @param idCollection
	 * @param queryInfo
	 * @param batchIdMap
	 * @return
	 */
	protected int collectionBatchBy(Map<Long, List<Long>> idCollection, SalaryRptQueryInfo queryInfo,
			Map<Integer, List<Long>> batchIdMap) {
		// Batches by employee rather than by id count. All detail ids of one employee stay in the
		// same batch, so a batch can hold more than batchSize ids.
		int totalBatch = queryInfo.getTotalBatch();
		List<Long> keys = Lists.newArrayList(idCollection.keySet());
		// With batchSize 100 and 250 employee keys, this makes three partitions of 100, 100 and 50
		// employees. The keys follow the map's iteration order.
		List<List<Long>> partitions = Lists.partition(keys, batchSize);
		for (List<Long> partition : partitions) {
			List<Long> batchIds = partition.stream().flatMap(k -> idCollection.get(k).stream())
					.collect(Collectors.toList());
			totalBatch++;
			batchIdMap.put(totalBatch, batchIds);
		}
		return totalBatch;
	}

	/**
	 * 有过滤的拆批查询
	 * 
	 * @param reportQueryParam
	 * @return
	 */
	protected DataSet queryBatchBy(ReportQueryParam reportQueryParam, SalaryRptQueryInfo queryInfo) {
		// 删除缓存
		removeCache(queryInfo);
        // Earlier batch caches for this page are cleared first, so batches from a previous query
        // cannot mix with the new ones.
        return doQueryBatchBy(reportQueryParam, queryInfo, false);
	}

	/**
	 * 删除拆批缓存数据
	 * 
	 * @param queryInfo
	 */
	@SuppressWarnings("deprecation")
	protected void removeCache(SalaryRptQueryInfo queryInfo) {
		String pageId = queryInfo.getPageId();
		SWCPageCache pageCache = new SWCPageCache(pageId);
		pageCache.remove("report_isLoadAll");
		// The batch count is read before its key is removed, because the loop below needs it to
		// drop cache ids 0 to totalBatch-1.
		Integer totalBatch = pageCache.get("report_totalBatch", Integer.class);
		pageCache.remove("report_totalBatch");
		String cacheId = pageId + "_batch_";
		if (totalBatch != null) {
			for (int i = 0; i < totalBatch; i++) {
				Algo.removeCacheDataSet(cacheId + i);
			}
		}
		pageCache.saveChanges();
	}

	/**
	 * 如果报表需要拆批查询，找出查询条件的明细ID列表，分批次放进缓存，用于后续查询明细
	 * 
	 * @param reportQueryParam
	 * @param isLoadAll 是否全量加载
	 * @return
	 */
	protected DataSet doQueryBatchBy(ReportQueryParam reportQueryParam, SalaryRptQueryInfo queryInfo,
			boolean isLoadAll) {
		// The query entity code must resolve to a QueryEntityType, or the cast fails.
		QueryEntityType queryEntityType = (QueryEntityType) EntityMetadataCache
				.getDataEntityType(queryInfo.getQueryEntityCode());
		String selectFields = getSelectFields(queryInfo);
		List<QFilter> filters = Lists.newArrayList(queryInfo.getFilters());
		LOGGER.info("{} doQueryBatchBy filters:{}", queryInfo.getReportEntityCode(), filters);
		timeLog.logStart(String.format("%s doQueryBatchBy queryId", queryInfo.getReportEntityCode()));

		Map<Integer, List<Long>> batchIdMap = Maps.newLinkedHashMapWithExpectedSize(16);
		int totalBatch = 0;
		// First gets all matching primary keys, then looks up their employee in chunks so each
		// "in" filter holds at most batchSize keys.
		List<Object> pks = HRQueryEntityHelper.getInstance().queryAllPkByKSql(queryEntityType, filters.toArray(new QFilter[0]), queryInfo.getOrderByStr());
		Map<Long, List<Long>> employeeGroupMap = Maps.newLinkedHashMapWithExpectedSize(pks.size());
		
		List<List<Object>> pkBatches = Lists.partition(pks, batchSize);
		for (List<Object> pkList : pkBatches) {
			QFilter qFilter = new QFilter("id", "in", pkList);			
			// 查询数据
			try (DataSet dimSet = HRQueryEntityHelper.getInstance().getQueryDataSet(queryEntityType, selectFields, new QFilter[]{qFilter}, queryInfo.getOrderByStr())) {
				if (dimSet!= null) {
	                while (dimSet.hasNext()) {
	                	Row row = dimSet.next();
	                	// Groups detail ids under their employee id, which collectionBatchBy then
	                	// splits into batches.
	                	Long employeeId = row.getLong("hsbs_employee.id");
	                	employeeGroupMap.computeIfAbsent(employeeId, k -> Lists.newArrayListWithExpectedSize(16))
	                				   .add(row.getLong("id"));
	                }
				}
			}

		}
		// Batch numbers start from the total already in queryInfo and are 1-based.
		totalBatch = collectionBatchBy(employeeGroupMap, queryInfo, batchIdMap);
		// 维护这次拆批总批次数，把总拆批信息放进缓存，用于后续再次查询
		queryInfo.setTotalBatch(totalBatch);
		// The batch count and load flag are cached before the id batches, so removeCache can find
		// every batch later.
		cacheIsLoadAll(queryInfo);
		cacheBatchIds(queryInfo, batchIdMap);

		// One placeholder row per batch, so each batch index the framework requests maps to one
		// cached id list.
		reportQueryParam.byBatchInfo().setCountPerBatch(1);
		// The returned rows are only zeros; doQuery never reads them and instead takes ids from
		// the cache by batch index.
		List<Long> queryByIds = rebuildBatchIds(totalBatch + 1);
		LOGGER.info("{} group size is {}, total batch is {} ", queryInfo.getReportEntityCode(), batchIdMap.size(),
				queryInfo.getTotalBatch());
		// 查询明细时，根据当前批次index获取IDList,因此用缓存而不是dataSet作为查询结果
		return buildBatchDataSet(queryByIds);
	}
}
