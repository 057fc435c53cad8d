/*
 * Reads and writes two module settings in a private preferences file: the preview toast flag and
 * the photo quality chosen for sharing.
 */
package us.renbenix.april.module;

import android.content.Context;
import android.content.SharedPreferences;

import us.renbenix.april.module.share.Quality;

public class PuzzlePreferences {

    public static void setPreviewToastShown(Context context, boolean show) {
        SharedPreferences preferences = getPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("is_show_preview_toast", show);
        editor.apply();
    }

    public static boolean isPreviewToastShown(Context context) {
        SharedPreferences preferences = getPreferences(context);
        // Defaults to false, so the flag reads as unset until setPreviewToastShown stores true.
        return preferences.getBoolean("is_show_preview_toast", false);
    }

    public static void setPhotoQuality(Context context, Quality quality) {
        SharedPreferences preferences = getPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        // Quality is stored as its int value, and getPhotoQuality maps it back through
        // Quality.get.
        editor.putInt("share_photo_quality", quality.getValue());
        editor.apply();
    }

    public static Quality getPhotoQuality(Context context) {
        SharedPreferences preferences = getPreferences(context);
        // With nothing stored, the HIGH value is used, so a fresh install reports HIGH quality.
        int value = preferences.getInt("share_photo_quality", Quality.HIGH.getValue());
        return Quality.get(value);
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("puzzle_module", Context.MODE_PRIVATE);
    }
}
