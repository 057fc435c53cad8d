/*
 * Singleton wrapper around one private SharedPreferences file that stores an effect key, a
 * precision value, an effect-installed flag and GPU vendor and renderer strings. init must receive
 * the Application context before any other call, because every save and load reads mContext.
 * Writes use apply(), so later reads see the value at once while the disk write happens in the
 * background.
 */
package us.renbenix.edit.sdk.core;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

public class PGEditSdkPref {

    private static final String PG_EDIT_SDK_PREF_NAME = "pg_edit_sdk_pref";

    public static final String PREF_KEY_EFFECT_KEY = "pref_key_effect_key";

    public static final String PREF_KEY_PRECISION = "pref_key_precision_key";

    /**
     * 是否安装了滤镜
     * */
    public static final String PREF_KEY_IS_EFFECT_INSTALLED_KEY = "pref_key_is_effect_installed_key";

    public static final String PREF_KEY_GPU_VENDOR = "pref_key_gpu_vendor_key";
    public static final String PREF_KEY_GPU_RENDERER = "pref_key_gpu_renderer_key";


    /**
     * Eagerly created single instance; the private constructor stops other instances being made.
     */
    private static final PGEditSdkPref PG_EDIT_SDK_PREF = new PGEditSdkPref();

    private Context mContext;



    private PGEditSdkPref(){}


    /**
     * Only an Application context is accepted; passing an Activity, for example, throws
     * IllegalArgumentException, so the static singleton never holds a shorter-lived component. A
     * second call replaces the stored context.
     */
    public void init(Context appContext) {
        if (appContext instanceof Application) {
            mContext = appContext;
        }else {
            throw new IllegalArgumentException("Require application context!");
        }
    }

    public static PGEditSdkPref instance() {
        return PG_EDIT_SDK_PREF;
    }

    public void saveKey(String key) {
        SharedPreferences sp = mContext.getSharedPreferences(PG_EDIT_SDK_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor;
        editor = sp.edit();
        // Overwrites any earlier key; a null key removes the entry, so loadKey falls back to the
        // empty string.
        editor.putString(PREF_KEY_EFFECT_KEY, key);
        editor.apply();
    }

    /**
     * Returns an empty string when no key has been saved.
     */
    public String loadKey() {
        SharedPreferences sp = mContext.getSharedPreferences(PG_EDIT_SDK_PREF_NAME, Context.MODE_PRIVATE);
        return sp.getString(PREF_KEY_EFFECT_KEY, "");
    }

    public void savePrecision(int precision) {
        SharedPreferences sp = mContext.getSharedPreferences(PG_EDIT_SDK_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor;
        editor = sp.edit();
        editor.putInt(PREF_KEY_PRECISION, precision);
        editor.apply();
    }

    /**
     * 读取精度信息
     *
     * @return 精度值，默认为 2
     */
    public int loadPrecition() {
        SharedPreferences sp = mContext.getSharedPreferences(PG_EDIT_SDK_PREF_NAME, Context.MODE_PRIVATE);
        return sp.getInt(PREF_KEY_PRECISION, 2);
    }

    /**
     * False until setEffectInstalled(true) has been stored.
     */
    public boolean isEffectInstalled() {
        SharedPreferences sp = mContext.getSharedPreferences(PG_EDIT_SDK_PREF_NAME, Context.MODE_PRIVATE);
        return sp.getBoolean(PREF_KEY_IS_EFFECT_INSTALLED_KEY, false);
    }

    public void setEffectInstalled(boolean isInstalled) {
        SharedPreferences sp = mContext.getSharedPreferences(PG_EDIT_SDK_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor;
        editor = sp.edit();
        editor.putBoolean(PREF_KEY_IS_EFFECT_INSTALLED_KEY, isInstalled);
        editor.apply();
    }


    /**
     * Vendor and renderer are stored separately; getGPUVendor and getGPURenderer return an empty
     * string if they were never saved.
     */
    public void saveGPUVendor(String vendor) {
        SharedPreferences sp = mContext.getSharedPreferences(PG_EDIT_SDK_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor;
        editor = sp.edit();
        editor.putString(PREF_KEY_GPU_VENDOR, vendor);
        editor.apply();
    }

    public void saveGPURenderer(String renderer) {
        SharedPreferences sp = mContext.getSharedPreferences(PG_EDIT_SDK_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor;
        editor = sp.edit();
        editor.putString(PREF_KEY_GPU_RENDERER, renderer);
        editor.apply();
    }

    public String getGPUVendor() {
        SharedPreferences sp = mContext.getSharedPreferences(PG_EDIT_SDK_PREF_NAME, Context.MODE_PRIVATE);
        return sp.getString(PREF_KEY_GPU_VENDOR, "");
    }

    public String getGPURenderer() {
        SharedPreferences sp = mContext.getSharedPreferences(PG_EDIT_SDK_PREF_NAME, Context.MODE_PRIVATE);
        return sp.getString(PREF_KEY_GPU_RENDERER, "");
    }
}
