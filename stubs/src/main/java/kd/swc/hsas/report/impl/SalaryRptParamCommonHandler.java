// Stand-in for the host's common salary-report parameter handler: builds the query info in the host's order (report
// and query entities, the display scheme's columns and their hooks, then what derives from the columns, the filters
// and the sort). The report metadata gives "queryEntity" and optionally "permEntity"; the scheme's columns come as
// the query's custom parameter "columns" (codes), else the report's default columns.
package kd.swc.hsas.report.impl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSONObject;

import kd.bos.algo.Field;
import kd.bos.algo.RowMeta;
import kd.bos.algo.DataType;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.report.FilterInfo;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.orm.query.QFilter;
import kd.swc.hsas.business.salaryrpt.SalaryRptService;
import kd.swc.hsas.common.enums.SalaryRptItemTypeEnum;
import kd.swc.hsas.report.api.SalaryRptParamHandler;
import kd.swc.hsas.report.entity.SalaryRptColumnInfo;
import kd.swc.hsas.report.entity.SalaryRptQueryInfo;
import kd.swc.hsas.report.helper.SalaryRptAlgoHelper;
import kd.swc.hsbp.business.report.RptDisplayService;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;
import kd.swc.hsbp.common.entity.RptDisplayColumnEntity;
import standin.Meta;

public class SalaryRptParamCommonHandler implements SalaryRptParamHandler {
    @Override
    public SalaryRptQueryInfo buildQueryInfo(ReportQueryParam param, String reportFormId, String pageId) {
        JSONObject meta = Meta.file(reportFormId);
        SalaryRptQueryInfo queryInfo = new SalaryRptQueryInfo();
        queryInfo.setReportEntityCode(reportFormId);
        queryInfo.setPermEntityCode(meta.containsKey("permEntity") ? meta.getString("permEntity") : reportFormId);
        queryInfo.setQueryEntityCode(meta.getString("queryEntity"));
        queryInfo.setPageId(pageId);
        queryInfo.setLoadAll(false);
        queryInfo.setTotalBatch(0);
        List<SalaryRptColumnInfo> columns = addCustomColumnInfos(schemeColumns(param, reportFormId));
        supplementColumnOtherInfo(queryInfo, columns);
        deriveFromColumns(queryInfo, columns);
        FilterInfo filterInfo = param.getFilter();
        List<QFilter> filters = parseFilters(filterInfo, queryInfo);
        addExtFilter(param, filters);
        filters.addAll(buildDataRuleFilter(filterInfo, queryInfo, new ArrayList<>()));
        queryInfo.setFilters(filters);
        queryInfo.setOrderByFieldMap(addCustomOrderByField(queryInfo, queryInfo.getOrderByFieldMap()));
        return queryInfo;
    }

    /** The display scheme's columns: a report column from the column tree, or a salary item "item_<id>". */
    @SuppressWarnings("unchecked")
    private static List<SalaryRptColumnInfo> schemeColumns(ReportQueryParam param, String reportFormId) {
        List<String> codes = (List<String>) param.getCustomParam().get("columns");
        if (codes == null) {
            codes = new ArrayList<>();
            for (RptDisplayColumnEntity e : RptDisplayService.getFixColumns(reportFormId)) {
                codes.add(e.getFieldValue());
            }
        }
        String itemPrefix = SalaryRptItemTypeEnum.ITEM.getCode() + "_";
        List<SalaryRptColumnInfo> columns = new ArrayList<>();
        for (String code : codes) {
            if (code.startsWith(itemPrefix)) {
                DynamicObjectCollection items = new SWCDataServiceHelper("hsbs_salaryitem").queryColl("name,datatype.showtype",
                        new QFilter[]{new QFilter("id", "=", Long.valueOf(code.substring(itemPrefix.length())))}, null);
                if (items.isEmpty()) {
                    throw new IllegalArgumentException("No salary item for column " + code);
                }
                DynamicObject item = items.get(0);
                columns.add(new SalaryRptColumnInfo(code, item.getString("name"), RptDisplayService.getDefaultColWidth(reportFormId),
                        SalaryRptService.getRlsMap().get(item.getString("datatype.showtype")), true, false, false));
                continue;
            }
            RptDisplayColumnEntity node = find(RptDisplayService.getRptDisplayColumnEntity(reportFormId), code);
            if (node == null) {
                throw new IllegalArgumentException("No column " + code + " in report " + reportFormId);
            }
            columns.add(new SalaryRptColumnInfo(code, node.getFieldName(), node.getColumnWidth(), node.getFieldType(), true, false, false));
        }
        return columns;
    }

    private static RptDisplayColumnEntity find(List<RptDisplayColumnEntity> nodes, String code) {
        for (RptDisplayColumnEntity n : nodes == null ? new ArrayList<RptDisplayColumnEntity>() : nodes) {
            RptDisplayColumnEntity found = code.equals(n.getFieldValue()) && n.getChildren() == null ? n : find(n.getChildren(), code);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Select fields (queried report columns), item ids and types, and the row meta (every column and rowtype). */
    private static void deriveFromColumns(SalaryRptQueryInfo queryInfo, List<SalaryRptColumnInfo> columns) {
        queryInfo.setSalaryRptColumnInfoList(columns);
        String itemCode = SalaryRptItemTypeEnum.ITEM.getCode();
        List<Field> fields = new ArrayList<>();
        for (SalaryRptColumnInfo column : columns) {
            String code = column.getFieldCode();
            if (code.startsWith(itemCode + "_")) {
                queryInfo.getItemTypeToIdMap().computeIfAbsent(itemCode, k -> new ArrayList<>())
                        .add(Long.valueOf(code.substring(itemCode.length() + 1)));
                queryInfo.getDataTypeMap().put(code, column.getFieldType());
            } else if (column.isQuery()) {
                queryInfo.getMainSelectFields().add(code);
            }
            fields.add(new Field(code, SalaryRptAlgoHelper.getAlgoDataType(column.getFieldType())));
        }
        fields.add(new Field("rowtype", DataType.IntegerType));
        queryInfo.setRowMeta(new RowMeta(fields.toArray(new Field[0])));
    }

    protected List<QFilter> parseFilters(FilterInfo filterInfo, SalaryRptQueryInfo queryInfo) {
        return new ArrayList<>();
    }

    protected void addExtFilter(ReportQueryParam queryParam, List<QFilter> filters) {
    }

    /** The data-rule (permission) filters; the stand-in's users may see every row. */
    protected List<QFilter> buildDataRuleFilter(FilterInfo filterInfo, SalaryRptQueryInfo queryInfo, List<QFilter> pageInfoFilters) {
        return new ArrayList<>();
    }

    protected List<SalaryRptColumnInfo> addCustomColumnInfos(List<SalaryRptColumnInfo> columnInfos) {
        return columnInfos;
    }

    protected void supplementColumnOtherInfo(SalaryRptQueryInfo queryInfo, List<SalaryRptColumnInfo> columnInfoList) {
    }

    protected Map<String, String> addCustomOrderByField(SalaryRptQueryInfo queryInfo, Map<String, String> orderByFieldMap) {
        return orderByFieldMap;
    }
}
