/*
 * Stores editor tip and notice flags as booleans in the private "edit_module" SharedPreferences
 * file; every getter defaults to false when the key is absent. Each setter/getter pair shares one
 * key, and each setter opens its own editor.
 */
package us.renbenix.april.module.edit.mark;

import android.content.Context;
import android.content.SharedPreferences;

public class EditPrefs {
    public static void setClickPhotoToast(Context context, boolean close) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        // The close argument is stored as given under this key.
        editor.putBoolean("is_click_photo_toast", close);
        editor.apply();
    }

    public static boolean isClickPhotoToast(Context context) {
        return getPrefs(context).getBoolean("is_click_photo_toast", false);
    }

    public static void setDragPhotoToast(Context context, boolean close) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putBoolean("is_drag_photo_toast", close);
        editor.apply();
    }

    public static boolean isDragPhotoToast(Context context) {
        return getPrefs(context).getBoolean("is_drag_photo_toast", false);
    }

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("edit_module", Context.MODE_PRIVATE);
    }

    public static void setSpliceBackNoticeDisabled(Context context, boolean disabled) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putBoolean("is_splice_back_notice_disable", disabled);
        // commit writes synchronously on the calling thread, whereas the other setters use
        // asynchronous apply.
        editor.commit();
    }

    public static boolean isSpliceBackNoticeDisabled(Context context) {
        return getPrefs(context).getBoolean("is_splice_back_notice_disable", false);
    }
}
