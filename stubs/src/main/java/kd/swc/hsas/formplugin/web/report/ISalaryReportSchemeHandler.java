// Stand-in for the host's display-scheme handler of a salary report: the column chooser's left tree, default columns
// and its save/add/delete hooks.
package kd.swc.hsas.formplugin.web.report;

import java.util.List;
import java.util.Map;

import kd.swc.hsbp.common.entity.RptDisplayColumnEntity;

public interface ISalaryReportSchemeHandler {
    String getReportFormId();

    List<RptDisplayColumnEntity> getLeftTreeDataList();

    List<RptDisplayColumnEntity> getDefaultColumns();

    boolean beforeDoSaveOperation();

    Map<String, Object> getExtendFieldValue(RptDisplayColumnEntity rowData);

    boolean beforeAddColumns(List<RptDisplayColumnEntity> entities);

    void afterDeleteDisplaySchema(String schemaId);
}
