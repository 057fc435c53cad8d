/*
 * Reads and writes one long stored under "pull_poster_time" in the private "poster_module"
 * SharedPreferences. Reading returns 0 when nothing has been saved.
 */
package us.renbenix.april.poster;

import android.content.Context;
import android.content.SharedPreferences;

public class PosterPrefs {
    public static long getPullPosterTime(Context context) {
        return getPrefs(context).getLong("pull_poster_time", 0L);
    }

    public static void setPullPosterTime(Context context, long time) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putLong("pull_poster_time", time);
        // apply writes in the background without blocking the caller, unlike commit.
        editor.apply();
    }

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("poster_module", Context.MODE_PRIVATE);
    }
}
