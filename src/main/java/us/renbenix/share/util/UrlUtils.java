/*
 * Small static helpers for path and URL strings.
 */
package us.renbenix.share.util;

public class UrlUtils {
    
    private static final String FILE_PREFIX = "file://";
    
    public static String removeFilePrefix(String path) {
        if (path != null) {
            if (path.startsWith(FILE_PREFIX)) {
                return path.substring(FILE_PREFIX.length(), path.length());
            } else {
                return path;
            }
        }
        else {
            return null;
        }
    }
    
    
    /**
     * The check is case-sensitive and url must not be null.
     */
    public static boolean isHttpUrl(String url) {
        return url.startsWith("http://") || url.startsWith("https://");
    }
    
    
}
