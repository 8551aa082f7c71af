// Part of the host stand-in: a data set held in memory, its rows keyed by column name (standin for kd.bos.algo).
package standin;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;

public class Rows implements DataSet {
    private final List<String> columns;
    private final List<Row> rows = new ArrayList<>();

    public Rows(List<String> columns) {
        this.columns = columns;
    }

    public List<String> columns() {
        return columns;
    }

    public List<Row> rows() {
        return rows;
    }

    public void add(Map<String, Object> values) {
        rows.add(new MapRow(columns, values));
    }

    @Override
    public Iterator<Row> iterator() {
        return rows.iterator();
    }

    @Override
    public void close() {
    }

    /** One row: values by column name. */
    public static class MapRow implements Row {
        private final List<String> columns;
        private final Map<String, Object> values;

        public MapRow(List<String> columns, Map<String, Object> values) {
            this.columns = columns;
            this.values = new LinkedHashMap<>(values);
        }

        public Map<String, Object> values() {
            return values;
        }

        private Object value(String name) {
            if (!values.containsKey(name)) {
                throw new IllegalArgumentException("No field '" + name + "' in row " + columns);
            }
            return values.get(name);
        }

        @Override
        public Object get(String name) {
            return value(name);
        }

        @Override
        public Object get(int index) {
            return value(columns.get(index));
        }

        @Override
        public String getString(String name) {
            return Values.text(value(name));
        }

        @Override
        public Long getLong(String name) {
            return Values.toLong(value(name));
        }

        @Override
        public Integer getInteger(String name) {
            Long l = Values.toLong(value(name));
            return l == null ? null : l.intValue();
        }

        @Override
        public BigDecimal getBigDecimal(String name) {
            return Values.toDecimal(value(name));
        }

        @Override
        public Boolean getBoolean(String name) {
            Object v = value(name);
            return v == null ? null : Values.toBoolean(v);
        }

        @Override
        public Date getDate(String name) {
            return Values.toDate(value(name));
        }
    }
}
