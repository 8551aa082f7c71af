/*
 * Prints IR56B/E/F/G declarations from tax-print-data.json with a single 'print' step that names
 * the template and the declaration pks, then checks the printed field lines. block asserts
 * consecutive runs of lines, so each expected group pins both the values and their order in the
 * output.
 */
package kd.hrgsc.hkd.hsas;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

/** Printing IR56B/E/F/G declarations with their print templates and plug-ins. */
class HkTaxPrintTest {

    /**
     * form is the one-letter type appended to build the template id, and pks is spliced as written
     * into a JSON array.
     */
    private static List<String> print(String extraData, String form, String pks) {
        return Scenarios.run("tax-print-data.json", extraData,
                "[{'print': 'kdprint_hsas_hktaxdeclir56" + form + "_prtpl', 'pks': [" + pks + "]}]");
    }

    /** The lines appear in this order, one after the other. */
    private static void block(List<String> lines, String... expected) {
        // Joining both sides with newlines makes this a single substring check, so the expected
        // lines must sit next to each other in the output and in the given order.
        assertTrue(String.join("\n", lines).contains(String.join("\n", expected)),
                "missing:\n" + String.join("\n", expected) + "\n---\n" + String.join("\n", lines));
    }

    @Test
    void ir56bPrintsRangesResidencesFlagsAndItemsInSeqOrder() {
        // Bills 61 and 62 print in one job; the first block is 61's header, residences and rents.
        List<String> lines = print(null, "b", "61, 62");
        block(lines, "declrange: FOR THE YEAR FROM 1 April 2024 To 31 March 2025",
                "declarationscope: 1 April 2024 to 31 March 2025 :", "declarationscope1: 1 April 2024 to 31 March 2025 :",
                "empperiod: 01/01/2020 to 31/03/2025", "totalamount: 396000", "isprovideres: 1",
                "passnooraddress: K1234567 UK", "isadditionalentity: 0",
                "prdresaddress1: Flat A, 1 Queen's Road", "prdrestype1: Flat", "prdresdaterange1: 01/04/2024 - 30/09/2024",
                "rendertolord1: 60000", "rendeetlord1: 0", "rendeetoer1: 1200", "rendertoee1: 0",
                "prdresaddress2: Harbour Hotel", "prdrestype2: Hotel", "prdresdaterange2: 01/10/2024 - 31/03/2025",
                "rendertolord2: 30000");
        // Salary comes before Bonus, the order the test name ties to seq.
        block(lines, "cardgrid row 1: Salary | 01/04/2024-31/03/2025 | 360000",
                "cardgrid row 2: Bonus | 01/12/2024-31/12/2024 | 36000");
        // 62: no end of year, no entry date, no residence, spouse HKID before passport, item without an end
        block(lines, "document kdprint_hsas_hktaxdeclir56b_prtpl: hsas_hktaxdeclir56b 62", "employername: Beta Ltd",
                "hkidno: B765432(1)", "name: WONG", "declrange: ", "declarationscope: ", "declarationscope1: ", "empperiod: ",
                "totalamount: 0", "isprovideres: 0", "passnooraddress: C111222(3)", "isadditionalentity: 1",
                "prdresaddress1: ", "prdrestype1: ", "prdresdaterange1: ", "rendertolord1: ");
        // An item without an end date prints an empty period column.
        block(lines, "cardgrid row 1: Salary |  | 25000");
    }

    @Test
    void ir56eMarksPositiveItemsAndReadsTheFieldsItsTemplateBinds() {
        // Bill 63 prints one residence with an open end, "01/06/2024 - ", and the second residence
        // range stays empty.
        List<String> lines = print(null, "e", "63");
        block(lines, "declrange: FOR THE YEAR FROM 1 April 2024 To 31 March 2025",
                "declarationscope: 1 April 2024 to 31 March 2025 :", "employernum: 20240001", "isprovideres: 0",
                "passnooraddress: P998877 CA", "isadditionalentity: 0", "consobeforecomm: 1", "prdresaddress1: Hostel 5",
                "prdrestype1: Hostel", "prdresdaterange1: 01/06/2024 - ", "prdresdaterange2: ", "rendertolord1: 0",
                "rendeetlord1: 0", "rendeetoer1: 0", "rendertoee1: 500", "cardgrid row 1: 1 | Salary |  | ****",
                "cardgrid row 2: 3 | Bonus |  | ");
    }

    @Test
    void ir56fPrintsTheEmploymentPeriodInTheDefaultFormatWithoutAUserSetting() {
        // User 7, the user Scenarios always runs as, is replaced by a row with no other fields;
        // the dates then print as 2024-04-01 instead of the dd/MM/yyyy seen in the other tests.
        List<String> lines = print("{'bos_user': [{'id': 7}]}", "f", "64");
        block(lines, "employernum: 20240001", "empperiod: 2024-04-01 to 2024-09-30", "totalamount: 180000",
                "isprovideres: 0", "passnooraddress: F444555(6)");
        block(lines, "cardgrid row 1: Salary | 2024-04-01-2024-09-30 | 180000");
    }

    @Test
    void ir56gPrintsOneResidenceAndNoEmployerNumberWithoutADash() {
        // Employer 11 is given the number ER001 with no dash, which prints an empty employernum;
        // IR56G uses unnumbered residence fields such as prdresaddress.
        List<String> lines = print("{'hbss_hktaxemployer': [{'id': 11, 'number': 'ER001', 'name': 'Acme HK'}]}", "g", "65");
        block(lines, "employernum: ", "empperiod: 01/07/2019 to 31/12/2024", "totalamount: 270000", "isprovideres: 1",
                "passnooraddress: ", "isadditionalentity: 0", "prdresaddress: Flat 9, Kowloon", "residencetype: Flat",
                "prdresdaterange: 01/04/2024 - 31/12/2024", "rendertolord: 90000", "rendeetlord: 9000", "rendeetoer: 0",
                "rendertoee: 0", "cardgrid row 1: Salary | 01/04/2024-31/12/2024 | 270000");
    }
}
