// Stand-in for the host's query-entity service: rows of the query's main entity joined with its joined entities;
// a column or filter path "<joined entity>.<path>" reads the joined row, any other a path of the main entity.
package kd.hr.hbp.business.servicehelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.algo.DataSet;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.QueryEntityType;
import kd.bos.orm.query.QFilter;
import standin.Rows;
import standin.Store;

public class HRQueryEntityHelper {
    private static final HRQueryEntityHelper INSTANCE = new HRQueryEntityHelper();

    public static HRQueryEntityHelper getInstance() {
        return INSTANCE;
    }

    public DataSet getQueryDataSet(QueryEntityType queryEntityType, String selectFields, QFilter[] filters, String orderBy) {
        Store store = Store.current();
        String main = queryEntityType.getEntityName();
        MainEntityType mainType = EntityMetadataCache.getDataEntityType(main);
        List<String[]> items = new ArrayList<>();
        List<String> columns = new ArrayList<>();
        for (String item : selectFields.split(",")) {
            String[] f = Store.splitAlias(item);
            if (f != null && !columns.contains(f[1])) {
                items.add(f);
                columns.add(f[1]);
            }
        }
        Rows out = new Rows(columns);
        for (Map<String, Object> raw : rows(store, queryEntityType, mainType, filters, orderBy)) {
            Map<String, Object> values = new LinkedHashMap<>();
            for (String[] f : items) {
                values.put(f[1], read(store, queryEntityType, mainType, raw, f[0]));
            }
            out.add(values);
        }
        return out;
    }

    /** The pks of the main entity's rows that match the filters (paths through the joins too), in orderBy order. */
    public List<Object> queryAllPkByKSql(QueryEntityType queryEntityType, QFilter[] filters, String orderBy) {
        Store store = Store.current();
        MainEntityType mainType = EntityMetadataCache.getDataEntityType(queryEntityType.getEntityName());
        List<Object> pks = new ArrayList<>();
        for (Map<String, Object> raw : rows(store, queryEntityType, mainType, filters, orderBy)) {
            pks.add(raw.get("id"));
        }
        return pks;
    }

    /** Main rows whose filters hold, a path "<join alias>.<path>" read on the joined row; sorted by "path [DESC],...". */
    private static List<Map<String, Object>> rows(Store store, QueryEntityType q, MainEntityType mainType, QFilter[] filters,
                                                  String orderBy) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> raw : store.rows(q.getEntityName(), null)) {
            if (Store.matches(filters, path -> readAll(store, q, mainType, raw, path))) {
                out.add(raw);
            }
        }
        if (orderBy != null && !orderBy.trim().isEmpty()) {
            java.util.Comparator<Map<String, Object>> cmp = null;
            for (String part : orderBy.split(",")) {
                String[] p = part.trim().split("\\s+");
                java.util.Comparator<Map<String, Object>> c = java.util.Comparator.comparing(
                        (Map<String, Object> r) -> (Comparable) sortable(read(store, q, mainType, r, p[0])),
                        java.util.Comparator.nullsFirst(java.util.Comparator.naturalOrder()));
                c = p.length > 1 && "desc".equalsIgnoreCase(p[1]) ? c.reversed() : c;
                cmp = cmp == null ? c : cmp.thenComparing(c);
            }
            out.sort(cmp);
        }
        return out;
    }

    private static Object sortable(Object v) {
        if (v instanceof Number) {
            return new java.math.BigDecimal(v.toString());
        }
        return v == null || v instanceof Comparable ? v : v.toString();
    }

    private static Object read(Store store, QueryEntityType q, MainEntityType mainType, Map<String, Object> raw, String path) {
        List<Object> v = readAll(store, q, mainType, raw, path);
        return v.isEmpty() ? null : v.get(0);
    }

    private static List<Object> readAll(Store store, QueryEntityType q, MainEntityType mainType, Map<String, Object> raw, String path) {
        for (Map.Entry<String, String[]> join : q.getJoins().entrySet()) {
            String alias = join.getKey();
            if (path.startsWith(alias + ".")) {
                String[] j = join.getValue();
                List<Object> keys = store.resolve(mainType, raw, j[1]);
                Object key = keys.isEmpty() ? null : keys.get(0);
                if (key == null) {
                    return new ArrayList<>();
                }
                String to = j[2] == null ? "id" : j[2];
                List<Map<String, Object>> joined = store.rows(j[0], new QFilter[]{new QFilter(to, "=", key)});
                if (joined.isEmpty()) {
                    return new ArrayList<>();
                }
                return store.resolve(EntityMetadataCache.getDataEntityType(j[0]), joined.get(0),
                        path.substring(alias.length() + 1));
            }
        }
        return store.resolve(mainType, raw, path);
    }
}
