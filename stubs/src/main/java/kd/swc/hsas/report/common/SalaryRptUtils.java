// Stand-in for the host's SalaryRptUtils: the first day of a month relative to a date.
package kd.swc.hsas.report.common;

import java.util.Calendar;
import java.util.Date;

public final class SalaryRptUtils {
    private SalaryRptUtils() {
    }

    /** The 1st of (the date's month + monthOffset) at 00:00. */
    public static Date getMonthFirstDay(Date date, int monthOffset) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.MONTH, monthOffset);
        return c.getTime();
    }
}
