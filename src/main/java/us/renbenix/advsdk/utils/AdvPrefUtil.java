/*
 * Process-wide key-value store for the ad SDK, forwarding every put and get to an IDataSave backed
 * by MyPreferencesDatabase.
 */
package us.renbenix.advsdk.utils;

import android.content.Context;

import us.renbenix.advsdk.database.MyPreferencesDatabase;
import us.renbenix.advsdk.iinterface.IDataSave;

/**
 * 广告 SDK 的本地存储（PgAdvManager.initConfig 时绑定 Context）
 */
public class AdvPrefUtil {
    private static final AdvPrefUtil instance = new AdvPrefUtil();
    /**
     * Until init runs, calls go to an instance built with a null context.
     */
    private IDataSave dataSave = new MyPreferencesDatabase(null);

    public static AdvPrefUtil getInstance() {
        return instance;
    }

    public void init(Context context) {
        // Uses the application context so the store does not hold on to an Activity; calling init
        // again swaps in a fresh instance.
        dataSave = new MyPreferencesDatabase(context.getApplicationContext());
    }

    public void putLong(String key, long value) {
        dataSave.putDataLong(key, value);
    }

    public long getLong(String key, long defValue) {
        return dataSave.getDataLong(key, defValue);
    }

    public void putString(String key, String value) {
        dataSave.putDataString(key, value);
    }

    public String getString(String key, String defValue) {
        return dataSave.getDataString(key, defValue);
    }
}
