/*
 * Wraps android.util.Log behind one process-wide switch and prefixes each message with a bracketed
 * level name. All five public methods check the static flag set by enableLog, so turning it off
 * silences every caller until it is turned back on.
 */
package us.renbenix.resource.lib.util;

import android.util.Log;

public class SdkLog {

    /**
     * Starts true, so logging is on until enableLog(false) is called.
     */
    private static boolean sEnableLog = true;

    public static void enableLog(boolean enable){
        sEnableLog = enable;
    }

    /**
     * ***** 打印标准日志 start *****
     */

    public static void f(String tag, String content) {
        if (!sEnableLog) return;
        // FOOTPRINT has no Android level of its own, so it is emitted at verbose.
        Log.v(tag, format(LOG_TAG.FOOTPRINT.name(), content));
    }

    public static void d(String tag, String content) {
        if (!sEnableLog) return;
        Log.d(tag, format(LOG_TAG.DEBUG.name(), content));
    }

    public static void i(String tag, String content) {
        if (!sEnableLog) return;
        Log.i(tag, format(LOG_TAG.INFO.name(), content));
    }

    public static void w(String tag, String content) {
        if (!sEnableLog) return;
        Log.w(tag, format(LOG_TAG.WARNING.name(), content));
    }

    public static void e(String tag, String content) {
        if (!sEnableLog) return;
        Log.e(tag, format(LOG_TAG.ERROR.name(), content));
    }

    /**
     * For example, level DEBUG and content hi give [DEBUG]hi, with no separating space.
     */
    private static String format(String tag, String content) {
        final StringBuilder sb = new StringBuilder();
        sb.append("[").append(tag).append("]").append(content);
        return sb.toString();
    }

    private enum LOG_TAG {
        FOOTPRINT, DEBUG, INFO, WARNING, ERROR
    }

    /**
     * ***** 打印标准日志 end *****
     */

}
