/*
 * Runs IR56 declaration scenarios over the rows of tax-data.json through Scenarios.run, each test
 * scripting form steps (open, set, click, operate, show) and asserting on the text lines the
 * runner returns. The generation tests save a task and read back the "row hsas_hktaxdeclirbase"
 * lines through saveTask, declarations and generate. The bill and task-list tests first load
 * DECLARATIONS, so task 50 and bills 61 and 62 exist before they are opened, saved, deleted or
 * retrieved. Lines are matched by exact text, prefix or suffix, so the field list of a 'show' step
 * fixes the text that must be asserted.
 */
package kd.hrgsc.hkd.hsas;

import static kd.hrgsc.hkd.hsas.Scenarios.has;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

/** IR56B/E/F/G generation, the declaration bills' save, delete and retrieve, and the task list. */
class HkTaxDeclarationTest {
    /**
     * The employer, type and year fields shared by the task and both bills, so that task 50 covers
     * 61 and 62; it is spliced inside other objects, so it must stay a bare comma-separated field
     * list without braces.
     */
    private static final String BASE = "'hktaxemployer': 11, 'decltype': 'hsas_hktaxdeclir56b', "
            + "'declstartdate': '2024-04-01', 'declenddate': '2025-03-31'";
    /**
     * Task 50 starts with peoplenumber 2; bill 61 has tax employee 701 and passport K1, while bill
     * 62 has no hktaxemployee, which the retrieve test needs to get its tip.
     */
    private static final String DECLARATIONS = "{'hsas_hktaxdecltask': [{'id': 50, " + BASE + ", 'decldate': '2024-06-30', "
            + "'enable': '1', 'peoplenumber': 2}],"
            + "'hsas_hktaxdeclir56b': [{'id': 61, 'billstatus': 'A', 'hktaxemployee': 701, 'passportno': 'K1', " + BASE + "},"
            + "{'id': 62, 'billstatus': 'A', " + BASE + "}]}";

    /**
     * Each table in extraData replaces the table of the same key in tax-data.json as a whole, so
     * extra rows must list every row the test needs.
     */
    private static List<String> run(String extraData, String steps) {
        return Scenarios.run("tax-data.json", extraData, steps);
    }

    /** Saves a task of the type; the lines end with the task's status and the declarations it generated. */
    private static List<String> saveTask(String type) {
        // The shows come after the 'wait' step, so they report the task and its declarations as
        // they stand once the save has been waited on; type is one letter appended to the
        // declaration entity id.
        return run(null, "[{'open': 'hsas_hktaxdecltask'}, {'set': 'hktaxemployer', 'value': 11},"
                + "{'set': 'decltype', 'value': 'hsas_hktaxdeclir56" + type + "'}, {'set': 'decldate', 'value': '2024-06-30'},"
                + "{'click': 'btnsave'}, {'wait': true}, {'show': 'hsas_hktaxdecltask', 'fields': 'businessstatus,peoplenumber'},"
                + "{'show': 'hsas_hktaxdeclirbase', 'fields': 'hktaxemployee.employee,entrydate,resigndate'}]");
    }

    /** The employees and dates of the generated declarations among the lines. */
    private static List<String> declarations(List<String> lines) {
        // Drops everything up to the first colon and the space after it, e.g. "row
        // hsas_hktaxdeclirbase 61: hktaxemployee.employee=201 entrydate=..." becomes
        // "hktaxemployee.employee=201 entrydate=...".
        return lines.stream().filter(l -> l.startsWith("row hsas_hktaxdeclirbase "))
                .map(l -> l.substring(l.indexOf(':') + 2)).collect(Collectors.toList());
    }

    /** Saves a task of the type and returns the employees of the declarations it generated. */
    private static List<String> generate(String type) {
        return declarations(saveTask(type));
    }

    @Test
    void ir56bDeclaresThoseJoinedOrActiveAndNotLeftInTheYear() {
        List<String> lines = saveTask("b");
        // no earlier task of the employer and year: no prompt, and the task ends with its 2 people
        has(lines, "operation save: success");
        // No task of this employer and year exists in the data, so saving must not open the prompt
        // form.
        assertFalse(lines.stream().anyMatch(l -> l.startsWith("form hsas_hktaxtaskprompt")), String.join("\n", lines));
        // endsWith is used because the line begins with the row prefix and the task id, which the
        // assertion does not pin.
        assertTrue(lines.stream().anyMatch(l -> l.endsWith("businessstatus=success peoplenumber=2")), String.join("\n", lines));
        List<String> rows = declarations(lines);
        // Employee 201 is declared from the year's start and 202 from 2024-05-01; both get the
        // year's end as resigndate because neither left.
        assertEquals(2, rows.size(), rows.toString());
        assertTrue(rows.contains("hktaxemployee.employee=201 entrydate=2024-04-01 resigndate=2025-03-31"), rows.toString());
        assertTrue(rows.contains("hktaxemployee.employee=202 entrydate=2024-05-01 resigndate=2025-03-31"), rows.toString());
    }

    @Test
    void ir56eDeclaresOnlyThoseJoinedInTheYear() {
        List<String> rows = generate("e");
        // Only 202 joined within the year, on 2024-05-01, so it is the single row.
        assertEquals(1, rows.size(), rows.toString());
        assertTrue(rows.get(0).startsWith("hktaxemployee.employee=202 "), rows.toString());
    }

    @Test
    void ir56fDeclaresOnlyThoseLeftInTheYear() {
        List<String> rows = generate("f");
        // get(0) and get(1) also pin the order: 203 before 204.
        assertEquals(2, rows.size(), rows.toString());
        assertTrue(rows.get(0).startsWith("hktaxemployee.employee=203 ") && rows.get(1).startsWith("hktaxemployee.employee=204 "),
                rows.toString());
    }

    @Test
    void ir56gDeclaresActiveAndLeftWithTheirLeavingDate() {
        List<String> rows = generate("g");
        // The four rows include those still active and those who left; 203's resigndate is its
        // leaving day 2024-09-30 and not the year's end.
        assertEquals(4, rows.size(), rows.toString());
        assertTrue(rows.contains("hktaxemployee.employee=203 entrydate=2024-04-01 resigndate=2024-09-30"), rows.toString());
    }

    @Test
    void generationSumsThePeriodsAndTakesEachResidenceAndPayrollGroupOnce() {
        // both periods of employee 201 point to the same residence record
        String extra = "{'hsas_calperson': [{'id': 1101, 'createtime': '2024-04-28', 'calperiod': 401, 'caltask': 501,"
                + "'taxemployeesndet': 701, 'empentrelsndet': 801, 'empposorgrelsndet': 901, 'hkresdetailsndet': 951},"
                + "{'id': 1102, 'createtime': '2024-05-28', 'calperiod': 402, 'caltask': 501, 'taxemployeesndet': 701,"
                + "'empentrelsndet': 801, 'empposorgrelsndet': 901, 'hkresdetailsndet': 951}]}";
        List<String> lines = run(extra, "[{'open': 'hsas_hktaxdecltask'}, {'set': 'hktaxemployer', 'value': 11},"
                + "{'set': 'decltype', 'value': 'hsas_hktaxdeclir56b'}, {'set': 'decldate', 'value': '2024-06-30'},"
                + "{'click': 'btnsave'}, {'wait': true}, {'show': 'hsas_hktaxdeclirbase', 'fields': 'totalamount,"
                + "payrollgrps,isprovideres,hsas_hktaxdeclrcdresi.fresidenceaddr,hsas_hktaxdeclrcditem.stditemid,"
                + "hsas_hktaxdeclrcditem.itemstartdate,hsas_hktaxdeclrcditem.itemenddate,hkidno,adminorg'}]");
        // 61000 is the sum over periods 401 and 402; the residence address is one value and not a
        // list because both rows share record 951, and the two item ids come with their own start
        // and end dates, the second having none.
        assertTrue(lines.stream().anyMatch(l -> l.endsWith(": totalamount=61000 payrollgrps=601 isprovideres=true "
                + "hsas_hktaxdeclrcdresi.fresidenceaddr=1 Queen Rd hsas_hktaxdeclrcditem.stditemid=[1401, 1402] "
                + "hsas_hktaxdeclrcditem.itemstartdate=[2024-04-01, null] hsas_hktaxdeclrcditem.itemenddate=[2024-05-31, null] "
                + "hkidno=A123456(7) adminorg=1001")), String.join("\n", lines));
    }

    @Test
    void failedGenerationMarksTheTaskFailed() {
        // This scheme row replaces the resource's scheme table; with it the save still succeeds
        // but the task ends with businessstatus=error.
        String extra = "{'hsas_hktaxdeclsch': [{'id': 1301, 'decltype': 'hsas_hktaxdeclir56b', 'status': 'C', 'enable': '1',"
                + "'srcqueryconfig': 'hsas_calperson'}]}";
        List<String> lines = run(extra, "[{'open': 'hsas_hktaxdecltask'}, {'set': 'hktaxemployer', 'value': 11},"
                + "{'set': 'decltype', 'value': 'hsas_hktaxdeclir56b'}, {'set': 'decldate', 'value': '2024-06-30'},"
                + "{'click': 'btnsave'}, {'wait': true}, {'show': 'hsas_hktaxdecltask', 'fields': 'businessstatus'}]");
        assertTrue(lines.stream().anyMatch(l -> l.endsWith(": businessstatus=error")), String.join("\n", lines));
    }

    @Test
    void personWithoutEmployeeInTheTaxSnapshotIsLeftOutAndTheRestDeclared() {
        // Snapshot 705 has no employee, and person 1106 points to it while 1101 points to 701.
        String extra = "{'hsbs_taxemployeesndet': [{'id': 701, 'employee': 201, 'hktaxemployer': 11}, {'id': 705, 'hktaxemployer': 11}],"
                + "'hsas_calperson': [{'id': 1101, 'createtime': '2024-04-28', 'calperiod': 401, 'caltask': 501,"
                + "'taxemployeesndet': 701, 'empentrelsndet': 801, 'empposorgrelsndet': 901},"
                + "{'id': 1106, 'createtime': '2024-04-28', 'calperiod': 401, 'caltask': 501, 'taxemployeesndet': 705,"
                + "'empentrelsndet': 801, 'empposorgrelsndet': 901}]}";
        List<String> lines = run(extra, "[{'open': 'hsas_hktaxdecltask'}, {'set': 'hktaxemployer', 'value': 11},"
                + "{'set': 'decltype', 'value': 'hsas_hktaxdeclir56b'}, {'set': 'decldate', 'value': '2024-06-30'},"
                + "{'click': 'btnsave'}, {'wait': true}, {'show': 'hsas_hktaxdecltask', 'fields': 'businessstatus,peoplenumber'},"
                + "{'show': 'hsas_hktaxdeclirbase', 'fields': 'hktaxemployee.employee,totalamount'}]");
        assertTrue(lines.stream().anyMatch(l -> l.endsWith(": businessstatus=success peoplenumber=1")), String.join("\n", lines));
        // Exact list equality, so any declaration row for snapshot 705 would fail the test.
        assertEquals(Arrays.asList("hktaxemployee.employee=201 totalamount=30000"), declarations(lines));
    }

    @Test
    void taskOfChosenTaxEmployeesDeletesItsOwnDeclarations() {
        // Setting hktaxemployee to [701] limits the task to that tax employee; the 'delete'
        // operation then runs on the saved task.
        List<String> lines = run(null, "[{'open': 'hsas_hktaxdecltask'}, {'set': 'hktaxemployer', 'value': 11},"
                + "{'set': 'decltype', 'value': 'hsas_hktaxdeclir56b'}, {'set': 'hktaxemployee', 'value': [701]},"
                + "{'set': 'decldate', 'value': '2024-06-30'}, {'click': 'btnsave'}, {'wait': true},"
                + "{'show': 'hsas_hktaxdecltask', 'fields': 'peoplenumber'}, {'operate': 'delete'},"
                + "{'show': 'hsas_hktaxdeclirbase', 'fields': 'hktaxemployee.employee'}]");
        assertTrue(lines.stream().anyMatch(l -> l.endsWith(": peoplenumber=1")), String.join("\n", lines));
        has(lines, "operation delete: success");
        // After the task is deleted no declaration row is left to show.
        assertFalse(lines.stream().anyMatch(l -> l.startsWith("row hsas_hktaxdeclirbase")), String.join("\n", lines));
    }

    @Test
    void declarationFormSaveSetsCodesAndKeepsPassportText() {
        List<String> lines = run(DECLARATIONS, "[{'open': 'hsas_hktaxdeclir56b', 'pk': 61},"
                + "{'set': 'gender', 'value': 1020}, {'set': 'marriagestatus', 'value': 1050}, {'operate': 'save'},"
                + "{'show': 'hsas_hktaxdeclirbase', 'fields': 'gendervalue,marriagestatusvalue,passportnoissuedby'}]");
        // Saving turns gender 1020 into F and marriage status 1050 into 3, while
        // passportnoissuedby stays null although passportno is K1.
        has(lines, "row hsas_hktaxdeclirbase 61: gendervalue=F marriagestatusvalue=3 passportnoissuedby=null");
    }

    @Test
    void declarationDeleteLowersTheCoveringTask() {
        List<String> lines = run(DECLARATIONS, "[{'open': 'hsas_hktaxdeclir56b', 'pk': 61}, {'operate': 'delete'},"
                + "{'show': 'hsas_hktaxdecltask', 'fields': 'peoplenumber'}]");
        // Deleting 61 takes task 50 from the 2 people in DECLARATIONS down to 1.
        has(lines, "row hsas_hktaxdecltask 50: peoplenumber=1");
    }

    @Test
    void retrieveDataChecksTheRecordThenRebuildsTheItems() {
        // Bill 62 is tried first and gets the tip without a confirm; bill 61 then gets the
        // confirm, answered yes.
        List<String> lines = run(DECLARATIONS, "[{'open': 'hsas_hktaxdeclir56b', 'pk': 62},"
                + "{'item': 'retrievedata', 'toolbar': 'advcontoolbarap'},"
                + "{'open': 'hsas_hktaxdeclir56b', 'pk': 61}, {'item': 'retrievedata', 'toolbar': 'advcontoolbarap'},"
                + "{'confirm': 'yes'}]");
        // The tip comes from bill 62, which has no hktaxemployee.
        has(lines, "tip: 雇主和雇员不能为空，请先选择雇主和雇员。");
        has(lines, "confirm: 确定需要重新取数？");
        // After the confirm the total is rebuilt to 61000 and the item entry to two rows.
        has(lines, "value totalamount = 61000");
        has(lines, "value hsas_hktaxdeclrcditem = 2 rows");
    }

    @Test
    void taskListOpensSchemesAndTheTasksDeclarations() {
        // The hyperlink on task 50's employer number opens the declarations of that task.
        List<String> lines = run(DECLARATIONS, "[{'list': 'hsas_hktaxdecltask'}, {'item': 'openscheme'},"
                + "{'hyperlink': 'hktaxemployer_number', 'pk': 50}]");
        has(lines, "list hsas_hktaxdeclsch opened");
        // Both bills match task 50 on employer, type and period through BASE.
        has(lines, "rows hsas_hktaxdeclir56b: [61, 62]");
    }
}
