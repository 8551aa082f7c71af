/*
 * Builds report detail datasets for a set of calculated-person ids. The base rows come from an HR
 * query entity. Each salary item type in itemMap becomes an in-memory dataset of payroll results,
 * keyed by calpersonid, and these are hash-joined onto the base rows through their id column. The
 * joined rows are then collapsed to one per hsbs_employee.id: either the first row is kept, or the
 * item-type columns are summed across rows. addMobile is a separate post-step that splits a phone
 * column in two and joins the parts back on id. Intermediate datasets are closed in finally
 * blocks, so only the returned dataset stays open for the caller.
 */
package kd.hrgsc.hkd.hsas.business.helper.mpf;

import com.google.common.collect.Lists;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.algo.Algo;
import kd.bos.algo.DataSet;
import kd.bos.algo.DataType;
import kd.bos.algo.Field;
import kd.bos.algo.HashJoinDataSet;
import kd.bos.algo.Input;
import kd.bos.algo.Row;
import kd.bos.algo.RowMeta;
import kd.bos.algo.RowMetaFactory;
import kd.bos.algo.input.CollectionInput;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.QueryEntityType;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRQueryEntityHelper;
import kd.hrgsc.hkd.hsas.constant.mpf.HkMpfEeeRptQueryConstants;
import kd.sdk.swc.hsas.business.helper.HSASPayrollServiceHelper;
import kd.swc.hsas.common.enums.SalaryRptItemTypeEnum;
import kd.swc.hsas.report.entity.SalaryRptQueryInfo;
import kd.swc.hsas.report.helper.SalaryRptAlgoHelper;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

public class HkMpfRptQueryHelper implements HkMpfEeeRptQueryConstants{
    /** The data-set column types whose values are summed. */
    private static final List<DataType> NUMERIC_TYPES = Arrays.asList(DataType.IntegerType, DataType.LongType,
            DataType.BigDecimalType, DataType.DoubleType);

    /**
     * 构建详情数据
     *
     * @param queryEntityCode HR报表查询实体编码
     * @param pkList          主键 id 列表
     */
    public DataSet buildDetailDataSet(final String queryEntityCode, final List<Long> pkList,
                                      List<String> calPersonFields, Map<String, List<Long>> itemMap,
                                      Map<String, String> dataTypeMap,String orderByStr) {
        // Delegates with null taskIds.
        return buildDetailDataSet(queryEntityCode, pkList, null, calPersonFields, itemMap, dataTypeMap ,orderByStr);
    }

    /**
     * 构建详情数据
     *
     * @param queryEntityCode HR报表查询实体编码
     * @param ids             主键 id 列表
     */
    public DataSet buildDetailDataSet(final String queryEntityCode, final List<Long> ids,
                                      Collection<Long> taskIds, List<String> calPersonFields,
                                      Map<String, List<Long>> itemMap, Map<String, String> dataTypeMap,String orderByStr) {
        // The metadata registered for queryEntityCode must be a QueryEntityType, otherwise this
        // cast throws ClassCastException.
        QueryEntityType queryEntityType = (QueryEntityType) EntityMetadataCache.getDataEntityType(queryEntityCode);
        return buildDetailDataSet(queryEntityType, ids, taskIds, calPersonFields, itemMap, dataTypeMap ,orderByStr);
    }

	/**
	 * 构建详情数据
	 *
	 * @param queryEntityType HR报表查询实体
	 * @param pkList          主键 id 列表
	 */
    public DataSet buildDetailDataSet(final QueryEntityType queryEntityType, final List<Long> pkList,
                                      Collection<Long> taskIds, List<String> calPersonFields, Map<String, List<Long>> itemMap,
                                      Map<String, String> dataTypeMap, String orderByStr) {
        // resultDataSet is tracked so the finally block closes the base dataset only when it is
        // not the object being returned.
        DataSet dataSet = null, resultDataSet = null;
        try {
            // The select list must contain id and hsbs_employee.id, because the join and the
            // per-employee grouping read these columns by name.
            String selectProperties = String.join(",", calPersonFields);
            QFilter qFilter = new QFilter("id", "in", pkList);
            dataSet = HRQueryEntityHelper.getInstance().getQueryDataSet(queryEntityType, selectProperties,
                    new QFilter[]{qFilter}, orderByStr);
            // A null query result is passed on as null rather than as an empty dataset.
            if (dataSet == null) {
                return null;
            }
            // Even without salary items, rows are still reduced to one per employee.
            if (itemMap == null || itemMap.isEmpty()){
                return resultDataSet = getResultDataSet(pkList,dataSet);
            }
            HashJoinDataSet hashJoinDataSet = null;
            for (Map.Entry<String, List<Long>> itemEntry : itemMap.entrySet()) {
                DataSet entryDataSet = null;
                try {
                    entryDataSet = buildEntryData(itemEntry.getKey(), itemEntry.getValue(), pkList, taskIds, dataTypeMap);
                    String[] fieldNames = entryDataSet.getRowMeta().getFieldNames();
                    // Drops the leading calpersonid column because it is the join key; for example
                    // [calpersonid, <code>_101, <code>_102] leaves [<code>_101, <code>_102] to be
                    // appended.
                    fieldNames = ArrayUtils.remove(fieldNames, 0);
                    if (hashJoinDataSet == null) {
                        // The first entry starts the join from the base rows (id = calpersonid).
                        // Later entries are chained on with addHashTable, so every item column
                        // hangs off one join.
                        hashJoinDataSet = dataSet.hashJoin(entryDataSet.toHashTable("calpersonid"), "id",
                                fieldNames, true);
                    } else {
                        hashJoinDataSet = hashJoinDataSet.addHashTable(entryDataSet.toHashTable("calpersonid"), "id",
                                fieldNames, true);
                    }
                } finally{
                    // Each entry dataset is closed at the end of its own iteration, after its hash
                    // table has been built.
                    if (entryDataSet != null) {
                        entryDataSet.close();
                    }
                }
            }
			if (hashJoinDataSet != null) {
			    // finish() materialises the join, and the result is then merged per employee with
			    // item values summed.
			    DataSet processDataSet = hashJoinDataSet.selectLeftFields(dataSet.getRowMeta().getFieldNames()).finish();
				resultDataSet = getItemResultDataSet(pkList, dataTypeMap, processDataSet);
				if (processDataSet != resultDataSet) {
				    processDataSet.close();
				}
            } else {
			    resultDataSet = getResultDataSet(pkList,dataSet);
            }
        	return resultDataSet;
        } finally {
            // Closes the base query dataset. Neither result path returns it directly.
            if (dataSet != null && dataSet != resultDataSet) {
                dataSet.close();
            }
        }
    }

    /**
     * Merges rows sharing hsbs_employee.id into one, keeping first-seen order. Only columns whose
     * names are dataTypeMap keys starting with the ITEM code and whose data-set type is numeric are
     * summed; other columns keep the first row's values. Example: two rows for one employee with an
     * item column of 100 and null give 100.
     */
    private DataSet getItemResultDataSet(List<Long> pkList, Map<String, String> dataTypeMap, DataSet processDataSet) {
        SalaryRptItemTypeEnum itemEnum = SalaryRptItemTypeEnum.ITEM;
        List<String> itemEnumKeys = dataTypeMap.keySet().stream()
                .filter(s -> s.startsWith(itemEnum.getCode())).collect(Collectors.toList());
        // With no item-type columns, the joined dataset is returned as is, without any
        // per-employee merging.
        if (itemEnumKeys.isEmpty()) {
            return processDataSet;
        }
        String[] resultFieldNames = processDataSet.getRowMeta().getFieldNames();
        RowMeta rowMeta = processDataSet.getRowMeta();
        List<Integer> accumulateIndices = new ArrayList<>();
        for (int i = 0; i < resultFieldNames.length; i++){
            if (itemEnumKeys.contains(resultFieldNames[i]) && NUMERIC_TYPES.contains(rowMeta.getField(i).getDataType())){
                accumulateIndices.add(i);
            }
        }
        // pkList only sizes the map; the map gives lookup by employee while values keeps output
        // order.
        Map<Long, Object[]> groupedResults = new HashMap<>(pkList.size());
        List<Object[]> values = new ArrayList<>();
        for (Row row : processDataSet) {
            Long employeeId = row.getLong("hsbs_employee.id");
            // 同一员工的多行合并为一行，薪资项目数值累加
            groupedResults.compute(employeeId,(key, existingObj) -> {
                Object[] targetObj = existingObj;
                if (existingObj == null) {
                    // The first row for an employee is copied in full and becomes the accumulator
                    // that later rows add into.
                    targetObj = new Object[rowMeta.getFieldCount()];
                    for(int i = 0; i < resultFieldNames.length; i++){
                        targetObj[i] = row.get(i);
                    }
                    values.add(targetObj);
                } else {
                    for(Integer index : accumulateIndices){
                        BigDecimal currentValue = existingObj[index] == null ? null : new BigDecimal(existingObj[index].toString());
                        BigDecimal newValue = row.get(index) == null ? null : new BigDecimal(row.get(index).toString());
                        // Null is treated as zero on both sides, so null + null becomes ZERO once
                        // a second row arrives, while a single row keeps its null.
                        existingObj[index] = (currentValue != null ? currentValue : BigDecimal.ZERO)
                                .add(newValue != null ? newValue : BigDecimal.ZERO);
                    }
                }
                return targetObj;
            });
        }
        return Algo.create(getClass().getName() + "buildDetailDataSet")
                .createDataSet(values, rowMeta);
    }

    /**
     * Keeps only the first row seen for each hsbs_employee.id; later rows for the same employee
     * are dropped unmerged.
     */
    private DataSet getResultDataSet(List<Long> pkList, DataSet processDataSet) {
        String[] resultFieldNames = processDataSet.getRowMeta().getFieldNames();
        RowMeta rowMeta = processDataSet.getRowMeta();
        Map<Long, Object[]> groupedResults = new HashMap<>(pkList.size());
        List<Object[]> values = new ArrayList<>();
        for (Row row : processDataSet) {
            Long employeeId = row.getLong("hsbs_employee.id");
            // 每个员工只保留第一行
            groupedResults.computeIfAbsent(employeeId,k -> {
                Object[] newRow = new Object[rowMeta.getFieldCount()];
                for(int i = 0; i < resultFieldNames.length; i++){
                    newRow[i] = row.get(i);
                }
                values.add(newRow);
                return newRow;
            });
        }
        return Algo.create(getClass().getName() + "buildDetailDataSet")
                .createDataSet(values, rowMeta);
    }
    private DataSet buildEntryData(String itemKey, List<Long> itemIds, List<Long> pkList,
                                   Collection<Long> taskIds, Map<String, String> dataTypeMap) {
        // itemKey, the itemMap key, is used as a SalaryRptItemTypeEnum code, and the resolved enum
        // supplies the column-name prefix.
        SalaryRptItemTypeEnum itemEnum = SalaryRptItemTypeEnum.getEnumByCode(itemKey);
        return transferEntry(itemEnum, pkList, itemIds, dataTypeMap);
    }

    private DataSet transferEntry(SalaryRptItemTypeEnum itemEnum, List<Long> pkList,
                                  List<Long> itemIds, Map<String, String> dataTypeMap) {
        // Row meta and row values are built in the same column order: calpersonid first, then one
        // column per item id in itemIds order.
        RowMeta rowMeta = buildEntryRowMeta(itemEnum, itemIds, dataTypeMap);
        Collection<Object[]> coll = buildEntryDataColl(itemEnum, pkList, itemIds, dataTypeMap, rowMeta);
        CollectionInput inputs = new CollectionInput(rowMeta, coll);
        return Algo.create(getClass().getName()).createDataSet(new Input[]{inputs});
    }

    private RowMeta buildEntryRowMeta(SalaryRptItemTypeEnum itemEnum, List<Long> itemIds,
                                      Map<String, String> dataTypeMap) {
        List<String> columnKeys = Lists.newArrayListWithCapacity(itemIds.size());
        List<DataType> columnTypes = Lists.newArrayListWithCapacity(itemIds.size());
        columnKeys.add("calpersonid");
        columnTypes.add(DataType.LongType);
        for (Long salaryItemId : itemIds) {
            // The column name is the enum code plus "_" plus the item id, e.g. item 101 becomes
            // "<code>_101". It must match the dataTypeMap keys and the names getItemResultDataSet
            // filters on.
            String columnKey = itemEnum.getCode() + "_" + salaryItemId;
            columnKeys.add(columnKey);
            // The column type comes from the data type string stored for the same column key.
            DataType dataType = SalaryRptAlgoHelper.getAlgoDataType(dataTypeMap.get(columnKey));
            columnTypes.add(dataType);
        }
        return RowMetaFactory.createRowMeta(columnKeys.toArray(new String[0]),
                columnTypes.toArray(new DataType[0]));
    }

    private Collection<Object[]> buildEntryDataColl(SalaryRptItemTypeEnum itemEnum, List<Long> pkList,
                                                    List<Long> itemIds, Map<String, String> dataTypeMap,
                                                    RowMeta rowMeta) {
        Collection<Object[]> coll = Lists.newArrayListWithCapacity(10);
        // An empty or null dataTypeMap yields no rows, so the join adds no item values for anyone.
        if (dataTypeMap == null || dataTypeMap.isEmpty()) {
            return coll;
        }
        // Returns calculated-person id mapped to (salary item id to value); the lists are passed
        // as new ArrayList copies.
        Map<Long, Map<Long, Object>> salaryResult = HSASPayrollServiceHelper.getSalaryResult(new ArrayList<>(pkList),
                                                                                             new ArrayList<>(itemIds));
        for (Map.Entry<Long, Map<Long, Object>> rowEntry : salaryResult.entrySet()) {
            Long calPersonId = rowEntry.getKey();
            Map<Long, Object> dataMap = rowEntry.getValue();
            Object[] obj = new Object[rowMeta.getFieldCount()];
            obj[0] = calPersonId;
            // Index starts at 1 because slot 0 holds calpersonid, matching buildEntryRowMeta.
            int index = 1;
            for (Long salaryItemId : itemIds) {
                String columnKey = itemEnum.getCode() + "_" + salaryItemId;
                String dataType = dataTypeMap.get(columnKey);
                // Numeric types (amount, integer, decimal) get BigDecimal.ZERO when missing, so
                // later summing and display see 0. Any other type keeps whatever the map holds,
                // including null.
                if (!StringUtils.equalsAny(dataType, "amount", "integer", "decimal")) {
                    obj[index] = dataMap.get(salaryItemId);
                } else {
                    obj[index] = (dataMap.get(salaryItemId) != null) ? dataMap.get(salaryItemId) : BigDecimal.ZERO;
                }
                ++index;
            }
            coll.add(obj);
        }
        return coll;
    }

    private String[] getOrderBy(SalaryRptQueryInfo queryInfo) {
        String orderByStr = queryInfo.getOrderByStr();
        if (kd.bos.util.StringUtils.isEmpty(orderByStr)) {
            return null;
        }
        return orderByStr.split(",");
    }

    /**
     * Splits hsbs_percontact.phone on "-" into mobile (the part before the first dash) and
     * hsbs_percontact.phone (the part after it). The original column is replaced by these two
     * joined back on id. "852-1234" gives "852" and "1234"; "1234" gives "" and "1234"; "1-2-3"
     * gives "1" and "2", dropping the rest. If the phone column is absent, the input is returned
     * unchanged.
     */
    public static DataSet addMobile(DataSet detailDataSet) {
        RowMeta rowMeta = RowMetaFactory.createRowMeta(new String[]{"calpersonid", "mobile", "hsbs_percontact.phone"},
                new DataType[]{DataType.LongType, DataType.StringType, DataType.StringType});
        List<Object[]> values = Lists.newArrayListWithExpectedSize(0);
        boolean hasPhone = false;
        Field[] fields = detailDataSet.getRowMeta().getFields();
        for (Field field : fields) {
            if (field.getName().equals("hsbs_percontact.phone")) {
                hasPhone = true;
                break;
            }
        }
        if (hasPhone) {
            // 电话按 "-" 拆分为区号和号码
            DataSet phoneDataSet = detailDataSet.copy();
            phoneDataSet.forEach(row -> {
                String phone = row.getString("hsbs_percontact.phone");
                if (StringUtils.isEmpty(phone)) {
                    return;
                }
                String[] split = phone.split("-");
                if (split.length > 1) {
                    values.add(new Object[]{row.getLong("id"), split[0], split[1]});
                } else {
                    values.add(new Object[]{row.getLong("id"), "", phone});
                }
            });
            phoneDataSet.close();
            detailDataSet = detailDataSet.removeFields(new String[]{"hsbs_percontact.phone"});
            // The temporary split-phone dataset is closed by try-with-resources once the join has
            // been finished.
            try (DataSet dataSet = Algo.create(HkMpfRptQueryHelper.class.getName() + "6").createDataSet(values, rowMeta)) {
                String[] fieldNames = dataSet.getRowMeta().getFieldNames();
                fieldNames = ArrayUtils.remove(fieldNames, 0);
                detailDataSet = detailDataSet.hashJoin(dataSet.toHashTable("calpersonid"), "id",
                        fieldNames, true).selectLeftFields(detailDataSet.getRowMeta().getFieldNames())
                        .finish();
            }
        }
        return detailDataSet;
    }
}
