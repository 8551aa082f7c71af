// Stand-in for the host's salary-report query info: the data holder a report query is built from (entity codes,
// page id, select fields, item columns, row meta, filters, order, batches and custom parameters).
package kd.swc.hsas.report.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.algo.RowMeta;
import kd.bos.orm.query.QFilter;

public class SalaryRptQueryInfo {
    private String queryEntityCode;
    private String reportEntityCode;
    private String permEntityCode;
    private String pageId;
    private boolean loadAll;
    private int totalBatch;
    private RowMeta rowMeta;
    private List<String> mainSelectFields = new ArrayList<>();
    private Map<String, List<Long>> itemTypeToIdMap = new LinkedHashMap<>();
    private Map<String, String> dataTypeMap = new HashMap<>();
    private Map<String, String> orderByFieldMap = new LinkedHashMap<>();
    private List<QFilter> filters = new ArrayList<>();
    private final Map<String, Object> customParas = new HashMap<>();
    private List<SalaryRptColumnInfo> salaryRptColumnInfoList = new ArrayList<>();

    public <T> T getCustomPara(String key, Class<T> type) {
        return type.cast(customParas.get(key));
    }

    public void addCustomPara(String key, Object value) {
        customParas.put(key, value);
    }

    public Map<String, String> getOrderByFieldMap() {
        return orderByFieldMap;
    }

    public void setOrderByFieldMap(Map<String, String> orderByFieldMap) {
        this.orderByFieldMap = orderByFieldMap;
    }

    /** "k1 v1,k2 v2" from the order-by map, or null when it is empty. */
    public String getOrderByStr() {
        if (orderByFieldMap == null || orderByFieldMap.isEmpty()) {
            return null;
        }
        List<String> parts = new ArrayList<>();
        orderByFieldMap.forEach((k, v) -> parts.add(k + " " + v));
        return String.join(",", parts);
    }

    public List<String> getMainSelectFields() {
        return mainSelectFields;
    }

    public Map<String, List<Long>> getItemTypeToIdMap() {
        return itemTypeToIdMap;
    }

    public Map<String, String> getDataTypeMap() {
        return dataTypeMap;
    }

    public RowMeta getRowMeta() {
        return rowMeta;
    }

    public void setRowMeta(RowMeta rowMeta) {
        this.rowMeta = rowMeta;
    }

    public String getQueryEntityCode() {
        return queryEntityCode;
    }

    public void setQueryEntityCode(String queryEntityCode) {
        this.queryEntityCode = queryEntityCode;
    }

    public String getReportEntityCode() {
        return reportEntityCode;
    }

    public void setReportEntityCode(String reportEntityCode) {
        this.reportEntityCode = reportEntityCode;
    }

    public String getPermEntityCode() {
        return permEntityCode;
    }

    public void setPermEntityCode(String permEntityCode) {
        this.permEntityCode = permEntityCode;
    }

    public String getPageId() {
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public boolean isLoadAll() {
        return loadAll;
    }

    public void setLoadAll(boolean loadAll) {
        this.loadAll = loadAll;
    }

    public int getTotalBatch() {
        return totalBatch;
    }

    public void setTotalBatch(int totalBatch) {
        this.totalBatch = totalBatch;
    }

    public List<QFilter> getFilters() {
        return filters;
    }

    public void setFilters(List<QFilter> filters) {
        this.filters = filters;
    }

    public List<SalaryRptColumnInfo> getSalaryRptColumnInfoList() {
        return salaryRptColumnInfoList;
    }

    public void setSalaryRptColumnInfoList(List<SalaryRptColumnInfo> salaryRptColumnInfoList) {
        this.salaryRptColumnInfoList = salaryRptColumnInfoList;
    }
}
