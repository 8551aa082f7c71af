// Stand-in for the host's config-client string helpers: empty means null or a text of length 0.
package kd.bos.config.client.util;

public class StringUtils {
    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }
}
