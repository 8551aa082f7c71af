// Stand-in for the host's salary-report service: the report column type of each data-type show type.
package kd.swc.hsas.business.salaryrpt;

import java.util.HashMap;
import java.util.Map;

public class SalaryRptService {
    private static final Map<String, String> RLS = new HashMap<>();

    static {
        // show types of hsbs_datatype (stand-in metadata) and the column types they give
        RLS.put("amount", "amount");
        RLS.put("decimal", "decimal");
        RLS.put("integer", "integer");
        RLS.put("text", "text");
        RLS.put("date", "date");
    }

    public static Map<String, String> getRlsMap() {
        return RLS;
    }
}
