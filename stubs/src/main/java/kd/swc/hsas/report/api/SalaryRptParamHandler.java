// Stand-in for the host's salary-report parameter handler: builds the query info of a report query.
package kd.swc.hsas.report.api;

import kd.bos.entity.report.ReportQueryParam;
import kd.swc.hsas.report.entity.SalaryRptQueryInfo;

public interface SalaryRptParamHandler {
    SalaryRptQueryInfo buildQueryInfo(ReportQueryParam param, String reportFormId, String pageId);
}
