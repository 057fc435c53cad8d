/*
 * Stores and reads long, int and string values by key in one tray preferences module, and exposes
 * them through IDataSave. Writes go straight to put, while each read returns the caller's default
 * when the key is absent or when the read throws.
 */
package us.renbenix.advsdk.database;

import android.content.Context;

import net.grandcentrix.tray.TrayPreferences;

import us.renbenix.advsdk.iinterface.IDataSave;

/**
 * 基于tray的保存多进程共享数据
 */
public class MyModuleDatabase extends TrayPreferences implements IDataSave {

    private static final String NAME = "tray_database";

    public MyModuleDatabase(Context context) {
        // Version 1 of the module named NAME.
        super(context, NAME, 1);
    }

    @Override
    public void putDataLong(String key, long value) {
        put(key, value);
    }

    @Override
    public void putDataString(String key, String value) {
        put(key, value);
    }

    @Override
    public void putDataInt(String key, int value) {
        put(key, value);
    }

    @Override
    public int getDataInt(String key, int defaultValue) {
        try {
            // Any exception from getInt is caught here, so a read returns defaultValue instead of
            // failing.
            return getInt(key, defaultValue);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    @Override
    public long getDataLong(String key, long defaultValue) {
        try {
            return getLong(key, defaultValue);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    @Override
    public String getDataString(String key, String defaultValue) {
        try {
            return getString(key, defaultValue);
        } catch (Exception e) {
            return defaultValue;
        }
    }
}
