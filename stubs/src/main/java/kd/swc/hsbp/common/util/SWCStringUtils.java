// Stand-in for the host's SWCStringUtils: null-safe string tests.
package kd.swc.hsbp.common.util;

public class SWCStringUtils {
    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    public static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
