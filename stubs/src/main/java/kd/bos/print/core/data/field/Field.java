// Stand-in for the host's print field: one value of a print data row.
package kd.bos.print.core.data.field;

public class Field {
    public Object getValue() {
        return null;
    }
}
