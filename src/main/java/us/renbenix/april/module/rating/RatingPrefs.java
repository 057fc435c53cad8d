/*
 * Persists the rating prompt state in a private preferences file: save count, ignore count, last
 * ignore time, and the version code that was rated. initIfNeeded wipes all of it whenever the
 * app's version code differs from the one it last initialized for, so each new version starts the
 * prompt cycle again.
 */
package us.renbenix.april.module.rating;

import android.content.Context;
import android.content.SharedPreferences;

public class RatingPrefs {

    public static void initIfNeeded(Context context) {
        int versionCode = StoreLauncher.getVersionCode(context);
        SharedPreferences preferences = getPreferences(context);
        int initCode = preferences.getInt("rating_init_code", -1);
        // On first run the stored code is -1, so a fresh install is initialized too, and resetting
        // the rated version to -1 clears any earlier rating.
        if (initCode != versionCode) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("rating_init_code", versionCode);
            editor.putInt("rating_save_count", 0);
            editor.putInt("rating_version_code", -1);
            editor.putInt("rating_ignore_count", 0);
            editor.putLong("rating_ignore_time", 0);
            // apply writes to disk asynchronously but updates the in-memory values at once, so
            // reads right after see the new values.
            editor.apply();
        }
    }

    public static void saveVersionCode(Context context) {
        int versionCode = StoreLauncher.getVersionCode(context);
        SharedPreferences preferences = getPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("rating_version_code", versionCode);
        editor.apply();
    }

    public static boolean isCurrentVersionRated(Context context) {
        int versionCode = StoreLauncher.getVersionCode(context);
        int lastVersionCode = getPreferences(context).getInt("rating_version_code", -1);
        // True only when saveVersionCode ran under the same version code.
        return versionCode == lastVersionCode;
    }

    public static void saveIgnoreTime(Context context) {
        SharedPreferences preferences = getPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        // Wall-clock milliseconds, which RatingManager compares against the current time.
        editor.putLong("rating_ignore_time", System.currentTimeMillis());
        editor.apply();
    }

    public static long getIgnoreTime(Context context) {
        // Returns 0 when no ignore has been recorded.
        return getPreferences(context).getLong("rating_ignore_time", 0);
    }

    public static void incrementIgnoreCount(Context context) {
        SharedPreferences preferences = getPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        int ignoreCount = preferences.getInt("rating_ignore_count", 0);
        editor.putInt("rating_ignore_count", ignoreCount + 1);
        editor.apply();
    }

    public static int getIgnoreCount(Context context) {
        return getPreferences(context).getInt("rating_ignore_count", 0);
    }

    public static void incrementSaveCount(Context context) {
        SharedPreferences preferences = getPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        int saveCount = preferences.getInt("rating_save_count", 0);
        editor.putInt("rating_save_count", saveCount + 1);
        editor.apply();
    }

    public static int getSaveCount(Context context) {
        return getPreferences(context).getInt("rating_save_count", 0);
    }

    /**
     * Called on each ignore, so the next prompt counts saves from zero.
     */
    public static void resetSaveCount(Context context) {
        SharedPreferences preferences = getPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("rating_save_count", 0);
        editor.apply();
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("rating_preferences", Context.MODE_PRIVATE);
    }

}
