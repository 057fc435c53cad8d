/*
 * Persists a single int, the install tree version, in the app-private SharedPreferences file
 * "pg_poster". A read before any save returns 0.
 */
package us.renbenix.resource.poster.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PosterPreferences {
    public static final String FILE_NAME = "pg_poster";

    private static final String INSTALL_TREE_VERSION = "install_tree_version";

    public static int getInstallTreeVersion(Context context) {
        SharedPreferences preferences = getSharedPreferences(context);
        return preferences.getInt(INSTALL_TREE_VERSION, 0);
    }

    public static void saveInstallTreeVersion(Context context, int version) {
        SharedPreferences preferences = getSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(INSTALL_TREE_VERSION, version);
        // apply updates the in-memory value immediately and writes to disk in the background,
        // without reporting failures.
        editor.apply();
    }

    private static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(FILE_NAME,Context.MODE_PRIVATE);
    }

}
