// Stand-in for the host's query-entity service: rows of the query's main entity joined with its joined entities;
// a column "<joined entity>.<path>" reads the joined row, any other column a path of the main entity.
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
        for (Map<String, Object> raw : store.rows(main, filters)) {
            Map<String, Object> values = new LinkedHashMap<>();
            for (String[] f : items) {
                values.put(f[1], read(store, queryEntityType, mainType, raw, f[0]));
            }
            out.add(values);
        }
        return out;
    }

    private static Object read(Store store, QueryEntityType q, MainEntityType mainType, Map<String, Object> raw, String path) {
        for (Map.Entry<String, String[]> join : q.getJoins().entrySet()) {
            String alias = join.getKey();
            if (path.startsWith(alias + ".")) {
                String[] j = join.getValue();
                List<Object> keys = store.resolve(mainType, raw, j[1]);
                Object key = keys.isEmpty() ? null : keys.get(0);
                if (key == null) {
                    return null;
                }
                String to = j[2] == null ? "id" : j[2];
                List<Map<String, Object>> joined = store.rows(j[0], new QFilter[]{new QFilter(to, "=", key)});
                if (joined.isEmpty()) {
                    return null;
                }
                List<Object> v = store.resolve(EntityMetadataCache.getDataEntityType(j[0]), joined.get(0),
                        path.substring(alias.length() + 1));
                return v.isEmpty() ? null : v.get(0);
            }
        }
        List<Object> v = store.resolve(mainType, raw, path);
        return v.isEmpty() ? null : v.get(0);
    }
}
