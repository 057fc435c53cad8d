/*
 * Keeps install bookkeeping in one private SharedPreferences file, always opened through the
 * application context. It stores the version code seen on first launch and one boolean per bundled
 * resource set: databases, fonts, posters, metros and poster upgrade. Every getter reads straight
 * from the file, and every setter writes with apply, so disk writes are asynchronous but later
 * reads in the same process already see them.
 */
package us.renbenix.april.appbase;

import android.content.Context;
import android.content.SharedPreferences;

import us.renbenix.april.appbase.util.AppTools;

/**
 * 安装状态：首次安装的版本号，以及各内置资源是否已安装
 */
public class InstallPrefs {
    private static final String PREFS_NAME = "install_prefs";
    private static final String KEY_INSTALL_VERSION = "install_version_code";
    private static final String KEY_DBS = "dbs_installed";
    private static final String KEY_FONTS = "fonts_installed";
    private static final String KEY_POSTERS = "posters_installed";
    private static final String KEY_METROS = "metros_installed";
    private static final String KEY_POSTER_UPGRADE = "poster_upgraded";

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * @return 首次启动时记录的版本号；从未记录时为 0
     */
    public static int getInstallVersionCode(Context context) {
        return prefs(context).getInt(KEY_INSTALL_VERSION, 0);
    }

    /**
     * 只在第一次启动时记录当前版本号
     */
    public static void initInstallVersion(Context context) {
        SharedPreferences sp = prefs(context);
        // The contains check makes the first recorded value permanent: after an upgrade the old
        // version code stays, and that is what isVersionCurrent compares against.
        if (!sp.contains(KEY_INSTALL_VERSION)) {
            sp.edit().putInt(KEY_INSTALL_VERSION, AppTools.getVersionCode(context)).apply();
        }
    }

    /**
     * @return 安装时的版本即当前版本（不是升级用户）
     */
    public static boolean isVersionCurrent(Context context) {
        // Installed at version 20 and now running 23 gives false; so does a launch where
        // initInstallVersion never ran, since a stored 0 differs from any nonzero version code.
        return getInstallVersionCode(context) == AppTools.getVersionCode(context);
    }

    public static boolean isDbsInstalled(Context context) {
        // Each flag defaults to false, so a flag that was never set reads as not installed.
        return prefs(context).getBoolean(KEY_DBS, false);
    }

    public static void setDbsInstalled(Context context, boolean installed) {
        prefs(context).edit().putBoolean(KEY_DBS, installed).apply();
    }

    public static boolean isFontsInstalled(Context context) {
        return prefs(context).getBoolean(KEY_FONTS, false);
    }

    public static void setFontsInstalled(Context context, boolean installed) {
        prefs(context).edit().putBoolean(KEY_FONTS, installed).apply();
    }

    public static boolean isPostersInstalled(Context context) {
        return prefs(context).getBoolean(KEY_POSTERS, false);
    }

    public static void setPostersInstalled(Context context, boolean installed) {
        prefs(context).edit().putBoolean(KEY_POSTERS, installed).apply();
    }

    public static boolean isMetrosInstalled(Context context) {
        return prefs(context).getBoolean(KEY_METROS, false);
    }

    public static void setMetrosInstalled(Context context, boolean installed) {
        prefs(context).edit().putBoolean(KEY_METROS, installed).apply();
    }

    public static boolean isPosterUpgraded(Context context) {
        return prefs(context).getBoolean(KEY_POSTER_UPGRADE, false);
    }

    public static void setPosterUpgraded(Context context, boolean upgraded) {
        prefs(context).edit().putBoolean(KEY_POSTER_UPGRADE, upgraded).apply();
    }
}
