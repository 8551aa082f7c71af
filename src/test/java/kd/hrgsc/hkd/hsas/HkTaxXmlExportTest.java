/*
 * Exports IR56 XML from the declaration and task lists over tax-xml-data.json, checking the
 * downloaded file name, the XML text, the zip entries when more than one employer is selected and
 * the error without a template. File names take the form IR56B_20240401_Acme HK.xml: type, period
 * start and employer name. The last two tests cover the new and batch-print buttons of the
 * declaration lists.
 */
package kd.hrgsc.hkd.hsas;

import static kd.hrgsc.hkd.hsas.Scenarios.has;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

/** IR56 XML export from the declaration and task lists, new task and batch print from the declaration lists. */
class HkTaxXmlExportTest {
    private static List<String> run(String extraData, String steps) {
        return Scenarios.run("tax-xml-data.json", extraData, steps);
    }

    @Test
    void oneEmployerAndPeriodDownloadsOneXmlFile() {
        // 61 and 62 share an employer and period, so a single XML file is downloaded.
        List<String> lines = run(null, "[{'list': 'hsas_hktaxdeclir56b', 'select': [61, 62]},"
                + "{'item': 'exportxml', 'op': 'exportxml'}]");
        has(lines, "download target/runner/IR56B_20240401_Acme HK.xml");
        // NoRecordBatch holds the employee count padded to five digits, 2 giving 00002, and an
        // income of 25000.5 keeps its fraction.
        has(lines, "<IR56B><Employer>Acme HK</Employer><NoRecordBatch>00002</NoRecordBatch>"
                + "<Employee><HKID>A123456(7)</HKID><Income>61000</Income></Employee>"
                + "<Employee><HKID>B765432(1)</HKID><Income>25000.5</Income></Employee></IR56B>");
    }

    @Test
    void siblingNodesKeepTheConfiguredOrder() {
        // Area rows 20 (Contact) and 3 (Address) are children of employerInfo, listed in that
        // order; the XML must keep it although id 3 is lower than 20.
        String config = "{'hsbs_textfiletpl': [{'id': 1, 'number': 'IR56BXML', 'scene': 'IR56BXML',"
                + "'content': '<Employer><#list employerInfo?keys as tag><${tag}/></#list></Employer>', 'hsbs_textfiletplarea': ["
                + "{'id': 1, 'pid': 0, 'paramname': 'employerInfo', 'ismultirow': false, 'fetchstrategy': ''},"
                + "{'id': 20, 'pid': 1, 'paramname': 'Contact', 'ismultirow': false, 'fetchstrategy': ''},"
                + "{'id': 3, 'pid': 1, 'paramname': 'Address', 'ismultirow': false, 'fetchstrategy': ''}]}]}";
        List<String> lines = run(config, "[{'list': 'hsas_hktaxdeclir56b', 'select': [61]}, {'item': 'exportxml', 'op': 'exportxml'}]");
        has(lines, "<Employer><Contact/><Address/></Employer>");
    }

    @Test
    void severalEmployersDownloadOneZipWithAFileEach() {
        // 61 and 63 belong to two employers, so the export becomes one zip with an entry per
        // employer.
        List<String> lines = run(null, "[{'list': 'hsas_hktaxdeclir56b', 'select': [61, 63]},"
                + "{'item': 'exportxml', 'op': 'exportxml'}]");
        assertTrue(lines.stream().anyMatch(l -> l.startsWith("download target/runner/IR56B_批量导出_") && l.endsWith(".zip")),
                String.join("\n", lines));
        has(lines, "entry IR56B_20240401_Acme HK.xml");
        has(lines, "entry IR56B_20240401_Beta Ltd.xml");
    }

    @Test
    void exportWithoutTemplateSaysSo() {
        // An empty template table leaves IR56G without a configuration: an error and no download.
        List<String> lines = run("{'hsbs_textfiletpl': []}", "[{'list': 'hsas_hktaxdeclir56g', 'select': [61]},"
                + "{'item': 'exportxml', 'op': 'exportxml'}]");
        has(lines, "error: 未找到业务类型[IR56GXML]的XML导出配置，请先维护配置表！");
        assertFalse(lines.stream().anyMatch(l -> l.startsWith("download")), String.join("\n", lines));
    }

    @Test
    void taskListExportsTheTasksDeclarations() {
        // Exporting task 50 gives the same file and batch count as exporting its two declarations.
        List<String> lines = run(null, "[{'list': 'hsas_hktaxdecltask', 'select': [50]}, {'item': 'exportxml', 'op': 'exportxml'}]");
        has(lines, "download target/runner/IR56B_20240401_Acme HK.xml");
        assertTrue(lines.stream().anyMatch(l -> l.contains("<NoRecordBatch>00002</NoRecordBatch>")), String.join("\n", lines));
    }

    @Test
    void newFromADeclarationListOpensATaskOfItsType() {
        // New on the IR56F list opens the task form with that type as entityObject and entityType.
        List<String> lines = run(null, "[{'list': 'hsas_hktaxdeclir56f'}, {'item': 'tblnew'}, {'item': 'openscheme'}]");
        has(lines, "form hsas_hktaxdecltask opened {entityObject=hsas_hktaxdeclir56f, entityType=hsas_hktaxdeclir56f}");
        has(lines, "list hsas_hktaxdeclsch opened");
    }

    @Test
    void batchPrintPrintsOnTheUsersPrinterOrAsksForOne() {
        // The print-setting dialog opens as a child and is confirmed with OK before it closes.
        String steps = "[{'list': 'hsas_hktaxdeclir56b', 'select': [61, 62]}, {'item': 'tblprint', 'op': 'donothing_batchprint'},"
                + "{'child': true}, {'click': 'btnok'}, {'close': true}]";
        List<String> printed = run(null, steps);
        has(printed, "form bos_printsetting opened {formid=hsas_hktaxdeclir56b, formtype=IFormView}");
        // Printer 3 comes from the user setting in the resource data; the job carries both
        // selected bills.
        has(printed, "print job: printer 3, template kdprint_hsas_hktaxdeclir56b_prtpl, hsas_hktaxdeclir56b [61, 62]");
        has(printed, "success: 打印成功。");
        // Emptying bos_usersetting leaves the user with no printer, so the tip appears and no job
        // runs.
        List<String> noPrinter = run("{'bos_usersetting': []}", steps);
        has(noPrinter, "tip: 请先设置打印机。");
        assertFalse(noPrinter.stream().anyMatch(l -> l.startsWith("print job")), String.join("\n", noPrinter));
    }
}
