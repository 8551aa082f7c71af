// Stand-in for the host's report query plug-in base: the report grid asks it for the split rows of a batched query,
// then for the rows of each batch (or of the whole report when it is not batched), and for the grid's columns.
package kd.bos.entity.report;

import java.util.ArrayList;
import java.util.List;

import kd.bos.algo.DataSet;

public abstract class AbstractReportListDataPlugin {
    private String reportFormId;
    private String pageId;

    /** The report form and the page the query runs for (set by the grid). */
    public void setContext(String reportFormId, String pageId) {
        this.reportFormId = reportFormId;
        this.pageId = pageId;
    }

    public String getReportFormId() {
        return reportFormId;
    }

    public String getPageId() {
        return pageId;
    }

    /** The split rows of a batched query (getCountPerBatch() of them make one batch); null when not batched. */
    public DataSet queryBatchBy(ReportQueryParam param) {
        return null;
    }

    /** The rows of the current batch, or of the whole report. */
    public abstract DataSet query(ReportQueryParam param, Object selectedObj);

    /** The grid's columns in order: {code, caption}. */
    public List<String[]> getColumns() {
        return new ArrayList<>();
    }
}
