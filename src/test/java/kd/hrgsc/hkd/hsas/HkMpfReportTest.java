/*
 * Runs scripted sessions against the MPF report forms through Scenarios.run over
 * mpf-report-data.json and asserts on the text lines that come back. A report step names a form, a
 * filter map and the columns to show. Its output starts with a "report <form>: N rows in" header
 * followed by "row n:" lines, and employees() folds these into one string of employee numbers per
 * run. Other steps open the column chooser, drive the employer and trustee fields, export a grid
 * and then open the export log.
 */
package kd.hrgsc.hkd.hsas;

import static kd.hrgsc.hkd.hsas.Scenarios.has;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

/** MPF reports: the in-service, new-hire, leaver and base reports, their filters, the column chooser, the report form and the export log. */
class HkMpfReportTest {
    /**
     * Filter entry for the March 2024 period, which most runs start from; later entries in the
     * same step list change or clear other keys.
     */
    private static final String MARCH = "'payrolldatetar': '2024-03-01'";

    /**
     * Every scenario here starts from mpf-report-data.json; extraData carries further table rows,
     * as in the batch test, and the other tests pass null.
     */
    private static List<String> run(String extraData, String steps) {
        return Scenarios.run("mpf-report-data.json", extraData, steps);
    }

    /** The employee numbers of each report run, in row order ("E01 E02"). */
    private static List<String> employees(List<String> lines) {
        // Holds one entry per report header seen, so a run that matches nobody still gives an
        // empty string and keeps its place in the list.
        List<String> runs = new ArrayList<>();
        for (String line : lines) {
            if (line.startsWith("report ")) {
                runs.add("");
            } else if (line.startsWith("row ") && line.contains("empnumber=")) {
                // Takes the text after the ten characters of "empnumber=" up to the next comma:
                // "row 1: empnumber=E01, mobile=852" gives "E01".
                String emp = line.substring(line.indexOf("empnumber=") + 10).split(",")[0];
                // A row is credited to the latest report header, so each header must come before
                // its rows.
                int last = runs.size() - 1;
                // trim drops the leading space the first number would get: "" + " E01" becomes
                // "E01".
                runs.set(last, (runs.get(last) + " " + emp).trim());
            }
        }
        return runs;
    }

    /**
     * Builds one report step that shows only empnumber and ends in a comma, so several can be
     * concatenated inside brackets.
     */
    private static String report(String formId, String filter) {
        return "{'report': '" + formId + "', 'filter': {" + filter + "}, 'columns': ['empnumber']},";
    }

    @Test
    void inServiceReportSumsItemsPerEmployeeAndSplitsThePhone() {
        // Asks for person fields, entry fields, salary items by id and the period dates; the
        // header check below also shows a mobile column after empnumber that was not requested.
        List<String> lines = run(null, "[{'report': 'hsas_hkmpfemprpt', 'filter': {" + MARCH + "}, 'columns': ['empnumber',"
                + " 'hsbs_percontact.phone', 'hsbs_hkmpfemployesndet.ercontstartdate', 'item_101', 'item_102', 'item_105', 'item_103',"
                + " 'startdate', 'enddate', 'participationplandate']}]");
        // Four rows: E01, E03 and E02 with results, and E04 without any; E05 is left out under the
        // March filter.
        assertTrue(lines.stream().anyMatch(l -> l.startsWith("report hsas_hkmpfemprpt: 4 rows in ")), String.join("\n", lines));
        has(lines, "columns: empnumber 工号 | mobile 手机号码（国家代码） | hsbs_percontact.phone 手机号码 | hsbs_hkmpfemployesndet.ercontstartdate"
                + " 雇主供款开始日期 | item_101 Relevant income | item_102 Employee MC | item_105 Days | item_103 Remark"
                + " | startdate 供款期开始日期 | enddate 供款期结束日期 | participationplandate 参加计划日期");
        // two HK March payrolls of E01 are summed (integer items too); the other country's and February's are not
        has(lines, "row 1: empnumber=E01, mobile=852, hsbs_percontact.phone=91234567, hsbs_hkmpfemployesndet.ercontstartdate=2020-01-01,"
                + " item_101=35000, item_102=1750, item_105=31, item_103=null, startdate=2024-03-01, enddate=2024-03-31,"
                + " participationplandate=2020-01-01");
        // E03 comes before E02, so the rows are not in employee-number order.
        has(lines, "row 2: empnumber=E03, mobile=1, hsbs_percontact.phone=2, hsbs_hkmpfemployesndet.ercontstartdate=2015-01-01,"
                + " item_101=10000, item_102=0, item_105=0, item_103=null, startdate=2024-03-01, enddate=2024-03-31,"
                + " participationplandate=2015-01-01");
        // E02's contributions start on 2024-03-10, the date the new-hire report filters on in the
        // next test, and its mobile part is empty rather than null.
        has(lines, "row 3: empnumber=E02, mobile=, hsbs_percontact.phone=61234567, hsbs_hkmpfemployesndet.ercontstartdate=2024-03-10,"
                + " item_101=20000, item_102=1000, item_105=0, item_103=null, startdate=2024-03-01, enddate=2024-03-31,"
                + " participationplandate=2024-03-10");
        // E04 has no payroll result and no phone; E05's contributions start in April
        assertTrue(lines.stream().anyMatch(l -> l.startsWith("row 4: empnumber=E04, mobile=null, hsbs_percontact.phone=null,")),
                String.join("\n", lines));
    }

    @Test
    void newHireAndLeaverReportsFilterTheirDates() {
        // Nine runs, four of the new-hire report and five of the leaver report; a later entry
        // clears a key set earlier by giving it ''.
        List<String> lines = run(null, "[" + report("hsas_hkmpfentrpt", MARCH)
                + report("hsas_hkmpfentrpt", "'entrystartdata': '2024-03-01', 'entryenddata': '2024-03-09'")
                + report("hsas_hkmpfentrpt", "'entrystartdata': '2024-03-10', 'entryenddata': '2024-03-10'")
                + report("hsas_hkmpfentrpt", "'payrolldatetar': '2024-02-01', 'entrystartdata': '', 'entryenddata': ''")
                + report("hsas_hkmpftermrpt", MARCH)
                + report("hsas_hkmpftermrpt", "'resignstartdate': '2024-03-10'")
                + report("hsas_hkmpftermrpt", "'resignstartdate': '', 'resignenddate': '2024-03-10'")
                + report("hsas_hkmpftermrpt", "'resignenddate': '', 'emppayenddate': '2024-03-10'")
                + report("hsas_hkmpftermrpt", "'emppayenddate': '', 'emplopayendtdate': '2024-03-25'") + "]");
        // E02 is the only March new hire, matching an entry range of 10 to 10 but not 1 to 9, and
        // with February as the period nobody qualifies; the leaver runs give E03 and E04 for
        // March, E03 for a resignation start of 03-10, E04 for a resignation end of 03-10, E03 for
        // one pay-end date and E04 for the other.
        assertEquals(Arrays.asList("E02", "", "E02", "", "E03 E04", "E03", "E04", "E03", "E04"), employees(lines));
    }

    @Test
    void commonFiltersOfTheReports() {
        // Fourteen runs, twelve of the base report and two of the in-service report, each adding
        // one filter and clearing or overwriting the one before it.
        List<String> lines = run(null, "[" + report("hsas_hkmpfbaserpt", MARCH)
                + report("hsas_hkmpfbaserpt", "'hkmpfemployer': 2")
                + report("hsas_hkmpfbaserpt", "'hkmpfemployer': '', 'mpftrustee': [11]")
                + report("hsas_hkmpfbaserpt", "'mpftrustee': [], 'payrollgrps': [602]")
                + report("hsas_hkmpfbaserpt", "'payrollgrps': [], 'adminorghr': [1301]")
                + report("hsas_hkmpfbaserpt", "'adminorghr': [], 'personnel': 'Wong'")
                + report("hsas_hkmpfbaserpt", "'personnel': 'E01;Lee'")
                + report("hsas_hkmpfbaserpt", "'personnel': '', 'eighteenemployee': true")
                + report("hsas_hkmpfbaserpt", "'eighteenemployee': false, 'sixtyfiveemployee': true")
                + report("hsas_hkmpfbaserpt", "'sixtyfiveemployee': false, 'employerstartdate': '2024-01-01'")
                + report("hsas_hkmpfbaserpt", "'employerstartdate': '', 'employeestartdate': '2020-01-15'")
                + report("hsas_hkmpfbaserpt", "'employeestartdate': '', 'payrolldatetar': '2024-02-01'")
                + report("hsas_hkmpfemprpt", MARCH + ", 'personnel': 'E0'")
                // without a period date the in-service report drops its contribution-date filter
                + report("hsas_hkmpfemprpt", "'payrolldatetar': ''") + "]");
        // One entry per run in step order; the second-to-last lacks E05, whose contributions start
        // in April, and the last run, with no period date, brings E05 back.
        assertEquals(Arrays.asList("E01 E03 E02 E05 E04", "E03 E04", "E01 E02 E05", "E01 E03", "E01", "E02", "E01 E03",
                "E01 E03 E05 E04", "E01 E02 E05 E04", "E02 E05", "E01 E02 E05", "E01", "E01 E03 E02 E04",
                "E01 E03 E02 E05 E04"), employees(lines));
    }

    @Test
    void batchesHoldAHundredEmployeesAndKeepAnEmployeesRowsTogether() {
        // Builds 101 employees, one more than a batch of a hundred, each with one March
        // calculation person P1 to P101 in run 501.
        StringBuilder employees = new StringBuilder();
        StringBuilder persons = new StringBuilder();
        for (int i = 1; i <= 101; i++) {
            employees.append(i == 1 ? "" : ",").append("{'id': ").append(i).append('}');
            // Calculation person ids are 3000 plus the employee id, so employee 7's is 3007, the
            // one given a salary result below.
            persons.append(i == 1 ? "" : ",").append("{'id': ").append(3000 + i).append(", 'empnumber': 'P").append(i)
                    .append("', 'employee': ").append(i).append(", 'caltask': 501, 'calperiod': 701, 'createtime': '2024-03-01'}");
        }
        // A second, later run (task 502, created a day later) for employee 7, whose value of 50
        // must be added to the 100 of person 3007.
        persons.append(",{'id': 3500, 'empnumber': 'P7', 'employee': 7, 'caltask': 502, 'calperiod': 701, 'createtime': '2024-03-02'}");
        List<String> lines = run("{'hsbs_employee': [" + employees + "], 'hsas_calperson': [" + persons + "],"
                        + " 'hsas_salaryresult': [{'calperson': 3007, 'salaryitem': 101, 'value': 100}, {'calperson': 3500, 'salaryitem': 101, 'value': 50}]}",
                "[{'report': 'hsas_hkmpfbaserpt', 'filter': {" + MARCH + "}, 'columns': ['empnumber', 'item_101']}]");
        // 101 rows rather than 102, because the two calculation persons of employee 7 collapse
        // into one row.
        assertTrue(lines.stream().anyMatch(l -> l.startsWith("report hsas_hkmpfbaserpt: 101 rows in ")), String.join("\n", lines));
        assertEquals(1, lines.stream().filter(l -> l.contains("empnumber=P7,")).count(), String.join("\n", lines));
        // 100 from person 3007 plus 50 from person 3500 gives item_101=150.
        assertTrue(lines.stream().anyMatch(l -> l.endsWith("empnumber=P7, item_101=150")), String.join("\n", lines));
        // the report's order (latest run, then employee, descending) holds across the batches, not only within each
        String order = employees(lines).get(0);
        // P7 leads because its run is the newest; the rest follow by employee, descending from
        // P101 to P1, with P7 missing between P8 and P6.
        assertTrue(order.startsWith("P7 P101 P100 ") && order.endsWith(" P8 P6 P5 P4 P3 P2 P1"), order);
    }

    @Test
    void columnChooserListsReportColumnsAndGroupedSalaryItems() {
        // Each scheme step opens the column chooser of one report form, and its "scheme" header
        // line marks where that form's output begins.
        List<String> lines = run(null, "[{'scheme': 'hsas_hkmpfemprpt'}, {'scheme': 'hsas_hkmpfentrpt'}, {'scheme': 'hsas_hkmpftermrpt'},"
                + " {'scheme': 'hsas_hkmpfbaserpt'}]");
        // Offsets count from the in-service scheme header; the ten lines compared start eight
        // lines below it.
        int at = lines.indexOf("scheme hsas_hkmpfemprpt");
        // Indentation shows nesting: the three period columns sit under the custom group, items
        // 101 and 102 under salary-item group 61, and items 103 and 105 directly under the salary
        // items; each leaf shows its data type in parentheses.
        assertEquals(Arrays.asList("tree customizegroup 自定义列", "tree   startdate 供款期开始日期 (text)", "tree   enddate 供款期结束日期 (text)",
                "tree   participationplandate 参加计划日期 (text)", "tree hsbs_salaryitem 薪酬项目", "tree   61 MPF items",
                "tree     item_101 Relevant income (amount)", "tree     item_102 Employee MC（已禁用） (amount)",
                "tree   item_103 Remark (text)", "tree   item_105 Days (integer)"), lines.subList(at + 8, at + 18));
        // The default columns hold person, employer, phone and entry fields and the three period
        // columns, but no salary item.
        has(lines, "default columns: empnumber, name, hsbs_hkmpfemployesndet.hkmpfemployer.name, hsbs_percontact.phone,"
                + " hsbs_hkmpfemployesndet.ercontstartdate, hsbs_empentrelsndet.entrydate, startdate, enddate, participationplandate");
        has(lines, "scheme hsas_hkmpftermrpt");
        has(lines, "scheme hsas_hkmpfbaserpt");
    }

    @Test
    void employerFillsItsOnlyTrusteeAndLimitsTheTrusteeLookup() {
        // Opens the trustee lookup once before any employer is set, then sets employers 2, 1 and
        // 3, opening the lookup again after 2 and after 3.
        List<String> lines = run(null, "[{'open': 'hsas_hkmpfemprpt'}, {'f7': 'mpftrustee'}, {'set': 'hkmpfemployer', 'value': 2},"
                + " {'f7': 'mpftrustee'}, {'set': 'hkmpfemployer', 'value': 1}, {'set': 'hkmpfemployer', 'value': 3}, {'f7': 'mpftrustee'}]");
        // The whole log is compared: with no employer the lookup shows a tip and is cancelled;
        // employer 2 has trustees 11 and 12, so the field stays empty and the lookup is limited to
        // them; employer 1 has one trustee, so T1 is filled in at once; employer 3 has none, so
        // its filter is an empty id list.
        assertEquals(Arrays.asList("> {\"open\":\"hsas_hkmpfemprpt\"}", "form hsas_hkmpfemprpt opened",
                "> {\"f7\":\"mpftrustee\"}", "tip: 请先选择雇主！", "f7 mpftrustee cancelled",
                "> {\"set\":\"hkmpfemployer\",\"value\":2}",
                "> {\"f7\":\"mpftrustee\"}", "f7 mpftrustee list hbss_mpftrustee filter [id in [11, 12]]",
                "> {\"set\":\"hkmpfemployer\",\"value\":1}", "value mpftrustee = [T1]",
                "> {\"set\":\"hkmpfemployer\",\"value\":3}",
                "> {\"f7\":\"mpftrustee\"}", "f7 mpftrustee list hbss_mpftrustee filter [id in []]"), lines);
    }

    @Test
    void gridExportIsLoggedAndEachReportShowsItsExportRecords() {
        // Exports the leaver report for March, opens its export records, lists the export log with
        // the named fields, then opens the export records from the in-service and base forms.
        List<String> lines = run(null, "[{'report': 'hsas_hkmpftermrpt', 'filter': {" + MARCH + "}, 'columns': ['empnumber', 'item_101'],"
                + " 'export': true}, {'operate': 'show_export_record'},"
                + " {'show': 'bos_exportlog', 'fields': 'creator,bizobject,sourceobj,exportstatus,total,complete,downloadurl,billstatus'},"
                + " {'open': 'hsas_hkmpfemprpt'}, {'operate': 'show_export_record'}, {'open': 'hsas_hkmpfbaserpt'}, {'operate': 'show_export_record'}]");
        // The workbook is written under target/runner and named after the form id.
        has(lines, "download target/runner/hsas_hkmpftermrpt.xlsx");
        // Sheet cells are logged as column letter and value; row 2 holds E03 and the same 10000
        // relevant income seen for E03 in the in-service report.
        has(lines, "row 2: A=E03|B=10000");
        // The export-record list is limited to the current form and to creator 7.
        has(lines, "list bos_exportlog opened filter [(bizobject = hsas_hkmpftermrpt) and creator = 7]");
        has(lines, "caption: 离职MPF报表导出结果");
        // The log entry records two rows, both complete, plus the download path of the workbook.
        assertTrue(lines.stream().anyMatch(l -> l.startsWith("row bos_exportlog ") && l.endsWith(": creator=7 bizobject=hsas_hkmpftermrpt"
                + " sourceobj=hsas_hkmpftermrpt exportstatus=1 total=2 complete=2 downloadurl=target/runner/hsas_hkmpftermrpt.xlsx billstatus=C")),
                String.join("\n", lines));
        // Each of the three forms shows its own caption on the export-record list.
        has(lines, "caption: 在职MPF报表导出结果");
        has(lines, "caption: 未知报表导出结果");
    }
}
