// Stand-in for the host's print date field: a date value.
package kd.bos.print.core.data.field;

import java.util.Date;

public class DateTimeField extends Field {
    private final Date value;

    public DateTimeField(Date value) {
        this.value = value;
    }

    @Override
    public Date getValue() {
        return value;
    }
}
