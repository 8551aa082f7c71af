// Part of the host stand-in: report pages. The report verb sets the filter panel of a report form, runs its grid's
// query and prints the rows (and exports them when asked); the scheme verb opens the display-scheme page of a report
// (its handler from the metadata "schemeSupplier") and prints the column chooser's tree and default columns.
package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.report.FilterInfo;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.form.FormShowParameter;
import kd.bos.mvc.report.ReportView;
import kd.bos.report.ReportList;
import kd.bos.report.ReportListModel;
import kd.swc.hsas.business.salaryrpt.SalaryRptService;
import kd.swc.hsas.formplugin.web.report.ISalaryReportSchemeHandler;
import kd.swc.hsas.formplugin.web.report.ISalaryReportSchemeHandlerSupplier;
import kd.swc.hsbp.common.entity.RptDisplayColumnEntity;

final class Reports {
    private Reports() {
    }

    /** {"report": formId, "filter": {...}, "columns": [codes of the display scheme], "export": true}; the report view. */
    static View report(View current, JSONObject s) {
        String formId = s.getString("report");
        ReportView view;
        if (current instanceof ReportView && formId.equals(current.getFormId())) {
            view = (ReportView) current;
        } else {
            FormShowParameter p = new FormShowParameter();
            p.setFormId(formId);
            view = (ReportView) View.open(p, null);
        }
        JSONObject filter = s.getJSONObject("filter");
        if (filter != null) {
            for (String key : filter.keySet()) {
                view.model().setValue(key, filter.get(key));
            }
        }
        Map<String, Object> values = new LinkedHashMap<>();
        for (IDataEntityProperty p : view.model().getType().getProperties()) {
            if (!"id".equals(p.getName())) {
                values.put(p.getName(), view.model().getDataEntity().get(p.getName()));
            }
        }
        ReportQueryParam param = new ReportQueryParam();
        param.setFilter(new FilterInfo(values));
        if (s.containsKey("columns")) {
            param.getCustomParam().put("columns", new ArrayList<>(s.getJSONArray("columns").toJavaList(String.class)));
        }
        ReportList grid = view.getReportList();
        int batches = grid.query(param, view.getPageId());
        ReportListModel model = grid.getReportModel();
        Out.line("report " + formId + ": " + model.getRowCount() + " rows" + (batches > 0 ? " in " + batches + " batches" : ""));
        List<String> captions = new ArrayList<>();
        for (String[] c : model.getColumns()) {
            captions.add(c[0] + " " + c[1]);
        }
        Out.line("columns: " + String.join(" | ", captions));
        int n = 0;
        for (Map<String, Object> row : model.getRows()) {
            List<String> cells = new ArrayList<>();
            for (String[] c : model.getColumns()) {
                if (row.containsKey(c[0])) {
                    cells.add(c[0] + "=" + Values.text(row.get(c[0])));
                }
            }
            Out.line("row " + (++n) + ": " + String.join(", ", cells));
        }
        if (s.getBooleanValue("export")) {
            view.download(grid.exportExcel());
        }
        return view;
    }

    /** {"scheme": formId}: the display-scheme page of the report. */
    static void scheme(View current, String formId) {
        String supplierClass = Meta.file(formId).getString("schemeSupplier");
        ISalaryReportSchemeHandler handler = ((ISalaryReportSchemeHandlerSupplier) Plugins.create(supplierClass))
                .supply(current, null, new SalaryRptService());
        Out.line("scheme " + handler.getReportFormId());
        tree(handler.getLeftTreeDataList(), "");
        List<String> defaults = new ArrayList<>();
        for (RptDisplayColumnEntity e : handler.getDefaultColumns()) {
            defaults.add(e.getFieldValue());
        }
        Out.line("default columns: " + String.join(", ", defaults));
    }

    private static void tree(List<RptDisplayColumnEntity> nodes, String indent) {
        for (RptDisplayColumnEntity e : nodes == null ? new ArrayList<RptDisplayColumnEntity>() : nodes) {
            StringBuilder line = new StringBuilder("tree " + indent + e.getFieldValue() + " " + e.getFieldName());
            if (e.getFieldType() != null) {
                line.append(" (").append(e.getFieldType()).append(')');
            }
            if (e.getFieldValue() == null || !e.getFieldValue().equals(e.getFieldAlias())) {
                line.append(" alias=").append(e.getFieldAlias());
            }
            Out.line(line.toString());
            tree(e.getChildren(), indent + "  ");
        }
    }
}
