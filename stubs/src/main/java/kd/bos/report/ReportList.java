// Stand-in for the host's report grid: runs the report's query plug-in (a batched query: the split rows, then one
// query per batch), keeps the rows in its model, and exports them to an Excel workbook.
package kd.bos.report;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.entity.report.AbstractReportListDataPlugin;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.form.control.Control;
import kd.bos.form.events.PackageDataEvent;
import standin.Files;
import standin.Plugins;
import standin.Values;

public class ReportList extends Control {
    private boolean showSeq = true;
    private boolean hasSettingRow = true;
    private boolean userGridConfig = true;
    private String reportPluginClassName;
    private List<Object> clientRules = new ArrayList<>();
    private final List<Consumer<PackageDataEvent>> packageDataListeners = new ArrayList<>();
    private final ReportListModel reportModel = new ReportListModel();

    public void setShowSeq(boolean showSeq) {
        this.showSeq = showSeq;
    }

    public void setHasSettingRow(boolean hasSettingRow) {
        this.hasSettingRow = hasSettingRow;
    }

    public String getReportPluginClassName() {
        return reportPluginClassName;
    }

    public void setReportPluginClassName(String reportPluginClassName) {
        this.reportPluginClassName = reportPluginClassName;
    }

    public List<Object> getClientRules() {
        return clientRules;
    }

    public void setClientRules(List<Object> clientRules) {
        this.clientRules = clientRules;
    }

    /**
     * Listeners are kept but never called in this stub, which packs no client data; the host's
     * grid calls them as it packs rows for the client.
     */
    public void addPackageDataListener(Consumer<PackageDataEvent> listener) {
        packageDataListeners.add(listener);
    }

    public void disableUserGridConfig() {
        userGridConfig = false;
    }

    public ReportListModel getReportModel() {
        return reportModel;
    }

    /** Runs the query plug-in for the page; the rows end up in the model. Returns the batches queried (0: not batched). */
    public int query(ReportQueryParam param, String pageId) {
        AbstractReportListDataPlugin plugin = (AbstractReportListDataPlugin) Plugins.create(reportPluginClassName);
        plugin.setContext(getView().getFormId(), pageId);
        reportModel.clear();
        int batches = 0;
        DataSet split = plugin.queryBatchBy(param);
        if (split == null) {
            reportModel.append(plugin.query(param, null));
        } else {
            int count = 0;
            for (Row ignored : split) {
                count++;
            }
            split.close();
            int perBatch = Math.max(1, param.byBatchInfo().getCountPerBatch());
            batches = (count + perBatch - 1) / perBatch;
            for (int i = 0; i < batches; i++) {
                param.byBatchInfo().setCurrentBatchIndex(i);
                DataSet rows = plugin.query(param, null);
                reportModel.append(rows);
                if (rows != null) {
                    rows.close();
                }
            }
        }
        reportModel.setColumns(plugin.getColumns());
        return batches;
    }

    /** Writes the grid's columns and rows to a workbook; returns its download url. */
    public String exportExcel() {
        try (Workbook book = new XSSFWorkbook(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            Sheet sheet = book.createSheet(getView().getFormId());
            List<String[]> columns = reportModel.getColumns();
            org.apache.poi.ss.usermodel.Row header = sheet.createRow(0);
            for (int c = 0; c < columns.size(); c++) {
                header.createCell(c).setCellValue(columns.get(c)[1]);
            }
            int r = 1;
            for (Map<String, Object> values : reportModel.getRows()) {
                org.apache.poi.ss.usermodel.Row row = sheet.createRow(r++);
                for (int c = 0; c < columns.size(); c++) {
                    Object v = values.get(columns.get(c)[0]);
                    if (v instanceof Number) {
                        row.createCell(c).setCellValue(new BigDecimal(v.toString()).doubleValue());
                    } else if (v != null) {
                        row.createCell(c).setCellValue(v instanceof Date ? Values.format((Date) v) : v.toString());
                    }
                }
            }
            book.write(out);
            return Files.save(getView().getFormId() + ".xlsx", new ByteArrayInputStream(out.toByteArray()));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
