// Stand-in for the host's print decimal field: a number value (decimals, integers, seq).
package kd.bos.print.core.data.field;

import java.math.BigDecimal;

public class DecimalField extends Field {
    private BigDecimal value;

    public DecimalField() {
    }

    public DecimalField(BigDecimal value) {
        this.value = value;
    }

    @Override
    public BigDecimal getValue() {
        return value;
    }
}
