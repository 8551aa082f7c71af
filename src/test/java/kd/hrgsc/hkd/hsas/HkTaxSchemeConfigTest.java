/*
 * Tests the tax scheme form, the add-system-field dialog, the field tree and enabling, all over
 * tax-scheme-data.json with no extra rows. Pickers are answered by 'reply' steps carrying ids such
 * as {hsas_calperson.caltask}, and the tree dialog shows a "form hsbs_field opened" line whose
 * treenodes JSON treeIds and collect turn into a list of node ids. fieldTypesMapToConditionCodes
 * instead calls OpenChoiceFieldHelper.getPropertyClassMap directly on metadata taken from
 * EntityMetadataCache.
 */
package kd.hrgsc.hkd.hsas;

import static kd.hrgsc.hkd.hsas.Scenarios.has;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.entity.EntityMetadataCache;
import kd.hrgsc.hkd.hsas.business.salarytax.OpenChoiceFieldHelper;

/** Scheme configuration: the tax scheme form, the add-system-field dialog, the field tree and the enable checks. */
class HkTaxSchemeConfigTest {
    /**
     * The code, name and source-field columns of entry 1, shown after the system fields are added.
     */
    private static final String ENT1 = "hktaxdeclschent1.fieldcode1,hktaxdeclschent1.fieldname1,hktaxdeclschent1.srcfield1";

    private static List<String> run(String steps) {
        return Scenarios.run("tax-scheme-data.json", null, steps);
    }

    /**
     * Returns the first line with the prefix; when none matches, the whole output goes into the
     * failure.
     */
    private static String first(List<String> lines, String prefix) {
        return lines.stream().filter(l -> l.startsWith(prefix)).findFirst()
                .orElseThrow(() -> new AssertionError("no line " + prefix + "\n" + String.join("\n", lines)));
    }

    /** The ids of all nodes of the field tree a "form hsbs_field opened" line carries. */
    private static List<String> treeIds(String line) {
        // Cuts out the JSON between "treenodes=" (10 characters) and the last ", ismulti=", e.g.
        // "form hsbs_field opened {treenodes={...}, ismulti=false}" gives "{...}".
        String json = line.substring(line.indexOf("treenodes=") + 10, line.lastIndexOf(", ismulti="));
        List<String> ids = new ArrayList<>();
        collect(JSON.parseObject(json), ids);
        return ids;
    }

    /**
     * Walks the tree depth-first, adding each node's id before those of its children.
     */
    private static void collect(JSONObject node, List<String> ids) {
        ids.add(node.getString("id"));
        JSONArray children = node.getJSONArray("children");
        // Leaf nodes carry no "children" array, so the null check in the loop condition ends the
        // recursion there.
        for (int i = 0; children != null && i < children.size(); i++) {
            collect(children.getJSONObject(i), ids);
        }
    }

    @Test
    void sourceFieldPickerFillsTheRowAndSourceTypesComeFromTheQuery() {
        // The source field is clicked three times: with row 1, with rows 0 and 1, and with row 0
        // alone, which opens the tree; the later steps fill entry 7, set an item on row 0 of entry
        // 3, save, then change srctype1 and save again.
        List<String> lines = run("[{'open': 'hsas_hktaxdeclsch', 'pk': 1301}, {'f7': 'srctype1'},"
                + "{'select': [1], 'entry': 'hktaxdeclschent1'}, {'click': 'srcfield1'},"
                + "{'select': [0, 1], 'entry': 'hktaxdeclschent1'}, {'click': 'srcfield1'},"
                + "{'select': [0], 'entry': 'hktaxdeclschent1'}, {'click': 'srcfield1'},"
                + "{'reply': '{hsas_calperson.caltask}'},"
                + "{'select': [0], 'entry': 'hktaxdeclschent7'}, {'click': 'srcfield7'},"
                + "{'reply': '{hsbs_hkresdetailsndet.residenceaddr}'},"
                + "{'set': 'salaryitemid3', 'value': 1401, 'row': 0}, {'operate': 'save'},"
                + "{'show': 'hsas_hktaxdeclsch', 'fields': 'hktaxdeclschent1.srcfield1,hktaxdeclschent7.srcfield7,hktaxdeclschent3.srctype3'},"
                + "{'set': 'srctype1', 'value': 'hsbs_empposorgrelsndet', 'row': 0}, {'operate': 'save'},"
                + "{'show': 'hsas_hktaxdeclsch', 'fields': 'hktaxdeclschent1.srcfield1'}]");
        // The F7 list of srctype1 is filtered to a set of entity numbers; the residence snapshot
        // must not be among them.
        String f7 = first(lines, "f7 srctype1 list bos_entityobject filter [number in [");
        for (String allowed : new String[]{"hsas_calperson", "hsas_caltable", "hsbs_empposorgrelsndet",
            "hsbs_empentrelsndet", "hsbs_terminationinfosndet"}) {
            assertTrue(f7.contains(allowed), f7);
        }
        assertFalse(f7.contains("hsbs_hkresdetailsndet"), f7);
        // The clicks with row 1 and with two rows at once are expected to end in these two tips
        // rather than a tree.
        has(lines, "tip: 请先选择来源。");
        has(lines, "tip: 请选择一条数据进行操作。");
        String tree = first(lines, "form hsbs_field opened");
        // The source-field tree allows one choice only, and its nodes reach past the replied
        // field, down to caltask.country.name.
        assertTrue(tree.endsWith("ismulti=false}"), tree);
        assertTrue(treeIds(tree).contains("{hsas_calperson.caltask.country.name}"), tree);
        // The reply {hsas_calperson.caltask} is stored as caltask.id on row 0, entry 7 keeps
        // residenceaddr, and setting salaryitemid3 gives srctype3 the value hsas_caltable.
        has(lines, "row hsas_hktaxdeclsch 1301: hktaxdeclschent1.srcfield1=[caltask.id, null] "
                + "hktaxdeclschent7.srcfield7=residenceaddr hktaxdeclschent3.srctype3=hsas_caltable");
        // Changing srctype1 on row 0 empties that row's source field.
        has(lines, "row hsas_hktaxdeclsch 1301: hktaxdeclschent1.srcfield1=[, null]");
    }

    @Test
    void addedSystemFieldsBecomeRowsAndTheFormKeepsReactingAfterwards() {
        // The dialog's field picker is answered twice; the second answer repeats firstname and
        // adds lastnameen.
        List<String> lines = run("[{'open': 'hsas_hktaxdeclsch', 'pk': 1301},"
                + "{'select': [0], 'entry': 'hktaxdeclschent1'}, {'click': 'srcfield1'},"
                + "{'reply': '{hsas_calperson.caltask}'}, {'operate': 'addsysfiely1'}, {'child': true},"
                + "{'click': 'fieldname'},"
                + "{'reply': '[{\\\"id\\\":\\\"{hsas_hktaxdeclir56b.firstname}\\\",\\\"isParent\\\":false},"
                + "{\\\"id\\\":\\\"{hsas_hktaxdeclir56b.gender}\\\",\\\"isParent\\\":false}]'},"
                + "{'click': 'fieldname'},"
                + "{'reply': '[{\\\"id\\\":\\\"{hsas_hktaxdeclir56b.firstname}\\\",\\\"isParent\\\":false},"
                + "{\\\"id\\\":\\\"{hsas_hktaxdeclir56b.lastnameen}\\\",\\\"isParent\\\":false}]'},"
                + "{'click': 'btnok'}, {'close': true},"
                + "{'set': 'srctype1', 'value': 'hsbs_empposorgrelsndet', 'row': 0}, {'operate': 'save'},"
                + "{'show': 'hsas_hktaxdeclsch', 'fields': '" + ENT1 + "'}]");
        // The dialog gets the declaration entity, the fields already chosen and the entry it
        // fills, hktaxdeclschent1.
        String opened = first(lines, "form hsas_newsysfiel opened {entityObject=hsas_hktaxdeclir56b, field=[");
        assertTrue(opened.endsWith("hktaxdeclschent=hktaxdeclschent1}"), opened);
        String tree = lines.stream().filter(l -> l.startsWith("form hsbs_field opened") && l.endsWith("ismulti=true}"))
                .findFirst().orElseThrow(() -> new AssertionError(String.join("\n", lines)));
        List<String> ids = treeIds(tree);
        assertTrue(ids.contains("{hsas_hktaxdeclir56b.firstname}"), tree);
        // lastname and hkidno are already codes of entry 1, so the multi-select tree leaves them
        // out.
        assertFalse(ids.contains("{hsas_hktaxdeclir56b.lastname}") || ids.contains("{hsas_hktaxdeclir56b.hkidno}"), tree);
        // The two replies are merged in order without repeating firstname: firstname and gender
        // from the first, lastnameen from the second.
        has(lines, "value fieldname = 名,性别,英文姓");
        has(lines, "value fieldnumber = firstname,gender,lastnameen");
        // OK appends the three new rows after the existing hkidno and lastname rows; the new rows
        // have no source field, and row 0's was emptied by the srctype1 change.
        has(lines, "row hsas_hktaxdeclsch 1301: hktaxdeclschent1.fieldcode1=[hkidno, lastname, firstname, gender, lastnameen] "
                + "hktaxdeclschent1.fieldname1=[香港身份证号码, 姓, 名, 性别, 英文姓] "
                + "hktaxdeclschent1.srcfield1=[, null, null, null, null]");
    }

    @Test
    void fieldTreeOffersSupportedFieldsNotYetChosen() {
        // The dialog is opened directly on test_pickfields, with title already chosen.
        List<String> lines = run("[{'open': 'hsas_newsysfiel', 'params': {'entityObject': 'test_pickfields', 'field': ['title']}},"
                + "{'click': 'fieldname'}]");
        List<String> ids = treeIds(first(lines, "form hsbs_field opened"));
        for (String offered : new String[]{"photo", "kind", "active", "startdate", "amount", "boid", "owner", "lines.qty"}) {
            assertTrue(ids.contains("{test_pickfields." + offered + "}"), offered + " " + ids);
        }
        for (String left : new String[]{"title", "tags", "count", "groups", "owner.name", "lines.tags2", "notes.flags"}) {
            assertFalse(ids.contains("{test_pickfields." + left + "}"), left + " " + ids);
        }
        // Entry lines appears as a parent node without braces, while entry notes, none of whose
        // fields are offered, is absent.
        assertTrue(ids.contains("test_pickfields.lines") && !ids.contains("test_pickfields.notes"), ids.toString());
        // an entity without header fields: its header node sits under the root as a leaf
        List<String> entryOnly = treeIds(first(run("[{'open': 'hsas_newsysfiel', 'params': {'entityObject': 'test_pickentry'}},"
                + "{'click': 'fieldname'}]"), "form hsbs_field opened"));
        assertTrue(entryOnly.contains("{test_pickentry.lines.qty}") && !entryOnly.contains("test_pickentry"), entryOnly.toString());
    }

    @Test
    void fieldTypesMapToConditionCodes() {
        // The result is keyed by map name: codeMap gives condition codes, sourceMap the entity
        // behind a basedata id, nameMap display paths.
        Map<String, Map<String, String>> maps = OpenChoiceFieldHelper.getPropertyClassMap(
                EntityMetadataCache.getDataEntityType("test_pickfields").getAllEntities());
        Map<String, String> codes = maps.get("codeMap");
        // Each pair is a property path and its expected code, from header, basedata and entry
        // fields.
        String[][] expected = {{"id", "id"}, {"title", "text"}, {"photo", "text"}, {"kind", "enum"}, {"active", "enum"},
            {"billstatus", "enum"}, {"startdate", "date"}, {"amount", "num"}, {"boid", "id"}, {"owner", "id"},
            {"owner.name", "text"}, {"lines.qty", "num"}};
        for (String[] e : expected) {
            assertEquals(e[1], codes.get(e[0]), e[0]);
        }
        // a basedata field's id names its source entity instead of taking a code
        assertNull(codes.get("owner.id"));
        assertEquals("test_pickowner", maps.get("sourceMap").get("owner.id"));
        // The display path of owner.name starts with the owner field's caption and ends in .name.
        assertEquals("负责人.name", maps.get("nameMap").get("owner.name"));
    }

    @Test
    void enablingASchemeNeedsNoOtherEnabledSchemeOfItsType() {
        // Each list enables two selected schemes of one type at once, first the tax schemes and
        // then those of hsas_hkmpfdeclsch.
        List<String> lines = run("[{'list': 'hsas_hktaxdeclsch', 'select': [1302, 1303]}, {'operate': 'enable'},"
                + "{'show': 'hsas_hktaxdeclsch', 'fields': 'enable'},"
                + "{'list': 'hsas_hkmpfdeclsch', 'select': [1502, 1503]}, {'operate': 'enable'},"
                + "{'show': 'hsas_hkmpfdeclsch', 'fields': 'enable'}]");
        // The error appears exactly twice, once per list.
        assertEquals(2, lines.stream().filter(l -> l.equals("error: 已存在一个可用的方案，请先禁用对应的方案。")).count(),
                String.join("\n", lines));
        // 1302 stays disabled and 1303 ends enabled in each list.
        has(lines, "row hsas_hktaxdeclsch 1302: enable=0");
        has(lines, "row hsas_hktaxdeclsch 1303: enable=1");
        has(lines, "row hsas_hkmpfdeclsch 1502: enable=0");
        has(lines, "row hsas_hkmpfdeclsch 1503: enable=1");
    }
}
