/*
 * Drives the salaries-tax declaration task form through Scenarios.run over tax-data.json and
 * checks the log lines. Saving a task whose employer, type and period match existing records opens
 * a prompt; its radio answer decides whether earlier records are replaced (1) or kept (2), and a
 * save option newType carries the same choice without the prompt. Saving is refused without a
 * scheme, without payroll data, or when audited records would be replaced. Deleting a task removes
 * its records unless one is audited.
 */
package kd.hrgsc.hkd.hsas;

import static kd.hrgsc.hkd.hsas.Scenarios.has;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

/** The salaries-tax declaration task: form, prompt, save validation, generation start and delete. */
class HkTaxDeclTaskTest {
    /**
     * A complete stored task for employer 11, type hsas_hktaxdeclir56b, declared on 2024-06-30 for
     * 2024-04-01 to 2025-03-31.
     */
    private static final String TASK = "'hktaxemployer': 11, 'decltype': 'hsas_hktaxdeclir56b', 'decldate': '2024-06-30', "
            + "'declstartdate': '2024-04-01', 'declenddate': '2025-03-31', 'enable': '1'";
    /**
     * The fields a declaration record shares with its task, so records built from them match the
     * task's employer, type and period.
     */
    private static final String BASE = "'hktaxemployer': 11, 'decltype': 'hsas_hktaxdeclir56b', "
            + "'declstartdate': '2024-04-01', 'declenddate': '2025-03-31'";
    /**
     * Opens a new task and fills employer, type and date but not the period; each test appends its
     * own save step.
     */
    private static final String NEW_TASK = "{'open': 'hsas_hktaxdecltask'}, {'set': 'hktaxemployer', 'value': 11},"
            + "{'set': 'decltype', 'value': 'hsas_hktaxdeclir56b'}, {'set': 'decldate', 'value': '2024-06-30'},";

    private static List<String> run(String extraData, String steps) {
        return Scenarios.run("tax-data.json", extraData, steps);
    }

    @Test
    void newTaskTakesTheTypeFromTheParameterAndThePeriodFromTheDate() {
        // The first form takes its type from the entityType parameter and gets a period once the
        // date is set.
        List<String> lines = run(null, "[{'open': 'hsas_hktaxdecltask', 'params': {'entityType': 'hsas_hktaxdeclir56f'}},"
                + "{'set': 'decldate', 'value': '2024-02-10'},"
                + "{'open': 'hsas_hktaxdecltask', 'params': {'entityType': 'hsas_hktaxdeclir56b'}}]");
        has(lines, "value decltype = hsas_hktaxdeclir56f");
        has(lines, "value declstartdate = 2024-04-01");
        has(lines, "value declenddate = 2025-03-31");
        assertFalse(lines.contains("value decltype = hsas_hktaxdeclir56b"), String.join("\n", lines));
    }

    @Test
    void taxEmployeeFieldShowsTheEmployeeName() {
        List<String> lines = run("{'hsas_hktaxdecltask': [{'id': 50, " + TASK + ", 'hktaxemployee': [702]}]}",
                "[{'open': 'hsas_hktaxdecltask', 'pk': 50}]");
        has(lines, "display hktaxemployee: Wong Siu Ming");
    }

    @Test
    void saveWithMatchingTaskAsksFirstAndSavesWithTheAnswer() {
        // The existing task 50 and record 61, for tax employee 701 at index 4, match the new
        // task's employer, type and period.
        List<String> lines = run("{'hsas_hktaxdecltask': [{'id': 50, " + TASK + "}],"
                + "'hsas_hktaxdeclir56b': [{'id': 61, 'billstatus': 'A', 'hktaxemployee': 701, 'index': 4, " + BASE + "}]}",
                "[" + NEW_TASK + "{'click': 'btnsave'}, {'child': true}, {'set': 'radiogroupfield', 'value': '1'},"
                + "{'click': 'btnok'}, {'wait': true},"
                + "{'show': 'hsas_hktaxdecltask', 'fields': 'enable,peoplenumber'},"
                + "{'show': 'hsas_hktaxdeclirbase', 'fields': 'hktaxemployee.employee,index'}]");
        // The prompt receives the declaration date and the employer's number ER001.
        has(lines, "form hsas_hktaxtaskprompt opened {decldate=2024-06-30 00:00:00, hktaxemployer=ER001}");
        has(lines, "label labelap: 薪俸税雇主“ER001”在起始年度“2024”已经存在报\n税记录表，将会在已有税表基础上增加报税记录：");
        has(lines, "operation save: success");
        // newType 1: the earlier record is replaced, the earlier task disabled
        has(lines, "row hsas_hktaxdecltask 50: enable=0 peoplenumber=0");
        // With answer 1, record 61 is gone, and the new record for employee 201, the employee
        // behind tax employee 701, restarts at index 1.
        assertFalse(lines.contains("row hsas_hktaxdeclirbase 61: hktaxemployee.employee=201 index=4"), String.join("\n", lines));
        assertTrue(lines.stream().anyMatch(l -> l.endsWith("hktaxemployee.employee=201 index=1")), String.join("\n", lines));
    }

    @Test
    void promptAnswerTwoKeepsEarlierRecords() {
        List<String> lines = run("{'hsas_hktaxdecltask': [{'id': 50, " + TASK + "}],"
                + "'hsas_hktaxdeclir56b': [{'id': 61, 'billstatus': 'A', 'hktaxemployee': 701, 'index': 4, " + BASE + "}]}",
                "[" + NEW_TASK + "{'click': 'btnsave'}, {'child': true}, {'set': 'radiogroupfield', 'value': '2'},"
                + "{'click': 'btnok'}, {'wait': true},"
                + "{'show': 'hsas_hktaxdeclirbase', 'fields': 'hktaxemployee.employee,index'}]");
        // With answer 2, record 61 stays at index 4, and the new record, for employee 202, takes
        // index 5.
        has(lines, "row hsas_hktaxdeclirbase 61: hktaxemployee.employee=201 index=4");
        assertTrue(lines.stream().anyMatch(l -> l.endsWith("hktaxemployee.employee=202 index=5")), String.join("\n", lines));
    }

    @Test
    void saveIsRefusedWithoutSchemeOrPayrollDataOrWhenAuditedDataWouldBeReplaced() {
        // Three separate scenarios: an empty scheme table, a 2022 date with no payroll data in the
        // fixture, and an audited record 61 with a save that asks directly for replacement.
        List<String> noScheme = run("{'hsas_hktaxdeclsch': []}", "[" + NEW_TASK + "{'click': 'btnsave'}]");
        has(noScheme, "error: 未找到启用且审核的申报方案，请先维护配置方案！");
        List<String> noData = run(null, "[" + NEW_TASK.replace("2024-06-30", "2022-06-30") + "{'click': 'btnsave'}]");
        has(noData, "error: 当前条件下无符合申报要求的薪资核算任务数据，请检查雇主信息是否满足申报条件。");
        List<String> audited = run("{'hsas_hktaxdeclir56b': [{'id': 61, 'billstatus': 'C', 'hktaxemployee': 701, " + BASE + "}]}",
                "[" + NEW_TASK + "{'operate': 'save', 'option': {'newType': '1'}}]");
        has(audited, "error: 存在已审核的历史数据，无法删除。");
        assertFalse(audited.contains("operation save: success"), String.join("\n", audited));
    }

    @Test
    void deleteLowersCoveringTasksAndRemovesGeneratedRecords() {
        // Tasks 50 and 51 are identical and each counts two people; record 62's status is A in the
        // first run and C in the second.
        String data = "{'hsas_hktaxdecltask': [{'id': 50, " + TASK + ", 'peoplenumber': 2}, {'id': 51, " + TASK + ", 'peoplenumber': 2}],"
                + "'hsas_hktaxdeclir56b': [{'id': 61, 'billstatus': 'A', 'hktaxemployee': 701, " + BASE + "},"
                + "{'id': 62, 'billstatus': 'STATUS', 'hktaxemployee': 702, " + BASE + "}]}";
        String steps = "[{'open': 'hsas_hktaxdecltask', 'pk': 50}, {'operate': 'delete'},"
                + "{'show': 'hsas_hktaxdecltask', 'fields': 'peoplenumber'}, {'show': 'hsas_hktaxdeclirbase', 'fields': 'billstatus'}]";
        List<String> deleted = run(data.replace("STATUS", "A"), steps);
        // Deleting task 50 lowers the matching task 51 to zero people and leaves no records.
        has(deleted, "row hsas_hktaxdecltask 51: peoplenumber=0");
        assertFalse(deleted.stream().anyMatch(l -> l.startsWith("row hsas_hktaxdeclirbase")), String.join("\n", deleted));
        List<String> refused = run(data.replace("STATUS", "C"), steps);
        // An audited record 62 blocks the delete, so task 50 keeps its count and record 62
        // remains.
        has(refused, "error: 不能删除已审核数据！");
        has(refused, "row hsas_hktaxdecltask 50: peoplenumber=2");
        has(refused, "row hsas_hktaxdeclirbase 62: billstatus=C");
    }
}
