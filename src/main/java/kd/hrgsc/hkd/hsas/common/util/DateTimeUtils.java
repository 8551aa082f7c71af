/*
 * Date helpers for the HK tax year and for file names. The HK tax year runs from 1 April to
 * 31 March of the next year, so getAprilFirst and getNextYearMarchLastDay give the two bounds of
 * the tax year that starts in the given date's calendar year. Both work in the default time zone,
 * return midnight (00:00:00.000) of the bound day and return null for a null date.
 */
package kd.hrgsc.hkd.hsas.common.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期时间工具类
 */
public final class DateTimeUtils {

    private DateTimeUtils() {
    }

    /**
     * 取指定日期所在年份的4月1日 00:00:00.000
     *
     * @param date 日期
     * @return 当年4月1日，date为null时返回null
     */
    public static Date getAprilFirst(Date date) {
        if (date == null) {
            return null;
        }
        return dayOfYear(date, 0, Calendar.APRIL, 1);
    }

    /**
     * 取指定日期所在年份的下一年3月31日 00:00:00.000
     *
     * @param date 日期
     * @return 下一年3月31日，date为null时返回null
     */
    public static Date getNextYearMarchLastDay(Date date) {
        if (date == null) {
            return null;
        }
        return dayOfYear(date, 1, Calendar.MARCH, 31);
    }

    /**
     * 按指定格式返回当前日期
     *
     * @param pattern 日期格式，如 yyyyMMdd
     * @return 格式化后的当前日期
     */
    public static String getCurrentDate(String pattern) {
        // SimpleDateFormat is not thread-safe, so a new one is made for each call.
        return new SimpleDateFormat(pattern).format(new Date());
    }

    /**
     * Midnight of the given month and day in the date's year plus yearOffset.
     */
    private static Date dayOfYear(Date date, int yearOffset, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int year = calendar.get(Calendar.YEAR) + yearOffset;
        calendar.clear();
        calendar.set(year, month, day, 0, 0, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }
}
