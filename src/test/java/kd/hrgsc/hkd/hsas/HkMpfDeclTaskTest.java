/*
 * Loads example/mpf-task.json, lets each test edit its data, adds steps, and checks what the MPF
 * declaration task list prints when it exports, opens its schemes and shows its export log. Sheet
 * rows print as "row n: A=..|B=.." with empty cells left out, and they are compared with CHAN, YIP
 * and WONG. members reduces the rows to column A, which shows who was selected and in what order.
 * The CSV test reads the stored file back through the attachment file service to check its exact
 * bytes.
 */
package kd.hrgsc.hkd.hsas;

import static kd.hrgsc.hkd.hsas.Scenarios.has;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import org.junit.jupiter.api.Test;

import kd.bos.fileservice.FileServiceFactory;

/** MPF declaration tasks: Excel and CSV export from the task list, the scheme list and the export log. */
class HkMpfDeclTaskTest {
    /**
     * LIST is an open array prefix that selects task 1; each test appends its own steps and the
     * closing bracket.
     */
    private static final String LIST = "[{'list': 'hsas_hkmpfdecltask', 'select': [1]},";
    private static final String EXCEL = "{'item': 'export_excel', 'toolbar': 'toolbarap'}";
    private static final String CSV = "{'item': 'export_csv', 'toolbar': 'toolbarap'}";
    /**
     * The first data row. Column K is empty and so not printed, and the comma in B is what forces
     * quoting in the CSV.
     */
    private static final String CHAN = "row 2: A=E201|B=Chan, Tai Man|C=HKID|D=A123456(7)|E=M|F=19900506|G=852|H=91234567|I=20240408"
            + "|J=21500.25|L=1075.01";
    /**
     * No mobile country code or number (G, H), and an EE MC of 0.00.
     */
    private static final String YIP = "row 3: A=E205|B=Yip Ming|C=HKID|D=Y555555(5)|E=M|F=20090303|I=20230901|J=8000.00|L=0.00";
    /**
     * The double quotes in B come out doubled in the CSV.
     */
    private static final String WONG = "row 4: A=E202|B=Wong \"Sam\" Siu|C=PASSPORT|D=K1234567|E=F|F=19851123|H=61234567|I=20200101"
            + "|J=30000.00|L=1500.00";

    /** The example scenario's data, changed by the caller, with these steps. */
    private static List<String> run(Consumer<JSONObject> change, String steps) {
        try {
            // OrderedField keeps the fixture's key order when the scenario is written back out by
            // toJSONString.
            JSONObject scenario = JSON.parseObject(new String(Files.readAllBytes(Paths.get("example/mpf-task.json")),
                    StandardCharsets.UTF_8), Feature.OrderedField);
            change.accept(scenario.getJSONObject("data"));
            // Single quotes in the steps become double quotes, so no step value can contain an
            // apostrophe.
            scenario.put("steps", JSON.parseArray(steps.replace('\'', '"')));
            return Scenarios.checked(scenario.toJSONString());
        } catch (IOException e) {
            // The IOException is rethrown unchecked, so the test methods need no throws clause.
            throw new IllegalStateException(e);
        }
    }

    private static List<String> run(String steps) {
        // A change that does nothing, for tests that use the fixture as it is.
        return run(d -> { }, steps);
    }

    private static JSONObject task(JSONObject data) {
        return data.getJSONArray("hsas_hkmpfdecltask").getJSONObject(0);
    }

    private static JSONArray schemeRows(JSONObject data) {
        // The mapping rows of the first scheme; each row carries a srcfield.
        return data.getJSONArray("hsas_hkmpfdeclsch").getJSONObject(0).getJSONArray("hkmpfdeclschent");
    }

    /** The member numbers of the exported data rows, in sheet order. */
    private static List<String> members(List<String> lines) {
        // The pattern takes only sheet rows 2 to 9, which leaves out the header row 1. The replace
        // keeps column A up to its first '|'.
        return lines.stream().filter(l -> l.matches("row [2-9]: A=.*"))
                .map(l -> l.replaceAll("row \\d: A=([^|]*).*", "$1")).collect(Collectors.toList());
    }

    @Test
    void excelExportFillsTheTemplateLogsAndDownloadsIt() {
        List<String> lines = run(LIST + EXCEL + ", {'show': 'bos_exportlog', 'fields': 'billno,creator,bizobject,sourceobj,"
                + "exportstatus,billstatus,downloadurl'}]");
        // The empty-string fallback lets the assertion message show that no download was printed,
        // instead of throwing.
        String download = lines.stream().filter(l -> l.startsWith("download ")).findFirst().orElse("");
        assertTrue(download.matches("download http://localhost/ierp/attachment/download\\.do\\?path=/tenant/account/1/"
                + "ContributionData_\\d{8}\\.xlsm"), download);
        has(lines, "row 1: A=Member No.|B=Name|C=ID Type|D=ID Number|E=Gender|F=Date of Birth|G=Mobile Country Code|H=Mobile No."
                + "|I=Date of Employment|J=Relevant Income|K=ER MC|L=EE MC|M=Remarks");
        // Chan's two runs of April are summed and cut to the currency's 2 places; other employers, other periods and
        // a contract that ended in March are left out; latest run first
        has(lines, CHAN);
        has(lines, YIP);
        has(lines, WONG);
        assertEquals(Arrays.asList("E201", "E205", "E202"), members(lines));
        // The last line is the export log row. Its varying id is cut off, and downloadurl must
        // equal the URL that was handed out.
        assertEquals(": billno=bos_exportlog-000001 creator=7 bizobject=hsas_hkmpfdecltask sourceobj=hsas_hkmpfdecltask "
                + "exportstatus=1 billstatus=C " + download.replace("download ", "downloadurl="),
                lines.get(lines.size() - 1).replaceFirst("row bos_exportlog \\d+", ""));
    }

    @Test
    void csvExportWritesTheTitleColumnsAsUtf8WithBomCrlfAndQuoting() {
        List<String> lines = run(LIST + CSV + "]");
        String download = lines.stream().filter(l -> l.startsWith("download ")).findFirst().orElse("");
        assertTrue(download.matches("download .*download\\.do\\?path=/tenant/account/1/ContributionData_\\d{8}\\.csv"), download);
        byte[] bytes = read(download.substring(download.indexOf("path=") + 5));
        // The file starts with the three UTF-8 byte-order-mark bytes.
        assertArrayEquals(new byte[]{(byte) 0xEF, (byte) 0xBB, (byte) 0xBF}, Arrays.copyOf(bytes, 3));
        // columns A to L of the scheme, from the data start row; a comma or a quote gets the value quoted
        assertEquals("E201,\"Chan, Tai Man\",HKID,A123456(7),M,19900506,852,91234567,20240408,21500.25,,1075.01\r\n"
                + "E205,Yip Ming,HKID,Y555555(5),M,20090303,,,20230901,8000.00,,0.00\r\n"
                + "E202,\"Wong \"\"Sam\"\" Siu\",PASSPORT,K1234567,F,19851123,,61234567,20200101,30000.00,,1500.00\r\n",
                new String(bytes, 3, bytes.length - 3, StandardCharsets.UTF_8));
    }

    private static byte[] read(String path) {
        try {
            java.io.InputStream in = FileServiceFactory.getAttachmentFileService().getInputStream(path);
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // Reads in 4096-byte chunks until read returns -1 at the end of the stream.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    void exportIsRefusedWithoutASchemeAndCsvNeedsData() {
        // Tasks 1 and 2 together get an Excel and a CSV click, then task 3 alone gets a CSV click
        // and an Excel click.
        List<String> lines = run("[{'list': 'hsas_hkmpfdecltask', 'select': [1, 2]}," + EXCEL + "," + CSV + ","
                + "{'select': [3]}," + CSV + "," + EXCEL + ", {'show': 'bos_exportlog', 'fields': 'downloadurl'}]");
        // Two tips for MPF-2404-T, one per export click while tasks 1 and 2 are selected.
        assertEquals(2, lines.stream().filter("tip: 编码：MPF-2404-T,没有匹配到对应的报表配置方案。"::equals).count(),
                String.join("\n", lines));
        has(lines, "tip: 当前MPF提取表在薪资核算中暂无数据。");
        // without data the Excel export still hands out the unfilled template; the CSV export nothing
        assertEquals(1, lines.stream().filter(l -> l.startsWith("download ")).count(), String.join("\n", lines));
        // Only the Excel export of task 3 produced a file, and its path holds 3 where task 1's
        // holds 1.
        assertTrue(lines.get(lines.size() - 1).matches("row bos_exportlog \\d+: downloadurl=.*/3/ContributionData_\\d{8}\\.xlsm"),
                String.join("\n", lines));
        assertTrue(members(lines).isEmpty(), String.join("\n", lines));
    }

    @Test
    void configOpensTheSchemesAndExportDetailTheUsersLogOfThisForm() {
        List<String> lines = run(LIST + "{'item': 'config', 'toolbar': 'toolbarap'}, {'item': 'exportdetail', 'toolbar': 'toolbarap'}]");
        // The config button opens the scheme list.
        has(lines, "list hsas_hkmpfdeclsch opened");
        // The log list is filtered to this form's exports by the current user, 7, the same creator
        // as in the export log row.
        has(lines, "list bos_exportlog opened filter [(bizobject = hsas_hkmpfdecltask) and creator = 7]");
        has(lines, "caption: HK MPF declaration task导出结果");
    }

    @Test
    void declTypesSelectByContractDates() {
        // April: Chan's employer contract and his own start in April, Wong's runs on, Yip's ends on 20 April,
        // Ho's ended in March
        String[][] cases = {{"1", "[E201]"}, {"2", "[E205]"}, {"4", "[E201, E205, E202]"}, {"7", "[E201, E205, E202]"}};
        for (String[] c : cases) {
            List<String> lines = run(d -> {
                // The decltype is set on both the task and the scheme, so the scheme still matches
                // the task.
                task(d).put("decltype", c[0]);
                d.getJSONArray("hsas_hkmpfdeclsch").getJSONObject(0).put("decltype", c[0]);
            }, LIST + EXCEL + "]");
            assertEquals(c[1], members(lines).toString(), "decltype " + c[0]);
        }
    }

    @Test
    void taskFiltersNarrowThePeople() {
        // personnels takes a ';'-separated list that matches either column A or the name. "an"
        // keeps only E201, the one name that contains it. iscoveeu18 drops E205.
        Object[][] cases = {
            {"mpftrustee", new JSONArray(Arrays.asList(22)), "[E202]"},
            {"payrollgrps", new JSONArray(Arrays.asList(602)), "[E201]"},
            {"personnels", "E202;Yip Ming", "[E205, E202]"},
            {"personnels", "an", "[E201]"},
            {"iscoveeu18", true, "[E201, E202]"}};
        for (Object[] c : cases) {
            List<String> lines = run(d -> task(d).put((String) c[0], c[1]), LIST + EXCEL + "]");
            assertEquals(c[2], members(lines).toString(), c[0] + " " + c[1]);
        }
    }

    @Test
    void mobileCountryCodeWithoutThePhoneColumnAndTheCurrencysPrecision() {
        // the country code is split from the phone even when the scheme maps no phone column
        List<String> lines = run(d -> {
            // Removing the phone mapping leaves G filled and H empty. Precision 0 prints the
            // amounts 21500.25 and 1075.01 as 21500 and 1075.
            schemeRows(d).removeIf(r -> "phone".equals(((JSONObject) r).getString("srcfield")));
            d.getJSONArray("bd_currency").getJSONObject(0).put("amtprecision", 0);
        }, LIST + EXCEL + "]");
        has(lines, "row 2: A=E201|B=Chan, Tai Man|C=HKID|D=A123456(7)|E=M|F=19900506|G=852|I=20240408|J=21500|L=1075");
    }
}
