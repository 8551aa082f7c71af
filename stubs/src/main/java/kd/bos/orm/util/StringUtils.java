// Stand-in for the host's ORM string helpers: empty means null or no characters.
package kd.bos.orm.util;

public class StringUtils {
    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
