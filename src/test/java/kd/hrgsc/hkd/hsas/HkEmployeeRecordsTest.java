/*
 * Runs scenario steps against the employee-data.json fixture and checks the printed output lines
 * for the HK tax employee, residence and MPF employee forms, their sync and delete services, and
 * the payroll save. Each test passes a JSON step list in which the steps open forms, set fields,
 * click toolbar items, call service methods and show table rows. Service calls are built by call,
 * and their responses are read back from the "result: " lines by results. rows flattens each
 * response row to one short string, so a whole response can be compared as a single list string.
 * has, hasNot and exact-line checks then assert on the lines.
 */
package kd.hrgsc.hkd.hsas;

import static kd.hrgsc.hkd.hsas.Scenarios.has;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/** HK employee records: tax employee, residence and MPF employee forms, the sync services, the payroll save hook. */
class HkEmployeeRecordsTest {
    /**
     * TAX and MPF end in '#', and call appends a method name to them to form the target of a
     * 'call' step.
     */
    private static final String TAX = "kd.hrgsc.hkd.hsas.business.hktaxemployee.HkTaxEmployeeServiceHelper#";
    private static final String MPF = "kd.hrgsc.hkd.hsas.business.hkmpfemployee.HkMpfEmployeeServiceHelper#";
    /**
     * HEAD supplies the three request keys that the tax sync checks before it reads data. A
     * request without batchKey gets the "cannot be empty" message, as in
     * taxSyncChecksTheRequestAndKeepsRowsApart. HEAD ends in ", " so that the 'data' member can
     * follow it directly.
     */
    private static final String HEAD = "'operateKey': '3', 'datasource': 'HR', 'batchKey': 'B1', ";
    /**
     * Clicks the history-version button on the tbmain toolbar; the tests use the line printed for
     * the opened history form to see which params it received.
     */
    private static final String HISTORY = "{'item': 'hisversionbtn', 'toolbar': 'tbmain', 'op': 'hisversionbtn'}";

    /**
     * Every test here uses the same fixture and passes null as the middle argument; steps is a
     * JSON array written with single quotes.
     */
    private static List<String> run(String steps) {
        return Scenarios.run("employee-data.json", null, steps);
    }

    /**
     * Matches by prefix, so a prefix such as "row hrpi_hkmpfemployee" forbids every printed row of
     * that table. The failure message lists all lines.
     */
    private static void hasNot(List<String> lines, String unexpected) {
        assertFalse(lines.stream().anyMatch(l -> l.startsWith(unexpected)), unexpected + "\n" + String.join("\n", lines));
    }

    /**
     * The request is written as bare object members without braces, for example HEAD + "'data':
     * [...]". It becomes the only element of the args array.
     */
    private static String call(String method, String request) {
        return "{'call': '" + method + "', 'args': [{" + request + "}]}";
    }

    /** The results of the calls, in order. */
    private static List<JSONObject> results(List<String> lines) {
        // substring(8) drops the eight characters of "result: ". The list keeps output order, so
        // index 0 is the response of the first call.
        return lines.stream().filter(l -> l.startsWith("result: ")).map(l -> JSON.parseObject(l.substring(8)))
                .collect(Collectors.toList());
    }

    /** A result's data rows as "uniqueCode id success message" (null parts left out). */
    private static List<String> rows(JSONObject result) {
        // Each data row holds uniqueCode, id, success and message; missing parts print as "null".
        JSONArray data = result.getJSONArray("data");
        // The two replace calls remove the null parts. For a row without code and id that failed
        // with message m, "null null false m" becomes "false m". A row with code "0", success
        // false and no message turns "0 null false null" into "0 false".
        return data.stream().map(o -> (JSONObject) o).map(d -> (d.getString("uniqueCode") + " " + d.get("id") + " "
                + d.get("success") + " " + d.getString("message")).replace("null ", "").replace(" null", "").trim())
                .collect(Collectors.toList());
    }

    /**
     * Record 701 has an assignment with a position relation and record 702 has one without. The
     * modify and close steps exercise the edit and view status switch.
     */
    @Test
    void taxEmployeeFormMirrorsTheAssignmentFillsTheStartDateAndOpensTheHistory() {
        List<String> lines = run("[{'open': 'hsas_hktaxemployee_ly', 'pk': 701, 'status': 'view'},"
                + "{'set': 'employeefield', 'value': 3002}, {'set': 'employeefield', 'value': 3003}, " + HISTORY + ","
                + "{'operate': 'modify'}, {'close': true},"
                + "{'open': 'hsas_hktaxemployee_ly', 'pk': 702, 'status': 'view'}, " + HISTORY + "]");
        // on load the assignment shows in employeefield without refilling the stored start date
        assertEquals("value employeefield = A3001", lines.get(2), String.join("\n", lines));
        // Setting employeefield to 3002 fills a start date, and setting it to 3003 clears it to
        // null. The history form of 701 gets all three ids, while the one of 702 gets only
        // assignment and employee.
        has(lines, "value startdate = 2024-06-03", "value startdate = null",
                "form hsas_hktaxemployeehis_ly opened {empposorgrel=4001, assignment=3001, employee=201}",
                "caption: 薪俸税雇员信息历史版本-Chan Tai Man",
                "status hsas_hktaxemployee_ly: edit", "status hsas_hktaxemployee_ly: view", "operation refresh: success",
                "value startdate = 2021-04-01",
                "form hsas_hktaxemployeehis_ly opened {assignment=3003, employee=203}");
        // The stored start date of the second record must be printed exactly once, so loading it
        // alone prints it and no later step refills it.
        assertEquals(1, lines.stream().filter(l -> l.startsWith("value startdate = 2021-04-01")).count());
    }

    /**
     * Record 751 has a position relation and 752 does not. Both forms get the same history click.
     */
    @Test
    void residenceFormOpensTheHistoryOnlyWithAPositionRelation() {
        List<String> lines = run("[{'open': 'hsas_hkresdetail_ly', 'pk': 751, 'status': 'view'},"
                + "{'set': 'employeefield', 'value': 3002}, " + HISTORY + ", {'operate': 'modify'}, {'close': true},"
                + "{'open': 'hsas_hkresdetail_ly', 'pk': 752, 'status': 'view'}, " + HISTORY + "]");
        // On load, employeefield shows the assignment (A3001) and the stored start date.
        has(lines, "value employeefield = A3001", "value startdate = 2024-06-03",
                "form hsas_hkresdetailhis_ly opened {empposorgrel=4001, assignment=3001, employee=201}",
                "caption: 提供居所历史版本-Chan Tai Man", "status hsas_hkresdetail_ly: view", "value startdate = 2021-04-01");
        // Only one residence history form opens across the two clicks, so the click on 752 opens
        // nothing.
        assertEquals(1, lines.stream().filter(l -> l.startsWith("form hsas_hkresdetailhis_ly")).count());
    }

    /**
     * The history form is opened directly with the three ids as params and no record pk.
     */
    @Test
    void historyFormTakesTheParamsAndThePortraitUrl() {
        List<String> lines = run("[{'open': 'hsas_hkmpfemployeehis_ly', 'params': {'empposorgrel': 4001, 'assignment': 3001,"
                + " 'employee': 201}}, {'operate': 'donothing_refresh'}]");
        // The form fills the position relation, assignment and employee from the params, plus a
        // headsculpture picture URL built from the employee id 201. The donothing_refresh
        // operation then reports a successful refresh.
        has(lines, "value empposrel = P4001", "value assignment = A3001", "value employee = E201",
                "value headsculpture = http://localhost/images/photo/201.png", "operation refresh: success");
    }

    /**
     * The steps use the trustee F7 before any employer is set, pick employers 21, 22, 21 and null,
     * and then pick three assignments that differ in age and entry date.
     */
    @Test
    void mpfEmployeeFormDefaultsTrusteeAndContributionDates() {
        List<String> lines = run("[{'open': 'hsas_hkmpfemployee_ly'}, {'f7': 'mpftrustee'},"
                + "{'set': 'hkmpfemployer', 'value': 21}, {'set': 'hkmpfemployer', 'value': 22}, {'f7': 'mpftrustee'},"
                + "{'set': 'hkmpfemployer', 'value': 21}, {'set': 'hkmpfemployer', 'value': null},"
                + "{'set': 'employeename', 'value': 3002}, {'set': 'employeename', 'value': 3001},"
                + "{'set': 'employeename', 'value': 3003}]");
        // Before an employer is set, the F7 list is filtered by an empty id list, so nothing can
        // be chosen; employer 21 allows trustees 801 and 802.
        has(lines, "f7 mpftrustee list hbss_mpftrustee filter [id in []]", "f7 mpftrustee list hbss_mpftrustee filter [id in [801, 802]]");
        // Two T801 defaults and two nulls pair with the two picks of employer 21, and with the
        // picks of 22 and of null.
        assertEquals(2, lines.stream().filter("value mpftrustee = T801"::equals).count(), String.join("\n", lines));
        assertEquals(2, lines.stream().filter("value mpftrustee = null"::equals).count(), String.join("\n", lines));
        // joined before turning 18: the plan starts on the 18th birthday; 30 days later is not a 1st
        has(lines, "value startdate = 2025-03-15", "value eecontstartdate = 2025-05-01", "value ercontstartdate = 2025-03-15");
        // 2020-01-02 + 30 days is 2020-02-01
        has(lines, "value startdate = 2020-01-02", "value eecontstartdate = 2020-02-01", "value ercontstartdate = 2020-01-02");
        // The last line is a "> " line, so the last step (assignment 3003) printed no value change
        // after it.
        assertTrue(lines.get(lines.size() - 1).startsWith("> "), "no entry date: nothing set\n" + String.join("\n", lines));
    }

    @Test
    void mpfEmployeeFormShowsTheAssignmentAndOpensTheHistory() {
        // The MPF employee record 901 in view status gets a history click, then modify and close.
        List<String> lines = run("[{'open': 'hsas_hkmpfemployee_ly', 'pk': 901, 'status': 'view'}, " + HISTORY + ","
                + "{'operate': 'modify'}, {'close': true}]");
        // The history form receives all three ids, and modify and close switch the status to edit
        // and back to view.
        has(lines, "value employeename = A3001",
                "form hsas_hkmpfemployeehis_ly opened {empposorgrel=4001, assignment=3001, employee=201}",
                "caption: MPF雇员历史版本-Chan Tai Man", "status hsas_hkmpfemployee_ly: edit", "status hsas_hkmpfemployee_ly: view");
    }

    /**
     * T1 has no id and matches stored record 701 (same assignment 3001, employer 11, overlapping
     * period). T2 carries id 7002 and has no stored match. T3 lacks an assignment and an end date,
     * and its changeevent 5 is not allowed.
     */
    @Test
    void taxSyncUpdatesOverlappingRecordsAddsOthersAndReportsEveryRow() {
        List<String> lines = run("[" + call(TAX + "synHkTaxEmployee", HEAD + "'data': ["
                + "{'uniqueCode': 'T1', 'assignment': '3001', 'hktaxemployer': '11', 'startdate': '2024-04-01',"
                + " 'enddate': '2099-12-31', 'changeevent': '0', 'employreason': 'resignation'},"
                + "{'uniqueCode': 'T2', 'id': 7002, 'assignment': 3002, 'hktaxemployer': 11, 'startdate': '2024-06-03',"
                + " 'enddate': '2099-12-31', 'changeevent': '1'},"
                + "{'uniqueCode': 'T3', 'hktaxemployer': '11', 'startdate': '2024-06-03', 'changeevent': '5'}]") + ","
                + "{'show': 'hrpi_hktaxemployee', 'fields': 'assignment,employee,empposorgrel,employeefield,startdate,changeevent'}]");
        // success stays true even though one row is rejected.
        JSONObject result = results(lines).get(0);
        assertTrue(result.getBooleanValue("success"));
        // The rejected row comes first, and its messages are joined with "; " and printed without
        // its code. The update is reported under the stored id 701, and the new row under its code
        // and the id it sent.
        assertEquals("[false 姓名不能为空; 结束时间不能为空; 申报/更改事项不合法, 701 true 更新成功, T2 7002 true 新增成功]",
                rows(result).toString());
        // employee and empposorgrel are derived from the assignment: 3002 gives 202 and 4002.
        // employeefield repeats the assignment.
        has(lines, "row hrpi_hktaxemployee 701: assignment=3001 employee=201 empposorgrel=4001 employeefield=3001"
                + " startdate=2024-04-01 changeevent=0",
                "row hrpi_hktaxemployee 7002: assignment=3002 employee=202 empposorgrel=4002 employeefield=3002"
                + " startdate=2024-06-03 changeevent=1");
    }

    /**
     * The first call lacks batchKey and the second has an empty data list. The third mixes rows
     * that must not match each other, and the fourth checks overlap matching once one pair has two
     * periods.
     */
    @Test
    void taxSyncChecksTheRequestAndKeepsRowsApart() {
        List<String> lines = run("[" + call(TAX + "synHkTaxEmployee", "'operateKey': '1', 'datasource': 'HR'") + ","
                + call(TAX + "synHkTaxEmployee", HEAD + "'data': []") + ","
                // other employer, disjoint period of the same pair, a row without code, an unreadable date
                + call(TAX + "synHkTaxEmployee", HEAD + "'data': ["
                + "{'uniqueCode': 'A', 'id': 7011, 'assignment': '3001', 'hktaxemployer': '12', 'startdate': '2024-04-01', 'enddate': '2099-12-31'},"
                + "{'uniqueCode': 'B', 'id': 7012, 'assignment': '3001', 'hktaxemployer': '11', 'startdate': '2019-01-01', 'enddate': '2020-12-31'},"
                + "{'id': 7013, 'assignment': '3002', 'hktaxemployer': '11', 'startdate': '2024-06-03', 'enddate': '2099-12-31'},"
                + "{'uniqueCode': 'D', 'assignment': '3002', 'hktaxemployer': '12', 'startdate': 'soon', 'enddate': '2099-12-31'}]") + ","
                // the pair 3001/11 now has two periods: a row overlapping the first stored one updates it;
                // a new record of a row without id still reports its code
                + call(TAX + "synHkTaxEmployee", HEAD + "'data': [{'uniqueCode': 'E', 'assignment': '3001', 'hktaxemployer': '11',"
                + " 'startdate': '2024-05-01', 'enddate': '2099-12-31'},"
                + "{'uniqueCode': 'F', 'assignment': '3003', 'hktaxemployer': '12', 'startdate': '2024-05-01', 'enddate': '2099-12-31'}]") + ","
                + "{'show': 'hrpi_hktaxemployee', 'fields': 'assignment,hktaxemployer,startdate,empposorgrel'}]");
        // results holds the four responses, one per call, in call order.
        List<JSONObject> results = results(lines);
        // A missing batchKey is enough to refuse the whole request before any data is read.
        assertEquals("操作码或数据来源或数据批次号不能为空", results.get(0).getString("message"));
        assertEquals("薪俸税雇员信息数据不能为空", results.get(1).getString("message"));
        // One unreadable date makes the call report failure and the parse message as a whole.
        assertFalse(results.get(2).getBooleanValue("success"));
        assertEquals("数据处理失败：Not a date: soon", results.get(2).getString("message"));
        List<String> rows = rows(results.get(2));
        // The other rows are still added. Row D is listed first with the failure. The row sent
        // without uniqueCode is reported as "2", its zero-based position in the data list.
        assertEquals("[D false 数据处理失败：Not a date: soon, A 7011 true 新增成功, B 7012 true 新增成功, 2 7013 true 新增成功]", rows.toString());
        // E overlaps stored record 701 and updates it, and F gets a generated id, so only its
        // digits are matched.
        assertTrue(rows(results.get(3)).toString().matches("\\[701 true 更新成功, F \\d+ true 新增成功]"), rows(results.get(3)).toString());
        // Six rows: the fixture's 701 and 702, plus the four records added by A, B, the row
        // without code, and F.
        assertEquals(6, lines.stream().filter(l -> l.startsWith("row hrpi_hktaxemployee")).count(), String.join("\n", lines));
        // The id 7013 that was sent is kept, and the position relation 4002 is filled from
        // assignment 3002.
        has(lines, "row hrpi_hktaxemployee 7013: assignment=3002 hktaxemployer=11 startdate=2024-06-03 empposorgrel=4002");
    }

    @Test
    void taxDeleteRemovesOverlappingRecordsOfValidRowsOnly() {
        // dealWay '0' turns synHkTaxEmployee into a delete. Its first row (assignment 3003, no
        // code) and third row (D3, assignment 3001) give both stored records a chance to be
        // deleted. The second row (D2) has no assignment.
        List<String> lines = run("[" + call(TAX + "deleteHkTaxEmployee", "'data': []") + ","
                + call(TAX + "deleteHkTaxEmployee", "'data': [{'uniqueCode': 'D1', 'assignment': '3001', 'startdate': '2000-01-01', 'enddate': '2000-12-31'}]") + ","
                + call(TAX + "synHkTaxEmployee", "'dealWay': '0', " + HEAD + "'data': ["
                + "{'assignment': '3003', 'startdate': '2024-01-01', 'enddate': '2024-12-31'},"
                + "{'uniqueCode': 'D2', 'startdate': '2024-01-01', 'enddate': '2024-12-31'},"
                + "{'uniqueCode': 'D3', 'assignment': 3001, 'startdate': '2024-01-01', 'enddate': '2024-01-31'}]") + ","
                + "{'show': 'hrpi_hktaxemployee', 'fields': 'assignment'}]");
        // results holds the three responses, one per call, in call order.
        List<JSONObject> results = results(lines);
        assertEquals("删除数据列表不能为空", results.get(0).getString("message"));
        // A valid row that overlaps no stored record still succeeds, with the "nothing to delete"
        // message.
        assertEquals("[D1 true 未找到对应记录，无需删除]", rows(results.get(1)).toString());
        assertEquals("未找到需要删除的记录，操作完成。", results.get(1).getString("message"));
        // The row without code is reported as "0", and it fails with no message. D2 fails its
        // check and is reported by position in the message rather than by code. D3 deletes 701.
        assertEquals("[0 false, false 第2条数据：姓名ID不能为空, 701 true 删除成功]", rows(results.get(2)).toString());
        // Record 702 is left in place, so the row for assignment 3003 deleted nothing.
        has(lines, "row hrpi_hktaxemployee 702: assignment=3003");
        hasNot(lines, "row hrpi_hktaxemployee 701");
    }

    @Test
    void mpfSyncMatchesRecordsOfTheSameAssignmentAndEmployer() {
        // M1 matches stored record 901 on assignment 3001 and employer 21. M3 has the same
        // assignment but employer 22, and M5 has the same pair but a period that does not overlap.
        // M4 fails on its end date and codes, and M2 brings its own id.
        List<String> lines = run("[" + call(MPF + "synHkMpfEmployee", HEAD + "'data': ["
                + "{'uniqueCode': 'M1', 'assignment': '3001', 'hkmpfemployer': '21', 'startdate': '2024-04-01', 'enddate': '2099-12-31',"
                + " 'memberstatus': 'E', 'mpftrustee': '801', 'mpfeetype': 'CEE'},"
                + "{'uniqueCode': 'M2', 'id': 9002, 'assignment': '3002', 'hkmpfemployer': '21', 'startdate': '2024-06-03',"
                + " 'enddate': '2099-12-31', 'memberstatus': 'N', 'mpfeetypenew': 'NEW', 'eecontstartdate': '2024-08-01'},"
                + "{'uniqueCode': 'M3', 'id': 9003, 'assignment': '3001', 'hkmpfemployer': '22', 'startdate': '2024-04-01', 'enddate': '2099-12-31'},"
                + "{'uniqueCode': 'M4', 'assignment': '3002', 'hkmpfemployer': '21', 'startdate': '2024-06-03',"
                + " 'memberstatus': 'X', 'mpfeetype': 'X', 'mpfeetypenew': 'X'},"
                + "{'uniqueCode': 'M5', 'assignment': '3001', 'hkmpfemployer': '21', 'startdate': '2010-01-01', 'enddate': '2019-12-31'}]") + ","
                // the pair 3001/21 now has two periods: a row overlapping the first stored one updates it
                + call(MPF + "synHkMpfEmployee", HEAD + "'data': [{'uniqueCode': 'M6', 'assignment': '3001', 'hkmpfemployer': '21',"
                + " 'startdate': '2024-04-01', 'enddate': '2099-12-31', 'memberstatus': 'E', 'mpftrustee': '801'}]") + ","
                + "{'show': 'hrpi_hkmpfemployee', 'fields': 'assignment,employee,empposorgrel,hkmpfemployer,mpftrustee,startdate,memberstatus'}]");
        // The response lists the rejected row first, then the other rows in send order.
        List<String> rows = rows(results(lines).get(0));
        // Every failed check is listed, joined with "; ".
        assertEquals("false 结束时间不能为空; 受雇类型（一般资讯）不合法; 受雇类型（新成员）不合法; 成员类型不合法", rows.get(0));
        assertEquals("901 true 更新成功", rows.get(1));
        assertEquals("M2 9002 true 新增成功", rows.get(2));
        assertEquals("M3 9003 true 新增成功", rows.get(3));
        // M5 creates a second record for the pair 3001/21 instead of updating 901, because its
        // period lies outside the stored one.
        assertTrue(rows.get(4).matches("M5 \\d+ true 新增成功"), rows.get(4));
        // With two records for 3001/21, M6 overlaps only the first stored one and updates it
        // alone.
        assertEquals("[901 true 更新成功]", rows(results(lines).get(1)).toString());
        has(lines, "row hrpi_hkmpfemployee 901: assignment=3001 employee=201 empposorgrel=4001 hkmpfemployer=21 mpftrustee=801"
                + " startdate=2024-04-01 memberstatus=E",
                "row hrpi_hkmpfemployee 9002: assignment=3002 employee=202 empposorgrel=4002 hkmpfemployer=21 mpftrustee=null"
                + " startdate=2024-06-03 memberstatus=N");
        // Four rows: 901, 9002, 9003 and the record made for M5.
        assertEquals(4, lines.stream().filter(l -> l.startsWith("row hrpi_hkmpfemployee")).count(), String.join("\n", lines));
    }

    @Test
    void mpfDeleteThroughDealWayZero() {
        // The first call has no HEAD keys, so the delete path of dealWay '0' needs no operate key,
        // data source or batch key. The second call repeats D1's period after 901 is gone, and the
        // third sends no data.
        List<String> lines = run("[" + call(MPF + "synHkMpfEmployee", "'dealWay': '0', 'data': ["
                + "{'uniqueCode': 'D1', 'assignment': '3001', 'startdate': '2024-05-01', 'enddate': '2024-05-31'},"
                + "{'assignment': '3003', 'startdate': '2024-05-01', 'enddate': '2024-05-31'}]") + ","
                + call(MPF + "deleteHkMpfEmployee", "'data': [{'uniqueCode': 'D2', 'assignment': '3001', 'startdate': '2024-05-01', 'enddate': '2024-05-31'}]") + ","
                + call(MPF + "deleteHkMpfEmployee", "'batchKey': 'B'") + ","
                + "{'show': 'hrpi_hkmpfemployee', 'fields': 'assignment'}]");
        // results holds the three responses, one per call, in call order.
        List<JSONObject> results = results(lines);
        // The row without code reports its position 1 and fails. D1 is reported under the deleted
        // id 901, listed after the failure.
        assertEquals("[1 false, 901 true 删除成功]", rows(results.get(0)).toString());
        assertEquals("[D2 true 未找到对应记录，无需删除]", rows(results.get(1)).toString());
        // A request with no data list at all gets the same message as an empty list.
        assertEquals("删除数据列表不能为空", results.get(2).getString("message"));
        // After 901 is deleted, no MPF employee row is left.
        hasNot(lines, "row hrpi_hkmpfemployee");
    }

    @Test
    void payrollSaveLinksTheLatestSnapshotsOfHkTasksOnly() {
        // Calculation persons 1101 and 1102 belong to HK tasks and 1201 to another task. A single
        // save on the list covers all three.
        List<String> lines = run("[{'list': 'hsas_calperson', 'select': [1101, 1102, 1201]}, {'operate': 'save'},"
                + "{'show': 'hsas_calperson', 'fields': 'mpfemployesndet,mpfemployesnapid,taxemployeesndet,taxemployeesnapid,"
                + "hkresdetailsndet,hkresdetailsnapid'}]");
        // One useSanp call is made per linked person, with each snapshot detail form mapped to a
        // snap id and its detail ids. Person 1102 only has a tax employee snapshot, so its other
        // links stay null with snap id 0.
        has(lines, "service hsbs.IHSBSService.useSanp [{\"hsbs_hkmpfemployesndet\":{91:[9101]},\"hsbs_hkresdetailsndet\":{76:[7501]},"
                + "\"hsbs_taxemployeesndet\":{62:[7102]}}]",
                "service hsbs.IHSBSService.useSanp [{\"hsbs_taxemployeesndet\":{63:[7103]}}]",
                "row hsas_calperson 1101: mpfemployesndet=9101 mpfemployesnapid=91 taxemployeesndet=7102 taxemployeesnapid=62"
                + " hkresdetailsndet=7501 hkresdetailsnapid=76",
                "row hsas_calperson 1102: mpfemployesndet=null mpfemployesnapid=0 taxemployeesndet=7103 taxemployeesnapid=63"
                + " hkresdetailsndet=null hkresdetailsnapid=0");
        // the first row's task decides: a batch led by a CN task changes nothing
        List<String> other = run("[{'list': 'hsas_calperson', 'select': [1201, 1101]}, {'operate': 'save'},"
                + "{'show': 'hsas_calperson', 'fields': 'taxemployeesndet'}]");
        // No service call is printed at all, and both persons stay unlinked.
        hasNot(other, "service ");
        has(other, "row hsas_calperson 1101: taxemployeesndet=null", "row hsas_calperson 1201: taxemployeesndet=null");
    }
}
