// Part of the host stand-in: the in-memory store of one run. Rows are raw maps (references as pks, multi-basedata
// as lists of pks, entries as lists of rows); loads hand out typed copies, saves write them back.
package standin;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.orm.query.QFilter;

public final class Store {
    private static volatile Store current = new Store();
    private static final String ENTITY = "__entity";

    private Map<String, LinkedHashMap<Object, Map<String, Object>>> tables = new HashMap<>();
    private long nextId = 100000;

    public static Store current() {
        return current;
    }

    public static Store reset() {
        current = new Store();
        return current;
    }

    public synchronized long newId() {
        return ++nextId;
    }

    private LinkedHashMap<Object, Map<String, Object>> table(String entity) {
        return tables.computeIfAbsent(Meta.type(entity).getTable(), k -> new LinkedHashMap<>());
    }

    // ---- seeding -------------------------------------------------------------------------

    public synchronized void seed(String entity, JSONArray rows) {
        for (int i = 0; i < rows.size(); i++) {
            DynamicObject o = fromJson(Meta.type(entity), rows.getJSONObject(i));
            save(o);
        }
    }

    private DynamicObject fromJson(DynamicObjectType type, JSONObject json) {
        DynamicObject o = new DynamicObject(type);
        for (String key : json.keySet()) {
            DynamicProperty p = type.getProperty(key);
            Object v = json.get(key);
            if (p instanceof EntryProp) {
                DynamicObjectCollection rows = o.getDynamicObjectCollection(key);
                JSONArray arr = (JSONArray) v;
                for (int i = 0; i < arr.size(); i++) {
                    rows.add(fromJson(((EntryProp) p).getDynamicCollectionItemPropertyType(), arr.getJSONObject(i)));
                }
            } else {
                o.set(key, v);
            }
        }
        return o;
    }

    // ---- raw <-> object ----------------------------------------------------------------------

    private DynamicObject toObject(DynamicObjectType type, Map<String, Object> raw) {
        DynamicObject o = new DynamicObject(type);
        for (IDataEntityProperty ip : type.getProperties()) {
            String name = ip.getName();
            Object v = raw.get(name);
            if (ip instanceof EntryProp) {
                DynamicObjectType rowType = ((EntryProp) ip).getDynamicCollectionItemPropertyType();
                DynamicObjectCollection rows = new DynamicObjectCollection(rowType, o);
                if (v != null) {
                    for (Object r : (List<?>) v) {
                        rows.add(toObject(rowType, castRow(r)));
                    }
                }
                o.rawValues().put(name, rows);
            } else if (ip instanceof MulBasedataProp) {
                DynamicObjectCollection rows = new DynamicObjectCollection(
                        ((MulBasedataProp) ip).getDynamicCollectionItemPropertyType(), o);
                if (v != null) {
                    for (Object id : (List<?>) v) {
                        rows.addNew().rawValues().put("fbasedataid", id);
                    }
                }
                o.rawValues().put(name, rows);
            } else if (raw.containsKey(name)) {
                o.rawValues().put(name, v);
            }
        }
        return o;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> castRow(Object r) {
        return (Map<String, Object>) r;
    }

    private Map<String, Object> toRaw(DynamicObject o) {
        Map<String, Object> raw = new LinkedHashMap<>();
        DynamicObjectType type = o.getDataEntityType();
        for (Map.Entry<String, Object> e : o.rawValues().entrySet()) {
            DynamicProperty p = type.getProperty(e.getKey());
            Object v = e.getValue();
            if (p == null) {
                continue;
            }
            if (p instanceof EntryProp) {
                List<Map<String, Object>> rows = new ArrayList<>();
                int seq = 0;
                for (DynamicObject row : (Collection<DynamicObject>) v) {
                    if (row.getLong("id") == 0) {
                        row.set("id", newId());
                    }
                    Map<String, Object> r = toRaw(row);
                    if (!row.rawValues().containsKey("seq")) {
                        r.put("seq", seq);
                    }
                    seq++;
                    rows.add(r);
                }
                raw.put(e.getKey(), rows);
            } else if (p instanceof MulBasedataProp) {
                List<Object> ids = new ArrayList<>();
                for (DynamicObject row : (Collection<DynamicObject>) v) {
                    Object id = row.get("fbasedataid");
                    id = id instanceof DynamicObject ? ((DynamicObject) id).getPkValue() : id;
                    if (id != null) {
                        ids.add(id);
                    }
                }
                raw.put(e.getKey(), ids);
            } else if (v instanceof DynamicObject) {
                raw.put(e.getKey(), ((DynamicObject) v).getPkValue());
            } else {
                raw.put(e.getKey(), v);
            }
        }
        return raw;
    }

    // ---- loads and saves -----------------------------------------------------------------------

    public synchronized DynamicObject load(String entity, Object pk) {
        Map<String, Object> raw = table(entity).get(Values.toPk(pk));
        return raw == null ? null : toObject(Meta.type(entity), raw);
    }

    /** A referenced row, or a row holding only its pk when the store has none. */
    public synchronized DynamicObject reference(String entity, Object pk) {
        DynamicObject o = load(entity, pk);
        if (o == null) {
            o = new DynamicObject(Meta.type(entity));
            o.rawValues().put("id", pk);
        }
        return o;
    }

    public synchronized Object save(DynamicObject o) {
        Object id = o.getPkValue();
        if (id == null || Long.valueOf(0L).equals(id)) {
            id = newId();
            o.set("id", id);
        }
        LinkedHashMap<Object, Map<String, Object>> table = tables.computeIfAbsent(o.getDataEntityType().getTable(),
                k -> new LinkedHashMap<>());
        Map<String, Object> raw = new LinkedHashMap<>();
        Map<String, Object> old = table.get(id);
        if (old != null) {
            raw.putAll(old);
        }
        raw.putAll(toRaw(o));
        raw.put("id", id);
        // a row of a table shared by several entities remembers the entity it was created as
        raw.putIfAbsent(ENTITY, o.getDataEntityType().getName());
        table.put(id, raw);
        return id;
    }

    public synchronized List<DynamicObject> loadAll(String entity, QFilter[] filters) {
        List<DynamicObject> list = new ArrayList<>();
        for (Map<String, Object> raw : rows(entity, filters)) {
            list.add(toObject(Meta.type(entity), raw));
        }
        return list;
    }

    public synchronized int delete(String entity, QFilter[] filters) {
        List<Map<String, Object>> rows = rows(entity, filters);
        for (Map<String, Object> raw : rows) {
            table(entity).remove(raw.get("id"));
        }
        return rows.size();
    }

    public synchronized List<Map<String, Object>> rows(String entity, QFilter[] filters) {
        DynamicObjectType type = Meta.type(entity);
        boolean shared = !type.getTable().equals(entity);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> raw : table(entity).values()) {
            if ((!shared || entity.equals(raw.get(ENTITY))) && matches(type, raw, filters)) {
                out.add(raw);
            }
        }
        return out;
    }

    /** Flat rows keyed by the select strings ("a.b as c" keys c); references come as pks. */
    public synchronized DynamicObjectCollection query(String entity, String select, QFilter[] filters, String orderBy) {
        DynamicObjectType type = Meta.type(entity);
        List<Map<String, Object>> rows = rows(entity, filters);
        sort(type, rows, orderBy);
        DynamicObjectCollection out = new DynamicObjectCollection(DynamicObjectType.dynamic(entity), null);
        for (Map<String, Object> raw : rows) {
            // a path through a multi-basedata field or an entry gives one flat row per value
            Map<String, List<Object>> values = new LinkedHashMap<>();
            int count = 1;
            for (String item : select.split(",")) {
                String[] f = splitAlias(item);
                if (f == null) {
                    continue;
                }
                List<Object> vals = resolve(type, raw, f[0]);
                values.put(f[1], vals);
                count = Math.max(count, vals.size());
            }
            for (int i = 0; i < count; i++) {
                DynamicObject flat = out.addNew();
                for (Map.Entry<String, List<Object>> v : values.entrySet()) {
                    List<Object> vals = v.getValue();
                    flat.rawValues().put(v.getKey(), vals.isEmpty() ? null : vals.get(i < vals.size() ? i : 0));
                }
            }
        }
        return out;
    }

    /** {path, key} of one select item, or null for an empty one. */
    public static String[] splitAlias(String item) {
        String s = item.trim();
        if (s.isEmpty()) {
            return null;
        }
        String[] parts = s.split("(?i)\\s+as\\s+");
        return parts.length == 2 ? new String[]{parts[0].trim(), parts[1].trim()} : new String[]{s, s};
    }

    private void sort(DynamicObjectType type, List<Map<String, Object>> rows, String orderBy) {
        if (orderBy == null || orderBy.trim().isEmpty()) {
            return;
        }
        Comparator<Map<String, Object>> cmp = null;
        for (String part : orderBy.split(",")) {
            String[] p = part.trim().split("\\s+");
            boolean desc = p.length > 1 && "desc".equalsIgnoreCase(p[1]);
            Comparator<Map<String, Object>> c = (a, b) -> compareNullable(first(type, a, p[0]), first(type, b, p[0]));
            c = desc ? c.reversed() : c;
            cmp = cmp == null ? c : cmp.thenComparing(c);
        }
        rows.sort(cmp);
    }

    private Object first(DynamicObjectType type, Map<String, Object> raw, String path) {
        List<Object> v = resolve(type, raw, path);
        return v.isEmpty() ? null : v.get(0);
    }

    private static int compareNullable(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        return compare(a, b);
    }

    // ---- paths and filters -----------------------------------------------------------------

    public synchronized List<Object> resolve(DynamicObjectType type, Map<String, Object> raw, String path) {
        return resolve(type, raw, path.split("\\."), 0);
    }

    private List<Object> resolve(DynamicObjectType type, Map<String, Object> raw, String[] segs, int i) {
        List<Object> out = new ArrayList<>();
        String seg = segs[i];
        boolean last = i == segs.length - 1;
        DynamicProperty p = type.getProperty(seg);
        Object v = raw.get(seg);
        if (p == null) {
            if (raw.containsKey(seg) || type.isDynamic()) {
                out.add(last ? v : null);
                return out;
            }
            throw new IllegalArgumentException("No field '" + seg + "' in entity " + type.getName());
        }
        if (p instanceof EntryProp) {
            DynamicObjectType rowType = ((EntryProp) p).getDynamicCollectionItemPropertyType();
            for (Object r : v == null ? new ArrayList<>() : (List<?>) v) {
                if (last) {
                    out.add(castRow(r).get("id"));
                } else {
                    out.addAll(resolve(rowType, castRow(r), segs, i + 1));
                }
            }
            return out;
        }
        if (p instanceof MulBasedataProp) {
            List<?> ids = v == null ? new ArrayList<>() : (List<?>) v;
            int next = i + 1;
            if (next < segs.length && "fbasedataid".equals(segs[next])) {
                next++;
            }
            for (Object id : ids) {
                out.addAll(follow(((MulBasedataProp) p).getBaseEntityId(), id, segs, next));
            }
            return out;
        }
        if (p instanceof BasedataProp) {
            out.addAll(follow(((BasedataProp) p).getBaseEntityId(), v, segs, i + 1));
            return out;
        }
        out.add(last ? (raw.containsKey(seg) ? v : p.defaultValue()) : null);
        return out;
    }

    private List<Object> follow(String entity, Object id, String[] segs, int next) {
        List<Object> out = new ArrayList<>();
        if (next >= segs.length || id == null) {
            out.add(id);
            return out;
        }
        Map<String, Object> ref = table(entity).get(id);
        if (ref == null) {
            ref = new HashMap<>();
            ref.put("id", id);
        }
        return resolve(Meta.type(entity), ref, segs, next);
    }

    public boolean matches(DynamicObjectType type, Map<String, Object> raw, QFilter[] filters) {
        if (filters == null) {
            return true;
        }
        for (QFilter f : filters) {
            if (f != null && !matches(type, raw, f)) {
                return false;
            }
        }
        return true;
    }

    /** Whether the filters hold when each filter path reads its values through the given reader. */
    public static boolean matches(QFilter[] filters, java.util.function.Function<String, List<Object>> reader) {
        if (filters != null) {
            for (QFilter f : filters) {
                if (f != null && !matches(f, reader)) {
                    return false;
                }
            }
        }
        return true;
    }

    private static boolean matches(QFilter f, java.util.function.Function<String, List<Object>> reader) {
        boolean result = test(reader.apply(f.getProperty()), f.getCP().trim().toLowerCase(), f.getValue());
        for (Object[] n : f.getNests()) {
            boolean other = matches((QFilter) n[1], reader);
            result = "and".equals(n[0]) ? result && other : result || other;
        }
        return result;
    }

    private boolean matches(DynamicObjectType type, Map<String, Object> raw, QFilter f) {
        boolean result = test(resolve(type, raw, f.getProperty()), f.getCP().trim().toLowerCase(), f.getValue());
        for (Object[] n : f.getNests()) {
            boolean other = matches(type, raw, (QFilter) n[1]);
            result = "and".equals(n[0]) ? result && other : result || other;
        }
        return result;
    }

    static boolean test(List<Object> values, String cp, Object operand) {
        List<Object> present = new ArrayList<>();
        for (Object v : values) {
            if (v != null && !"".equals(v)) {
                present.add(v);
            }
        }
        if ("is null".equals(cp) || (operand == null && "=".equals(cp))) {
            return present.isEmpty();
        }
        if ("is not null".equals(cp) || (operand == null && "!=".equals(cp))) {
            return !present.isEmpty();
        }
        switch (cp) {
            case "=":
                return present.stream().anyMatch(v -> equal(v, operand));
            case "!=":
            case "<>":
                return present.stream().noneMatch(v -> equal(v, operand));
            case "in":
                return present.stream().anyMatch(v -> operandList(operand).stream().anyMatch(o -> equal(v, o)));
            case "not in":
                return present.stream().noneMatch(v -> operandList(operand).stream().anyMatch(o -> equal(v, o)));
            case "like":
                String pattern = String.valueOf(operand).replace("%", ".*").replace("_", ".");
                return present.stream().anyMatch(v -> String.valueOf(v).matches(pattern));
            case ">":
                return present.stream().anyMatch(v -> compare(v, operand) > 0);
            case ">=":
                return present.stream().anyMatch(v -> compare(v, operand) >= 0);
            case "<":
                return present.stream().anyMatch(v -> compare(v, operand) < 0);
            case "<=":
                return present.stream().anyMatch(v -> compare(v, operand) <= 0);
            default:
                throw new IllegalArgumentException("Unknown compare: " + cp);
        }
    }

    private static List<Object> operandList(Object operand) {
        List<Object> list = new ArrayList<>();
        if (operand instanceof Collection) {
            list.addAll((Collection<?>) operand);
        } else if (operand instanceof Object[]) {
            list.addAll(java.util.Arrays.asList((Object[]) operand));
        } else if (operand instanceof long[]) {
            for (long l : (long[]) operand) {
                list.add(l);
            }
        } else {
            list.add(operand);
        }
        return list;
    }

    static Object norm(Object v) {
        if (v instanceof DynamicObject) {
            v = ((DynamicObject) v).getPkValue();
        }
        if (v instanceof Boolean) {
            return (Boolean) v ? "1" : "0";
        }
        if ("true".equals(v)) {
            return "1";
        }
        if ("false".equals(v)) {
            return "0";
        }
        if (v instanceof Number) {
            return new BigDecimal(v.toString()).stripTrailingZeros().toPlainString();
        }
        if (v instanceof Date) {
            return "D" + ((Date) v).getTime();
        }
        return v == null ? null : v.toString();
    }

    public static boolean equal(Object a, Object b) {
        Object x = norm(a);
        Object y = norm(b);
        return x == null ? y == null : x.equals(y);
    }

    static int compare(Object a, Object b) {
        if (a instanceof Date || b instanceof Date) {
            return Values.toDate(a).compareTo(Values.toDate(b));
        }
        if (a instanceof Number || b instanceof Number) {
            return Values.toDecimal(a).compareTo(Values.toDecimal(b));
        }
        return String.valueOf(a).compareTo(String.valueOf(b));
    }

    // ---- transactions --------------------------------------------------------------------------

    /** A copy of every table, for a transaction that may roll back. */
    public synchronized Object snapshot() {
        Map<String, LinkedHashMap<Object, Map<String, Object>>> copy = new HashMap<>();
        for (Map.Entry<String, LinkedHashMap<Object, Map<String, Object>>> t : tables.entrySet()) {
            LinkedHashMap<Object, Map<String, Object>> rows = new LinkedHashMap<>();
            for (Map.Entry<Object, Map<String, Object>> r : t.getValue().entrySet()) {
                rows.put(r.getKey(), new LinkedHashMap<>(r.getValue()));
            }
            copy.put(t.getKey(), rows);
        }
        return copy;
    }

    @SuppressWarnings("unchecked")
    public synchronized void restore(Object snapshot) {
        tables = (Map<String, LinkedHashMap<Object, Map<String, Object>>>) snapshot;
    }

    public synchronized List<String> tableNames() {
        return new ArrayList<>(tables.keySet());
    }
}
