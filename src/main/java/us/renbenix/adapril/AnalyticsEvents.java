/*
 * Groups public static string values for ad position ids, SDK init keys, an app id and a home
 * event name; none are final, so any code may reassign them.
 */
package us.renbenix.adapril;

public class AnalyticsEvents {

    public static String globalPosId = "Puzzle_global";
    public static String puzzle003PosId = "Puzzle_003";

    public static String puzzle004PosId = "Puzzle_004";

    public static String gdtInitKey = "init_gdt";

    public static String infomobiInitKey = "init_infomobi";

    public static String gdtAppId = "YOUR_GDT_APP_ID";

    public static String HOME = "april_home";

}
