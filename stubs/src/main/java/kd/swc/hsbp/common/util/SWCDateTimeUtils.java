// Stand-in for the host's date helpers: an inclusive overlap test of two periods (a missing end is open-ended).
package kd.swc.hsbp.common.util;

import java.util.Date;

public class SWCDateTimeUtils {
    public static boolean isDateRangeOverlap(Date start1, Date end1, Date start2, Date end2) {
        boolean firstStartsInTime = start1 == null || end2 == null || !start1.after(end2);
        boolean secondStartsInTime = start2 == null || end1 == null || !start2.after(end1);
        return firstStartsInTime && secondStartsInTime;
    }

    /** The date moved by whole years (calendar arithmetic, time of day kept). */
    public static Date addYear(Date date, int years) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.setTime(date);
        c.add(java.util.Calendar.YEAR, years);
        return c.getTime();
    }

    /** The date as text in the pattern (SimpleDateFormat). */
    public static String format(Date date, String pattern) {
        return new java.text.SimpleDateFormat(pattern).format(date);
    }

    /** The date moved by whole months (calendar arithmetic, the day capped at the month's end). */
    public static Date addMonth(Date date, int months) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.setTime(date);
        c.add(java.util.Calendar.MONTH, months);
        return c.getTime();
    }

    /** The date moved by whole days. */
    public static Date addDay(Date date, int days) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.setTime(date);
        c.add(java.util.Calendar.DAY_OF_MONTH, days);
        return c.getTime();
    }
}
