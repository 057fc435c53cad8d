/*
 * Wraps android.util.Log so every message carries a bracketed level prefix, and a single static
 * switch can silence every level.
 */
package us.renbenix.edit.sdk.core.utils;

import android.util.Log;

public class SdkLog {
    /**
     * Shared by all five log methods; logging starts enabled until enableLog(false) is called.
     */
    private static boolean sEnableLog = true;

    public static void enableLog(boolean enableLog) {
        sEnableLog = enableLog;
    }

    public static void f(String tag, String log) {
        if (!sEnableLog) {
            return;
        }

        // Footprint messages go out at verbose priority, e.g. f("Net", "start") logs
        // "[FOOTPRINT]start" under tag "Net".
        Log.v(tag, format(LOG_TAG.FOOTPRINT.name(), log));
    }

    public static void d(String tag, String log) {
        if (!sEnableLog) {
            return;
        }

        Log.d(tag, format(LOG_TAG.DEBUG.name(), log));
    }

    public static void i(String tag, String log) {
        if (!sEnableLog) {
            return;
        }

        Log.i(tag, format(LOG_TAG.INFO.name(), log));
    }

    public static void w(String tag, String log) {
        if (!sEnableLog) {
            return;
        }

        Log.w(tag, format(LOG_TAG.WARNING.name(), log));
    }

    public static void e(String tag, String log) {
        if (!sEnableLog) {
            return;
        }

        Log.e(tag, format(LOG_TAG.ERROR.name(), log));
    }

    private static String format(String logLevel, String log) {
        // No space is inserted after the closing bracket.
        return "[" + logLevel + "]" + log;
    }

    private enum LOG_TAG {
        FOOTPRINT, DEBUG, INFO, WARNING, ERROR
    }
}
