// Part of the host stand-in: value conversions shared by the store, the filters and DynamicObject.
package standin;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;

public final class Values {
    private Values() {
    }

    public static Long toLong(Object v) {
        if (v == null) {
            return null;
        }
        if (v instanceof DynamicObject) {
            return toLong(((DynamicObject) v).getPkValue());
        }
        if (v instanceof Number) {
            return ((Number) v).longValue();
        }
        if (v instanceof Boolean) {
            return (Boolean) v ? 1L : 0L;
        }
        String s = v.toString().trim();
        if (s.isEmpty()) {
            return null;
        }
        return new BigDecimal(s).longValue();
    }

    public static BigDecimal toDecimal(Object v) {
        if (v == null) {
            return null;
        }
        if (v instanceof BigDecimal) {
            return (BigDecimal) v;
        }
        String s = v.toString().trim();
        return s.isEmpty() ? null : new BigDecimal(s);
    }

    public static boolean toBoolean(Object v) {
        if (v == null) {
            return false;
        }
        if (v instanceof Boolean) {
            return (Boolean) v;
        }
        String s = v.toString().trim();
        return "true".equalsIgnoreCase(s) || "1".equals(s);
    }

    public static Date toDate(Object v) {
        if (v == null || v instanceof Date) {
            return (Date) v;
        }
        if (v instanceof Number) {
            return new Date(((Number) v).longValue());
        }
        String s = v.toString().trim();
        if (s.isEmpty()) {
            return null;
        }
        String[] patterns = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd"};
        for (String p : patterns) {
            if (s.length() == p.replace("'", "").length()) {
                try {
                    return new SimpleDateFormat(p).parse(s);
                } catch (ParseException ignored) {
                    // try the next pattern
                }
            }
        }
        throw new IllegalArgumentException("Not a date: " + s);
    }

    /** A reference value: a row's pk (Long, or the text pk of entities such as bos_entityobject). */
    public static Object toPk(Object v) {
        if (v == null || v instanceof DynamicObject) {
            return v;
        }
        if (v instanceof Number) {
            return ((Number) v).longValue();
        }
        String s = v.toString().trim();
        if (s.isEmpty()) {
            return null;
        }
        return s.matches("-?\\d+") ? (Object) Long.valueOf(s) : s;
    }

    public static String text(Object v) {
        if (v == null) {
            return null;
        }
        if (v instanceof BigDecimal) {
            return ((BigDecimal) v).toPlainString();
        }
        if (v instanceof Date) {
            return format((Date) v);
        }
        return v.toString();
    }

    public static String format(Date d) {
        String full = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(d);
        return full.endsWith(" 00:00:00") ? full.substring(0, 10) : full;
    }

    /** What a user sees of a value: a reference by its number (or pk), a date as text, rows by their references. */
    public static String show(Object v) {
        if (v == null) {
            return "null";
        }
        if (v instanceof DynamicObject) {
            DynamicObject o = (DynamicObject) v;
            Object number = o.containsProperty("number") ? o.get("number") : null;
            return number != null ? number.toString() : String.valueOf(o.getPkValue());
        }
        if (v instanceof DynamicObjectCollection) {
            StringBuilder sb = new StringBuilder("[");
            for (DynamicObject row : (DynamicObjectCollection) v) {
                if (sb.length() > 1) {
                    sb.append(", ");
                }
                sb.append(row.containsProperty("fbasedataid") ? show(row.get("fbasedataid")) : String.valueOf(row.getPkValue()));
            }
            return sb.append(']').toString();
        }
        return text(v);
    }
}
