/*
 * Wraps the report list's Excel export so that every export also saves a log record. exportExcel
 * times the parent's export, then builds an ExportLogTo from the view's form id, the returned URL,
 * the start and finish times and the report model's row count. It saves the record through
 * MpfLogHelper and returns the URL unchanged.
 */
package kd.hrgsc.hkd.hsas.listplugin.mpf;

import java.util.Date;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.mvc.report.ReportView;
import kd.bos.report.ReportList;
import kd.hrgsc.hkd.hsas.business.MpfLogHelper;
import kd.hrgsc.hkd.hsas.common.to.ExportLogTo;

/**
 * 导出到Excel，并记录导出日志。
 * 见{@link ReportList#exportExcel()}
 */
public class MPFRptList extends ReportList {

    protected final static Log logger = LogFactory.getLog(MPFRptList.class);
    
    @Override
    public String exportExcel() {
        // 统计耗时
        Date startDate = new Date();
        // The timestamps taken around this call cover only the file generation, not the log saving
        // that follows.
        String url = doSuperExportExcel();
        Date endDate = new Date();
        
        // 导出日志
        ReportView view = (ReportView) getView();
        String formId = view.getFormId();
        ReportList list = view.getReportList();
        
        ExportLogTo exportLogTo = new ExportLogTo(formId, url);
        exportLogTo.setCreateTime(startDate);
        exportLogTo.setFinishTime(endDate);
        int rowCount = list.getReportModel().getRowCount();
        exportLogTo.setTotal(rowCount);
        // Total and complete are both the row count, so each logged export is recorded as fully
        // done.
        exportLogTo.setComplete(rowCount);
        MpfLogHelper.saveExportLogRecord(exportLogTo);
        
        return url;
    }
    
    /**
     * A separate overridable step, so a subclass can change how the file is produced while
     * exportExcel still writes the log.
     */
    protected String doSuperExportExcel() {
        return super.exportExcel();
    }
}
