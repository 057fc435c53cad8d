// Stand-in for Tray's TrayPreferences (net.grandcentrix.tray, not served): the multi-process preferences
// of one module. Here each module is a SharedPreferences file named after it.
package net.grandcentrix.tray;

import android.content.Context;
import android.content.SharedPreferences;

public class TrayPreferences {
    private final SharedPreferences preferences;

    public TrayPreferences(Context context, String module, int version) {
        // Keeps values in a SharedPreferences file per module and version; Tray instead shares
        // them across processes through a ContentProvider.
        preferences = context.getSharedPreferences("tray_" + module + "_v" + version, Context.MODE_PRIVATE);
    }

    public boolean put(String key, int value) {
        return preferences.edit().putInt(key, value).commit();
    }

    public boolean put(String key, long value) {
        return preferences.edit().putLong(key, value).commit();
    }

    public boolean put(String key, String value) {
        return preferences.edit().putString(key, value).commit();
    }

    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }
}
