/*
 * Debug logger gated by one static switch: both Log overloads drop messages until
 * setEnabled(true), and a null message prints as the text null.
 */
package us.renbenix.advsdk.utils;

import android.util.Log;

/**
 * 广告 SDK 日志：只在测试模式（PgAdvManager.setDebug(MODE_QA)）输出
 */
public class AdvLog {
    private static final String TAG = "PgAdv";
    private static boolean enabled = false;

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    public static void Log(String message) {
        Log(TAG, message);
    }

    public static void Log(String tag, String message) {
        if (enabled) {
            Log.d(tag, String.valueOf(message));
        }
    }
}
