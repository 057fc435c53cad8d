/*
 * Exposes a static layout name through getLayout, which returns layoutName, initialized to
 * "layout".
 */
package us.renbenix.april.appbase.util;

public class LayoutConfig {

    private static String layoutName = "layout";

    public static String getLayout() {
        return layoutName;
    }

    public static void setLayout(String name) {
    }

    public static void setLayoutWithArgs(String layoutName, String... includeList) {
    }
}
