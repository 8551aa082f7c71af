// Stand-in for the host's string helpers (the same as kd.bos.dataentity.utils.StringUtils).
package kd.bos.util;

public class StringUtils extends kd.bos.dataentity.utils.StringUtils {
}
