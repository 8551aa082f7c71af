// Stand-in for the host's image URL helper: a stored relative image path becomes a full URL of the stand-in's file server.
package kd.swc.hsbp.common.util;

public class SWCImageUrlUtil {
    public static String getImageFullUrl(String path) {
        if (path == null || path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        return "http://localhost/images/" + (path.startsWith("/") ? path.substring(1) : path);
    }
}
