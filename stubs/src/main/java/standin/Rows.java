// Part of the host stand-in: a data set held in memory, its rows keyed by column name (standin for kd.bos.algo).
package standin;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.algo.Algo;
import kd.bos.algo.CacheHint;
import kd.bos.algo.CachedDataSet;
import kd.bos.algo.DataSet;
import kd.bos.algo.DataType;
import kd.bos.algo.Field;
import kd.bos.algo.HashJoinDataSet;
import kd.bos.algo.HashTable;
import kd.bos.algo.Row;
import kd.bos.algo.RowMeta;

public class Rows implements DataSet {
    private final List<String> columns;
    private final List<Row> rows = new ArrayList<>();
    /** The typed columns; null for rows built by name only (their columns are of any type). */
    private RowMeta meta;
    private int cursor;

    public Rows(List<String> columns) {
        this.columns = columns;
    }

    /** Rows of value arrays in the meta's column order, each value converted to its column's type. */
    public Rows(RowMeta meta, Collection<Object[]> values) {
        this(new ArrayList<>(Arrays.asList(meta.getFieldNames())));
        this.meta = meta;
        DataType[] types = meta.getDataTypes();
        if (values != null) {
            for (Object[] v : values) {
                Map<String, Object> m = new LinkedHashMap<>();
                for (int i = 0; i < types.length; i++) {
                    m.put(columns.get(i), types[i].convert(v != null && i < v.length ? v[i] : null));
                }
                add(m);
            }
        }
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

    // ---- the data-set operations (kd.bos.algo.DataSet) ---------------------------------------

    @Override
    public RowMeta getRowMeta() {
        if (meta == null) {
            Field[] fields = new Field[columns.size()];
            for (int i = 0; i < fields.length; i++) {
                fields[i] = new Field(columns.get(i), DataType.AnyType);
            }
            return new RowMeta(fields);
        }
        return meta;
    }

    @Override
    public boolean hasNext() {
        return cursor < rows.size();
    }

    @Override
    public Row next() {
        if (!hasNext()) {
            throw new java.util.NoSuchElementException();
        }
        return rows.get(cursor++);
    }

    /** A row's values in column order. */
    private Object[] values(Row row) {
        Object[] v = new Object[columns.size()];
        for (int i = 0; i < v.length; i++) {
            v[i] = row.get(i);
        }
        return v;
    }

    private List<Object[]> allValues() {
        List<Object[]> all = new ArrayList<>();
        for (Row row : rows) {
            all.add(values(row));
        }
        return all;
    }

    private Rows with(Field added, List<Object> addedValues) {
        List<Field> fields = new ArrayList<>(Arrays.asList(getRowMeta().getFields()));
        fields.add(added);
        List<Object[]> all = new ArrayList<>();
        for (int r = 0; r < rows.size(); r++) {
            Object[] v = Arrays.copyOf(values(rows.get(r)), columns.size() + 1);
            v[columns.size()] = addedValues.get(r);
            all.add(v);
        }
        return new Rows(new RowMeta(fields.toArray(new Field[0])), all);
    }

    @Override
    public DataSet addField(String expression, String alias) {
        RowMeta m = getRowMeta();
        List<Object> added = new ArrayList<>();
        for (Row row : rows) {
            added.add(Expr.eval(expression, m, row));
        }
        return with(new Field(alias, Expr.type(expression, m)), added);
    }

    @Override
    public DataSet addBalanceField(String field, String alias) {
        Field f = getRowMeta().getField(field);
        List<Object> added = new ArrayList<>();
        BigDecimal sum = BigDecimal.ZERO;
        for (Row row : rows) {
            BigDecimal v = Values.toDecimal(row.get(f.getName()));
            sum = v == null ? sum : sum.add(v);
            added.add(sum);
        }
        return with(new Field(alias, f.getDataType()), added);
    }

    @Override
    public DataSet removeFields(String... fields) {
        RowMeta m = getRowMeta();
        List<Integer> keep = new ArrayList<>();
        List<Field> kept = new ArrayList<>();
        List<String> removed = new ArrayList<>();
        for (String f : fields) {
            removed.add(m.getField(f).getName());
        }
        for (int i = 0; i < m.getFieldCount(); i++) {
            if (!removed.contains(m.getField(i).getName())) {
                keep.add(i);
                kept.add(m.getField(i));
            }
        }
        List<Object[]> all = new ArrayList<>();
        for (Object[] v : allValues()) {
            Object[] r = new Object[keep.size()];
            for (int i = 0; i < r.length; i++) {
                r[i] = v[keep.get(i)];
            }
            all.add(r);
        }
        return new Rows(new RowMeta(kept.toArray(new Field[0])), all);
    }

    @Override
    public DataSet copy() {
        return new Rows(getRowMeta(), allValues());
    }

    @Override
    public HashTable toHashTable(String keyField) {
        return new HashTable(this, keyField);
    }

    @Override
    public HashJoinDataSet hashJoin(HashTable table, String leftKey, String[] rightFields, boolean leftOuter) {
        return new HashJoinDataSet(this, table, leftKey, rightFields, leftOuter);
    }

    @Override
    public CachedDataSet cache(CacheHint hint) {
        String id = hint.getCacheId() != null ? hint.getCacheId() : "cache_" + Store.current().newId();
        return Algo.putCacheDataSet(new CachedDataSet(id, this));
    }

    /** A join key: equal numbers of any type (1, 1L, 1.0) give the same key. */
    public static Object key(Object v) {
        return Store.norm(v);
    }

    /** The expressions addField understands. */
    static final class Expr {
        private Expr() {
        }

        static Object eval(String expr, RowMeta m, Row row) {
            String e = expr.trim();
            int op = operator(e);
            if (op > 0) {
                return arithmetic(e.charAt(op), eval(e.substring(0, op), m, row), eval(e.substring(op + 1), m, row));
            }
            if (e.length() >= 2 && e.startsWith("'") && e.endsWith("'")) {
                return e.substring(1, e.length() - 1).replace("''", "'");
            }
            if (e.matches("-?\\d+")) {
                return Integer.valueOf(e);
            }
            if (e.matches("-?\\d*\\.\\d+")) {
                return new BigDecimal(e);
            }
            if ("null".equalsIgnoreCase(e)) {
                return null;
            }
            if (e.startsWith("(") && e.endsWith(")")) {
                return eval(e.substring(1, e.length() - 1), m, row);
            }
            String fn = function(e);
            if (fn != null) {
                List<String> args = args(e);
                if ("to_char".equals(fn)) {
                    Object v = eval(args.get(0), m, row);
                    String fmt = args.size() > 1 ? (String) eval(args.get(1), m, row) : null;
                    return v instanceof Date && fmt != null ? new SimpleDateFormat(fmt).format((Date) v) : Values.text(v);
                }
                if ("cast".equals(fn)) {
                    String[] p = args.get(0).split("(?i)\\s+as\\s+");
                    return castType(p[1]).convert(eval(p[0], m, row));
                }
                throw new IllegalArgumentException("Unknown function in expression: " + expr);
            }
            return row.get(m.getField(e).getName());
        }

        static DataType type(String expr, RowMeta m) {
            String e = expr.trim();
            int op = operator(e);
            if (op > 0) {
                DataType a = type(e.substring(0, op), m);
                DataType b = type(e.substring(op + 1), m);
                boolean whole = isWhole(a) && isWhole(b) && e.charAt(op) != '/';
                return whole ? DataType.LongType : DataType.BigDecimalType;
            }
            if (e.startsWith("'")) {
                return DataType.StringType;
            }
            if (e.matches("-?\\d+")) {
                return DataType.IntegerType;
            }
            if (e.matches("-?\\d*\\.\\d+")) {
                return DataType.BigDecimalType;
            }
            if ("null".equalsIgnoreCase(e)) {
                return DataType.AnyType;
            }
            if (e.startsWith("(") && e.endsWith(")")) {
                return type(e.substring(1, e.length() - 1), m);
            }
            String fn = function(e);
            if ("to_char".equals(fn)) {
                return DataType.StringType;
            }
            if ("cast".equals(fn)) {
                return castType(args(e).get(0).split("(?i)\\s+as\\s+")[1]);
            }
            return m.getField(e).getDataType();
        }

        private static boolean isWhole(DataType t) {
            return t == DataType.IntegerType || t == DataType.LongType;
        }

        private static DataType castType(String name) {
            switch (name.trim().toLowerCase()) {
                case "string":
                case "varchar":
                    return DataType.StringType;
                case "int":
                case "integer":
                    return DataType.IntegerType;
                case "long":
                case "bigint":
                    return DataType.LongType;
                case "date":
                    return DataType.DateType;
                default:
                    return DataType.BigDecimalType;
            }
        }

        /** The index of the last top-level + - * or / (+ - before * /), or -1. */
        private static int operator(String e) {
            for (String ops : new String[]{"+-", "*/"}) {
                int depth = 0;
                boolean quoted = false;
                for (int i = e.length() - 1; i > 0; i--) {
                    char c = e.charAt(i);
                    if (c == '\'') {
                        quoted = !quoted;
                    } else if (!quoted && c == ')') {
                        depth++;
                    } else if (!quoted && c == '(') {
                        depth--;
                    } else if (!quoted && depth == 0 && ops.indexOf(c) >= 0
                            && !e.substring(0, i).trim().isEmpty()
                            && "+-*/(,".indexOf(e.substring(0, i).trim().charAt(e.substring(0, i).trim().length() - 1)) < 0) {
                        return i;
                    }
                }
            }
            return -1;
        }

        private static Object arithmetic(char op, Object a, Object b) {
            BigDecimal x = Values.toDecimal(a);
            BigDecimal y = Values.toDecimal(b);
            if (x == null || y == null) {
                return null;
            }
            switch (op) {
                case '+':
                    return x.add(y);
                case '-':
                    return x.subtract(y);
                case '*':
                    return x.multiply(y);
                default:
                    return x.divide(y, 10, RoundingMode.HALF_UP).stripTrailingZeros();
            }
        }

        private static String function(String e) {
            int p = e.indexOf('(');
            return p > 0 && e.endsWith(")") && e.substring(0, p).trim().matches("\\w+")
                    ? e.substring(0, p).trim().toLowerCase() : null;
        }

        /** The top-level comma-separated arguments of f(a, b). */
        private static List<String> args(String e) {
            String inner = e.substring(e.indexOf('(') + 1, e.length() - 1);
            List<String> out = new ArrayList<>();
            int depth = 0;
            boolean quoted = false;
            int start = 0;
            for (int i = 0; i < inner.length(); i++) {
                char c = inner.charAt(i);
                if (c == '\'') {
                    quoted = !quoted;
                } else if (!quoted && c == '(') {
                    depth++;
                } else if (!quoted && c == ')') {
                    depth--;
                } else if (!quoted && depth == 0 && c == ',') {
                    out.add(inner.substring(start, i).trim());
                    start = i + 1;
                }
            }
            out.add(inner.substring(start).trim());
            return out;
        }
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
