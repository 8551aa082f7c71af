// Stand-in for the host's report query parameter: the filter panel's values, the batch information and custom
// parameters (the stand-in passes the display scheme's columns as "columns").
package kd.bos.entity.report;

import java.util.HashMap;
import java.util.Map;

public class ReportQueryParam {
    private FilterInfo filter;
    private final ReportBatchQueryInfo batchInfo = new ReportBatchQueryInfo();
    private final Map<String, Object> customParam = new HashMap<>();

    public FilterInfo getFilter() {
        return filter;
    }

    public void setFilter(FilterInfo filter) {
        this.filter = filter;
    }

    public ReportBatchQueryInfo byBatchInfo() {
        return batchInfo;
    }

    public Map<String, Object> getCustomParam() {
        return customParam;
    }
}
