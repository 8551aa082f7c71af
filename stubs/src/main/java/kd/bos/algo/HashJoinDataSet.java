// Stand-in for the host's hash join: a left data set joined with one or more hash tables on a left key, the chosen
// right columns appended after the selected left columns; finish() builds the joined rows.
package kd.bos.algo;

import java.util.ArrayList;
import java.util.List;

import standin.Rows;

public class HashJoinDataSet {
    private final DataSet left;
    private final List<Object[]> joins = new ArrayList<>();
    private String[] leftFields;

    public HashJoinDataSet(DataSet left, HashTable table, String leftKey, String[] rightFields, boolean leftOuter) {
        this.left = left;
        addHashTable(table, leftKey, rightFields, leftOuter);
    }

    /** Another right side; leftOuter keeps left rows without a match (right columns null), else they are dropped. */
    public HashJoinDataSet addHashTable(HashTable table, String leftKey, String[] rightFields, boolean leftOuter) {
        left.getRowMeta().getField(leftKey);
        for (String f : rightFields) {
            table.getRowMeta().getField(f);
        }
        joins.add(new Object[]{table, leftKey, rightFields.clone(), leftOuter});
        return this;
    }

    public HashJoinDataSet selectLeftFields(String[] fields) {
        this.leftFields = fields.clone();
        return this;
    }

    public DataSet finish() {
        RowMeta leftMeta = left.getRowMeta();
        String[] lf = leftFields != null ? leftFields : leftMeta.getFieldNames();
        List<Field> fields = new ArrayList<>();
        for (String f : lf) {
            fields.add(leftMeta.getField(f));
        }
        for (Object[] j : joins) {
            for (String f : (String[]) j[2]) {
                fields.add(((HashTable) j[0]).getRowMeta().getField(f));
            }
        }
        List<Object[]> out = new ArrayList<>();
        for (Row row : left.copy()) {
            List<Object[]> partial = new ArrayList<>();
            Object[] base = new Object[lf.length];
            for (int i = 0; i < lf.length; i++) {
                base[i] = row.get(lf[i]);
            }
            partial.add(base);
            for (Object[] j : joins) {
                String[] rf = (String[]) j[2];
                List<Row> matches = ((HashTable) j[0]).find(row.get((String) j[1]));
                List<Object[]> next = new ArrayList<>();
                for (Object[] p : partial) {
                    if (matches.isEmpty() && (Boolean) j[3]) {
                        next.add(extend(p, rf.length, null));
                    }
                    for (Row m : matches) {
                        next.add(extend(p, rf.length, m, rf));
                    }
                }
                partial = next;
            }
            out.addAll(partial);
        }
        return new Rows(new RowMeta(fields.toArray(new Field[0])), out);
    }

    private static Object[] extend(Object[] p, int n, Row m, String... rf) {
        Object[] r = java.util.Arrays.copyOf(p, p.length + n);
        for (int i = 0; m != null && i < n; i++) {
            r[p.length + i] = m.get(rf[i]);
        }
        return r;
    }
}
