/*
 * Drives the MPF declaration scheme forms through Scenarios.run over mpf-data.json and asserts on
 * the returned log lines. A scheme holds entry rows in hkmpfdeclschent, each with a source type
 * and field, a display name, a title column, a format or a salary item. The tests add such rows
 * from the toolbar, pick the field of a row from its source, create schemes through the new-scheme
 * wizard, and build rows from the title cells of an uploaded workbook. The save checks compare
 * each layout setting (sheet, title row, start and end column, data start row) with that workbook.
 */
package kd.hrgsc.hkd.hsas;

import static kd.hrgsc.hkd.hsas.Scenarios.has;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

/** MPF declaration schemes: the scheme form, the new-scheme wizard, the Excel import and the save checks. */
class HkMpfSchemeTest {
    /**
     * Upload step for the fixture workbook, ending in a comma so it can be spliced into a step
     * list.
     */
    private static final String UPLOAD = "{'upload': 'btnuploadexcel', 'file': 'src/test/resources/mpf-remittance.xlsx'},";
    /**
     * Field values for a scheme stored directly in the data: sheet 1, titles in row 1 from A to M,
     * and data from row 2; the layout test appends one conflicting key to these per case.
     */
    private static final String LAYOUT = "'status': 'A', 'enable': '1', 'decltype': '1', 'createway': '1', 'attachpath': 'classpath:', "
            + "'datasheetindex': 1, 'titlerownum': 1, 'titlecolstart': 'A', 'titlecolend': 'M', 'datastartrow': 2";

    /**
     * Every scenario here starts from mpf-data.json; extraData supplies further schemes.
     */
    private static List<String> run(String extraData, String steps) {
        return Scenarios.run("mpf-data.json", extraData, steps);
    }

    @Test
    void schemeFormAddsSystemFieldCustomAndSalaryItemRows() {
        // Order matters: the first add-system-field click comes before a query configuration is
        // set, so it only gives a tip. After that the reply picks three field paths, and
        // hsbs_employee.nosuch yields no row. The custom column is confirmed once while empty,
        // then filled with column M, a name and the date type.
        List<String> lines = run(null, "[{'open': 'hsas_hkmpfdeclsch', 'pk': 20},"
                + "{'item': 'bar_addsysfiel', 'toolbar': 'advcontoolbarap'},"
                + "{'set': 'srcqueryconfig', 'value': 'hsas_hkmpfcalpersonquery'},"
                + "{'item': 'bar_addsysfiel', 'toolbar': 'advcontoolbarap'},"
                + "{'reply': 'hsbs_employee.birthday,hsas_calperson.calperiod.startdate,hsbs_employee.nosuch'},"
                + "{'item': 'bar_addcustomize', 'toolbar': 'advcontoolbarap'}, {'child': true}, {'click': 'btnok'},"
                + "{'set': 'titlecolnum', 'value': 'M'}, {'set': 'name', 'value': 'Remarks'}, {'set': 'datatype', 'value': 'date'},"
                + "{'click': 'btnok'}, {'close': true},"
                + "{'item': 'bar_addsalaryitem', 'toolbar': 'advcontoolbarap'}, {'reply': {'selected': [302]}},"
                + "{'f7': 'srctype'}, {'click': 'btnsave'},"
                + "{'show': 'hsas_hkmpfdeclsch', 'fields': 'hkmpfdeclschent.srctype,hkmpfdeclschent.srcfield,hkmpfdeclschent.srcshowname,"
                + "hkmpfdeclschent.titlecolnum,hkmpfdeclschent.format,hkmpfdeclschent.salaryitem'},"
                + "{'open': 'hsas_hkmpfdeclsch', 'pk': 10}]");
        has(lines, "tip: 请先选择查询配置。");
        // The field picker opens as a tree that contains the employee's birthday and allows
        // several choices.
        assertTrue(lines.stream().anyMatch(l -> l.startsWith("form cts_queryfieldf7 opened {treenodes=") && l.endsWith("ismulti=true}")
                && l.contains("\"id\":\"hsbs_employee.birthday\"")),
                String.join("\n", lines));
        // an incomplete custom column is refused and the dialog stays open
        has(lines, "tip: 请先把必填项都录入。");
        // Exactly one close of the custom dialog is logged, so the refused OK left it open.
        assertEquals(1, lines.stream().filter("closed hsas_mfpsch_custom"::equals).count(), String.join("\n", lines));
        // The salary-item list opens filtered to a single country id.
        has(lines, "list hsbs_salaryitem opened filter [country = 1000003]");
        assertTrue(lines.stream().anyMatch(l -> l.startsWith("f7 srctype list bos_entityobject filter [number in [")
                && l.contains("hsas_calperson") && l.contains("hsbs_hkmpfemployesndet") && l.contains("hsas_caltable")
                && l.contains("hsbs_salaryitem")), String.join("\n", lines));
        // Rows keep the order they were added: two system fields, the custom row (no source, title
        // M, and a yyyy-MM-dd format from the date type), and salary item 302 stored as HK_EEMC.
        // The display name of calperiod.startdate is its last segment, and the unknown field
        // leaves four rows rather than five.
        has(lines, "row hsas_hkmpfdeclsch 20: hkmpfdeclschent.srctype=[hsbs_employee, hsas_calperson, null, hsbs_salaryitem]"
                + " hkmpfdeclschent.srcfield=[birthday, calperiod.startdate, null, HK_EEMC]"
                + " hkmpfdeclschent.srcshowname=[birthday, startdate, null, Employee MC]"
                + " hkmpfdeclschent.titlecolnum=[null, null, M, null] hkmpfdeclschent.format=[null, null, yyyy-MM-dd, null]"
                + " hkmpfdeclschent.salaryitem=[null, null, null, 302]");
        // only the audited scheme opens read-only
        assertEquals(1, lines.stream().filter("bill status hsas_hkmpfdeclsch: view"::equals).count(), String.join("\n", lines));
        // The read-only status comes from scheme 10, opened last; scheme 20, opened earlier, stays
        // editable.
        assertEquals("bill status hsas_hkmpfdeclsch: view", lines.get(lines.size() - 1));
    }

    @Test
    void srcFieldClickPicksTheFieldOfTheRowsSource() {
        // Scheme 22 has three rows: an employee field, salary item 301, and a bare row with only
        // title column C.
        List<String> lines = run("{'hsas_hkmpfdeclsch': [{'id': 22, 'number': 'MPF-E', 'name': 'Edit', " + LAYOUT + ", 'hkmpfdeclschent': ["
                + "{'titlecolnum': 'A', 'srctype': 'hsbs_employee', 'srcfield': 'birthday'},"
                + "{'titlecolnum': 'B', 'srctype': 'hsbs_salaryitem', 'srcfield': 'HK_RI', 'salaryitem': 301},"
                + "{'titlecolnum': 'C'}]}]}",
                "[{'open': 'hsas_hkmpfdeclsch', 'pk': 22},"
                + "{'select': [2], 'entry': 'hkmpfdeclschent'}, {'click': 'srcfield'},"
                + "{'select': [0], 'entry': 'hkmpfdeclschent'}, {'click': 'srcfield'}, {'reply': '{hsbs_employee.headsculpture}'},"
                + "{'select': [1], 'entry': 'hkmpfdeclschent'}, {'click': 'srcfield'}, {'reply': {'selected': [302]}},"
                + "{'set': 'srctype', 'value': 'hsas_calperson', 'row': 2}, {'set': 'srcfield', 'value': 'name', 'row': 2},"
                + "{'set': 'srctype', 'value': 'hsbs_employee', 'row': 2}, {'click': 'btnsave'},"
                + "{'show': 'hsas_hkmpfdeclsch', 'fields': 'hkmpfdeclschent.srcfield,hkmpfdeclschent.srcshowname,hkmpfdeclschent.salaryitem'}]");
        // Clicking the field of row 2, which has no source, gives only this tip.
        has(lines, "tip: 请先选择来源。");
        // An employee row opens a field tree form, while a salary-item row opens the filtered
        // salary-item list.
        assertTrue(lines.stream().anyMatch(l -> l.startsWith("form hsbs_field opened {treenodes=")), String.join("\n", lines));
        has(lines, "list hsbs_salaryitem opened filter [country = 1000003]");
        // Row 0 takes headsculpture from the braced reply; row 1 switches from 301 to 302, and its
        // field and name follow. Row 2's field, set to name under calperson, is emptied when its
        // source changes to employee, leaving an empty string and a null name.
        has(lines, "row hsas_hkmpfdeclsch 22: hkmpfdeclschent.srcfield=[headsculpture, HK_EEMC, ]"
                + " hkmpfdeclschent.srcshowname=[headsculpture, Employee MC, null] hkmpfdeclschent.salaryitem=[null, 302, null]");
    }

    @Test
    void wizardNeedsANameAndSavesACopyOfThePreset() {
        // The wizard is opened once from the scheme list and once with no parent, and the first
        // next click comes before a name is entered.
        List<String> lines = run(null, "[{'list': 'hsas_hkmpfdeclsch'}, {'open': 'hsas_hkmpfdeclsch_new', 'parent': true},"
                + "{'click': 'btnnext'}, {'set': 'number', 'value': 'MPF-ALL'}, {'set': 'name', 'value': 'All members'},"
                + "{'click': 'btnsave'},"
                + "{'open': 'hsas_hkmpfdeclsch_new'}, {'set': 'name', 'value': 'Orphan'}, {'click': 'btnsave'},"
                + "{'show': 'hsas_hkmpfdeclsch', 'fields': 'number,decltype,issyspreset,srcqueryconfig,titlecolend,attachpath,"
                + "hkmpfdeclschent.ftitlename,hkmpfdeclschent.salaryitem'}]");
        has(lines, "tip: 请先输入名称。");
        // A successful wizard save opens the new scheme form and closes the wizard.
        has(lines, "form hsas_hkmpfdeclsch opened");
        has(lines, "closed hsas_hkmpfdeclsch_new");
        // endsWith is used because the new scheme's id is not fixed; the copy takes the preset's
        // type 7, query, layout and three rows but is not a system preset.
        assertTrue(lines.stream().anyMatch(l -> l.endsWith(": number=MPF-ALL decltype=7 issyspreset=false"
                + " srcqueryconfig=hsas_hkmpfcalpersonquery titlecolend=M attachpath=classpath:"
                + " hkmpfdeclschent.ftitlename=[Member No., Name, Relevant Income] hkmpfdeclschent.salaryitem=[null, null, 301]")),
                String.join("\n", lines));
        // the preset keeps its own rows
        has(lines, "row hsas_hkmpfdeclsch 10: number=SYS-MPF decltype=7 issyspreset=true srcqueryconfig=hsas_hkmpfcalpersonquery"
                + " titlecolend=M attachpath=classpath: hkmpfdeclschent.ftitlename=[Member No., Name, Relevant Income]"
                + " hkmpfdeclschent.salaryitem=[null, null, 301]");
        // The wizard opened without a parent page gives this tip on save.
        has(lines, "tip: 父页面异常关闭，请重新尝试！");
    }

    @Test
    void excelImportBuildsOneRowPerTitleCell() {
        // The wizard values reach the Excel form as its key_new parameter. The file is uploaded,
        // deleted and uploaded again before the layout is set to sheet 1, title row 2, columns B
        // to E, and data from row 3.
        List<String> lines = run(null, "[{'list': 'hsas_hkmpfdeclsch'}, {'open': 'hsas_hkmpfdeclsch_new', 'parent': true},"
                + "{'set': 'number', 'value': 'MPF-NEW'}, {'set': 'name', 'value': 'New hires'}, {'set': 'createway', 'value': '1'},"
                + "{'click': 'btnnext'}, {'child': true}," + UPLOAD + "{'click': 'btndelete'}," + UPLOAD
                + "{'set': 'decltype', 'value': '1'}, {'set': 'datasheetindex', 'value': 1}, {'set': 'titlerownum', 'value': 2},"
                + "{'set': 'titlecolstart', 'value': 'B'}, {'set': 'titlecolend', 'value': 'E'}, {'set': 'datastartrow', 'value': 3},"
                + "{'click': 'btnsave'},"
                + "{'show': 'hsas_hkmpfdeclsch', 'fields': 'number,name,createway,filename,hkmpfdeclschent.titlecolnum,hkmpfdeclschent.ftitlename'}]");
        has(lines, "form hsas_hkmpfdeclsch_excel opened {key_new={number=MPF-NEW, name=New hires, description=null, createway=1}}");
        has(lines, "closed hsas_hkmpfdeclsch_new");
        // Uploading sets both the file name and the path in the upload folder; deleting sets the
        // path back to null.
        has(lines, "value filename = mpf-remittance.xlsx");
        has(lines, "value attachpath = tempfile/upload/mpf-remittance.xlsx");
        has(lines, "value attachpath = null");
        has(lines, "operation save: success");
        has(lines, "form hsas_hkmpfdeclsch opened");
        // the titles of row 2, columns B to E (row 1 holds a caption in A and the period in E, so A to E are usable)
        assertTrue(lines.stream().anyMatch(l -> l.endsWith(": number=MPF-NEW name=New hires createway=1 filename=mpf-remittance.xlsx"
                + " hkmpfdeclschent.titlecolnum=[B, C, D, E] hkmpfdeclschent.ftitlename=[Name, HKID, Relevant Income, EE MC]")),
                String.join("\n", lines));
    }

    @Test
    void excelImportTakesTheFirstRowsColumnsWhenTheTitleRowIsNarrowerOrEmpty() {
        // sheet 3: row 1 spans A to E, the title row 2 only A to C, row 3 is empty
        StringBuilder steps = new StringBuilder("[");
        // Each triple is title row, start column and end column; the title row also names the
        // scheme T2 or T3, and data always starts at row 5.
        for (String[] l : new String[][]{{"2", "B", "E"}, {"3", "A", "B"}}) {
            steps.append("{'open': 'hsas_hkmpfdeclsch_excel'},").append(UPLOAD).append("{'set': 'name', 'value': 'T").append(l[0])
                    .append("'}, {'set': 'createway', 'value': '1'}, {'set': 'datasheetindex', 'value': 3}, {'set': 'titlerownum', 'value': ")
                    .append(l[0]).append("}, {'set': 'titlecolstart', 'value': '").append(l[1]).append("'}, {'set': 'titlecolend', 'value': '")
                    .append(l[2]).append("'}, {'set': 'datastartrow', 'value': 5}, {'click': 'btnsave'},");
        }
        List<String> lines = run(null, steps.append("{'show': 'hsas_hkmpfdeclsch', 'fields': 'name,hkmpfdeclschent.titlecolnum,"
                + "hkmpfdeclschent.ftitlename'}]").toString());
        // Both layouts save, although neither title row fills its columns.
        assertEquals(2, lines.stream().filter("operation save: success"::equals).count(), String.join("\n", lines));
        // Title row 2 ends at C, yet D and E still become rows, with empty titles, because row 1
        // reaches E.
        assertTrue(lines.stream().anyMatch(l -> l.endsWith(": name=T2 hkmpfdeclschent.titlecolnum=[B, C, D, E]"
                + " hkmpfdeclschent.ftitlename=[Name, HKID, , ]")), String.join("\n", lines));
        // Row 3 is empty, so A and B become rows with empty titles.
        assertTrue(lines.stream().anyMatch(l -> l.endsWith(": name=T3 hkmpfdeclschent.titlecolnum=[A, B] hkmpfdeclschent.ftitlename=[, ]")),
                String.join("\n", lines));
    }

    @Test
    void saveChecksEachLayoutSettingAgainstTheWorkbook() {
        // Each case overrides one key of LAYOUT with a value the workbook rejects, and pairs it
        // with the error text expected.
        String[][] cases = {
            {"'datasheetindex': 2", "页签不存在，无法识别。"},
            {"'titlerownum': 3", "报表列名起始行大于Excel文件上的行数。"},
            {"'titlecolstart': 'N'", "输入的起始列无法识别。"},
            {"'titlecolend': 'Z'", "输入的结束列无法识别。"},
            {"'titlecolstart': 'C', 'titlecolend': 'B'", "结束列不能在起始列前面。"},
            {"'datastartrow': 1", "输入的报表数据起始行在Excel文件上已有数据，请输入大于Excel数据行的值。"}};
        StringBuilder data = new StringBuilder("{'hsas_hkmpfdeclsch': [");
        StringBuilder steps = new StringBuilder("[");
        for (int i = 0; i < cases.length; i++) {
            // Schemes 40 to 45, numbered L0 to L5, each hold LAYOUT plus one conflicting key.
            data.append(i == 0 ? "" : ",").append("{'id': ").append(40 + i).append(", 'number': 'L").append(i).append("', ")
                    .append(LAYOUT).append(", ").append(cases[i][0]).append('}');
            // Each scheme is opened and saved once, so each case can add only one error.
            steps.append("{'open': 'hsas_hkmpfdeclsch', 'pk': ").append(40 + i).append("}, {'click': 'btnsave'},");
        }
        // the header-only template takes title row 1 and data from row 2
        data.append(", {'id': 49, 'number': 'L9', ").append(LAYOUT).append('}');
        steps.append("{'open': 'hsas_hkmpfdeclsch', 'pk': 49}, {'click': 'btnsave'},");
        // Through the Excel form, sheet 2 of the uploaded workbook gives a sheet-format error
        // instead of a save.
        steps.append("{'open': 'hsas_hkmpfdeclsch_excel'},").append(UPLOAD).append("{'set': 'name', 'value': 'Notes'},"
                + "{'set': 'datasheetindex', 'value': 2}, {'set': 'titlerownum', 'value': 2}, {'set': 'titlecolstart', 'value': 'A'},"
                + "{'set': 'titlecolend', 'value': 'A'}, {'set': 'datastartrow', 'value': 3}, {'click': 'btnsave'}]");
        List<String> lines = run(data.append("]}").toString(), steps.toString());
        for (String[] c : cases) {
            has(lines, "error: " + c[1]);
        }
        has(lines, "error: 页签格式错误，请重新选择页签！");
        // Only scheme 49, with the plain layout, saves.
        assertEquals(1, lines.stream().filter("operation save: success"::equals).count(), String.join("\n", lines));
        // Seven errors in all, one per case and one from the Excel form, so scheme 49 adds none.
        assertEquals(cases.length + 1, lines.stream().filter(l -> l.startsWith("error: ")).count(), String.join("\n", lines));
    }
}
