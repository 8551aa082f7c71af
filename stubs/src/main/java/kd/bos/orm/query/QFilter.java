// Stand-in for the host's QFilter: a condition on a (dotted) field path, chained with and/or, evaluated by the stand-in's store.
package kd.bos.orm.query;

import java.util.ArrayList;
import java.util.List;

public class QFilter {
    private final String property;
    private final String cp;
    private final Object value;
    /** Chained conditions, folded left to right: A.or(B).and(C) is (A or B) and C. */
    private final List<Object[]> nest = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp;
        this.value = value;
    }

    public String getProperty() {
        return property;
    }

    public String getCP() {
        return cp;
    }

    public Object getValue() {
        return value;
    }

    public List<Object[]> getNests() {
        return nest;
    }

    public QFilter and(String property, String cp, Object value) {
        return and(new QFilter(property, cp, value));
    }

    public QFilter and(QFilter filter) {
        nest.add(new Object[]{"and", filter});
        return this;
    }

    public QFilter or(String property, String cp, Object value) {
        return or(new QFilter(property, cp, value));
    }

    public QFilter or(QFilter filter) {
        nest.add(new Object[]{"or", filter});
        return this;
    }

    public QFilter[] toArray() {
        return new QFilter[]{this};
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(property + " " + cp + " " + standin.Values.text(value));
        for (Object[] n : nest) {
            sb.insert(0, "(").append(") ").append(n[0]).append(" ").append(n[1]);
        }
        return sb.toString();
    }
}
