// Stand-in for the host's salary-report query plug-in base: builds the query info through the parameter handler of
// getRptQueryParamHandler(), then hands the split and each batch query to the report's own hooks; the grid's columns
// are the query info's columns.
package kd.swc.hsas.report.web;

import java.util.ArrayList;
import java.util.List;

import kd.bos.algo.DataSet;
import kd.bos.entity.report.AbstractReportListDataPlugin;
import kd.bos.entity.report.ReportQueryParam;
import kd.swc.hsas.report.api.SalaryRptParamHandler;
import kd.swc.hsas.report.entity.SalaryRptColumnInfo;
import kd.swc.hsas.report.entity.SalaryRptQueryInfo;
import kd.swc.hsas.report.impl.SalaryRptParamCommonHandler;

public abstract class SalaryRptBaseAbstractPlugin extends AbstractReportListDataPlugin {
    protected final TimeLog timeLog = new TimeLog();
    private SalaryRptQueryInfo queryInfo;

    @Override
    public DataSet queryBatchBy(ReportQueryParam param) {
        queryInfo = getRptQueryParamHandler().buildQueryInfo(param, getReportFormId(), getPageId());
        return queryBatchBy(param, queryInfo);
    }

    @Override
    public DataSet query(ReportQueryParam param, Object selectedObj) {
        if (queryInfo == null) {
            queryInfo = getRptQueryParamHandler().buildQueryInfo(param, getReportFormId(), getPageId());
        }
        return query(param, selectedObj, queryInfo);
    }

    @Override
    public List<String[]> getColumns() {
        List<String[]> columns = new ArrayList<>();
        if (queryInfo != null) {
            for (SalaryRptColumnInfo c : queryInfo.getSalaryRptColumnInfoList()) {
                columns.add(new String[]{c.getFieldCode(), c.getFieldName()});
            }
        }
        return columns;
    }

    protected SalaryRptParamHandler getRptQueryParamHandler() {
        return new SalaryRptParamCommonHandler();
    }

    /** The split rows of a batched report; null: the report is not batched. */
    protected DataSet queryBatchBy(ReportQueryParam param, SalaryRptQueryInfo queryInfo) {
        return null;
    }

    protected abstract DataSet query(ReportQueryParam param, Object selectedObj, SalaryRptQueryInfo queryInfo);

    /** Timing log of the query steps (not kept by the stand-in). */
    public static class TimeLog {
        public void logStart(String step) {
        }

        public void logEnd(String step) {
        }
    }
}
