/*
 * Implements IDataSave over a single SharedPreferences file, AD_PREF, opened in multi-process mode
 * when the constructor gets a Context. Each put writes one typed value through an editor and
 * apply; each get returns the stored value or the caller's default. Without a Context every call
 * does nothing or returns the default.
 */
package us.renbenix.advsdk.database;

import android.content.Context;
import android.content.SharedPreferences;

import us.renbenix.advsdk.iinterface.IDataSave;

public class MyPreferencesDatabase implements IDataSave {

    static final String AD_PREF = "sdk_ad_pref";
    private SharedPreferences preferences;

    public MyPreferencesDatabase(Context context) {
        if (null != context) {
            preferences = context.getSharedPreferences(AD_PREF, Context.MODE_MULTI_PROCESS);
        }
    }

    @Override
    public void putDataLong(String key, long value) {
        // Null keys are dropped here, while the getters pass any key, null included, straight to
        // SharedPreferences.
        if (null == preferences || null == key) {
            return;
        }
        SharedPreferences.Editor edit = preferences.edit();
        edit.putLong(key, value);
        // apply updates memory at once and writes to disk in the background, so a following get
        // sees the value even before it is saved.
        edit.apply();
    }

    @Override
    public void putDataString(String key, String value) {
        if (null == preferences || null == key) {
            return;
        }
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString(key, value);
        edit.apply();
    }

    @Override
    public void putDataInt(String key, int value) {
        if (null == preferences || null == key) {
            return;
        }
        SharedPreferences.Editor edit = preferences.edit();
        edit.putInt(key, value);
        edit.apply();
    }

    @Override
    public int getDataInt(String key, int defaultValue) {
        if (null == preferences) {
            return defaultValue;
        }
        return preferences.getInt(key, defaultValue);
    }

    @Override
    public String getDataString(String key, String defaultValue) {
        if (null == preferences) {
            return defaultValue;
        }
        return preferences.getString(key, defaultValue);
    }

    @Override
    public long getDataLong(String key, long defaultValue) {
        if (null == preferences) {
            return defaultValue;
        }
        return preferences.getLong(key, defaultValue);
    }
}
