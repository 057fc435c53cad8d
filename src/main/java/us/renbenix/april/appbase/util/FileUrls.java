/*
 * Prefixes paths to form file and asset URLs, without escaping or slash checks.
 */
package us.renbenix.april.appbase.util;

public class FileUrls {

    public static String toFileUrl(String path) {
        return "file://" + path;
    }
    public static String toAssetUrl(String assetPath) {
        return "file:///android_asset/" + assetPath;
    }
}
