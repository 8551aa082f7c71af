// Part of the host stand-in: reads the metadata files (metadata/<id>.json on the class path) and builds entity types from them.
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.BasedataEntityType;
import kd.bos.entity.BillEntityType;
import kd.bos.entity.EntryType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.QueryEntityType;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.BooleanProp;
import kd.bos.entity.property.ComboProp;
import kd.bos.entity.property.DateTimeProp;
import kd.bos.entity.property.DecimalProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.IntegerProp;
import kd.bos.entity.property.LongProp;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.entity.property.MulComboProp;
import kd.bos.entity.property.PictureProp;
import kd.bos.entity.property.TextProp;

public final class Meta {
    private static final Map<String, JSONObject> FILES = new ConcurrentHashMap<>();
    private static final Map<String, MainEntityType> TYPES = new ConcurrentHashMap<>();

    private Meta() {
    }

    public static boolean exists(String id) {
        return id != null && (FILES.containsKey(id) || Meta.class.getClassLoader().getResource("metadata/" + id + ".json") != null);
    }

    public static JSONObject file(String id) {
        return FILES.computeIfAbsent(id, k -> {
            try (InputStream in = Meta.class.getClassLoader().getResourceAsStream("metadata/" + k + ".json")) {
                if (in == null) {
                    throw new IllegalArgumentException("No metadata for " + k);
                }
                byte[] bytes = readAll(in);
                return JSON.parseObject(new String(bytes, StandardCharsets.UTF_8), com.alibaba.fastjson.parser.Feature.OrderedField);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    static byte[] readAll(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** A form of this project (its metadata names plug-ins), which the stand-in opens as a view. */
    public static boolean isProjectForm(String id) {
        if (!exists(id)) {
            return false;
        }
        JSONObject f = file(id);
        return f.containsKey("plugins") || f.containsKey("listPlugins") || f.containsKey("controls");
    }

    public static MainEntityType type(String id) {
        MainEntityType t = TYPES.get(id);
        if (t == null) {
            t = build(id);
            TYPES.put(id, t);
        }
        return t;
    }

    private static MainEntityType build(String id) {
        if (!exists(id)) {
            // host basedata the project only refers to: id, number and name
            BasedataEntityType plain = new BasedataEntityType(id);
            plain.addProperty(prop("id", "long"));
            plain.addProperty(prop("number", "text"));
            plain.addProperty(prop("name", "text"));
            return plain;
        }
        JSONObject f = file(id);
        String kind = f.getString("kind");
        MainEntityType t;
        if ("basedata".equals(kind)) {
            t = new BasedataEntityType(id);
        } else if ("bill".equals(kind)) {
            t = new BillEntityType(id);
        } else if ("query".equals(kind)) {
            QueryEntityType q = new QueryEntityType(id);
            q.setEntityName(f.getString("main"));
            JSONObject joins = f.getJSONObject("joins");
            if (joins != null) {
                for (String alias : joins.keySet()) {
                    JSONObject j = joins.getJSONObject(alias);
                    q.addJoin(alias, j.getString("entity"), j.getString("on"), j.getString("to"));
                }
            }
            return q;
        } else {
            t = new MainEntityType(id);
        }
        JSONObject fields = f.getJSONObject("fields");
        JSONObject entries = f.getJSONObject("entries");
        JSONObject labels = f.getJSONObject("labels");
        t.setDisplayName(f.getString("name"));
        String table = f.getString("table");
        if (table != null && !table.equals(id)) {
            t.setTable(table);
            JSONObject base = file(table);
            if (fields == null) {
                fields = base.getJSONObject("fields");
            }
            if (entries == null) {
                entries = base.getJSONObject("entries");
            }
            if (labels == null) {
                labels = base.getJSONObject("labels");
            }
        }
        t.addProperty(prop("id", "long"));
        if ("basedata".equals(kind)) {
            t.addProperty(prop("number", "text"));
            t.addProperty(prop("name", "text"));
        } else if ("bill".equals(kind)) {
            t.addProperty(prop("number", "text"));
            t.addProperty(prop("billstatus", "combo"));
        }
        fill(t, id, fields, entries);
        label(t, labels);
        return t;
    }

    /** Display names of fields: "labels": { "<key>": "display name" } beside "fields". */
    private static void label(DynamicObjectType t, JSONObject labels) {
        if (labels != null) {
            for (String key : labels.keySet()) {
                DynamicProperty p = t.getProperty(key);
                if (p != null) {
                    p.setDisplayName(labels.getString(key));
                }
            }
        }
    }

    private static void fill(DynamicObjectType t, String owner, JSONObject fields, JSONObject entries) {
        if (fields != null) {
            for (String key : fields.keySet()) {
                t.addProperty(prop(key, fields.getString(key)));
            }
        }
        if (entries != null) {
            for (String key : entries.keySet()) {
                JSONObject e = entries.getJSONObject(key);
                EntryType rowType = new EntryType(key);
                rowType.addProperty(prop("id", "long"));
                rowType.addProperty(prop("seq", "integer"));
                fill(rowType, owner, e.getJSONObject("fields"), e.getJSONObject("entries"));
                label(rowType, e.getJSONObject("labels"));
                rowType.setDisplayName(e.getString("name"));
                EntryProp p = new EntryProp();
                p.init(key, "entry");
                p.setRowType(rowType);
                p.setParent(t);
                p.setDisplayName(e.getString("name"));
                t.addProperty(p);
            }
        }
    }

    public static DynamicProperty prop(String name, String kind) {
        DynamicProperty p;
        if (kind.startsWith("basedata:")) {
            BasedataProp b = new BasedataProp();
            b.setBaseEntityId(kind.substring(9));
            p = b;
        } else if (kind.startsWith("mulbasedata:")) {
            MulBasedataProp m = new MulBasedataProp();
            String ref = kind.substring(12);
            DynamicObjectType rowType = new DynamicObjectType(name);
            rowType.addProperty(prop("pkid", "long"));
            rowType.addProperty(prop("fbasedataid", "basedata:" + ref));
            m.setRowType(rowType, ref);
            p = m;
        } else {
            switch (kind) {
                case "integer":
                    p = new IntegerProp();
                    break;
                case "long":
                    p = new LongProp();
                    break;
                case "decimal":
                    p = new DecimalProp();
                    break;
                case "date":
                    p = new DateTimeProp();
                    break;
                case "boolean":
                    p = new BooleanProp();
                    break;
                case "combo":
                    p = new ComboProp();
                    break;
                case "mulcombo":
                    p = new MulComboProp();
                    break;
                case "picture":
                    p = new PictureProp();
                    break;
                default:
                    p = new TextProp();
            }
        }
        p.init(name, kind.contains(":") ? kind.substring(0, kind.indexOf(':')) : kind);
        return p;
    }
}
