/*
 * Routes app logging to android.util.Log under one fixed tag, behind a static switch that starts
 * off. The debug, verbose, info and debugThrowable calls write only while the switch is on; the
 * error variants and logException always write. Formatting goes through one helper that falls back
 * to plain joining when the pattern does not fit the args.
 */
package us.renbenix.common.log;

import android.util.Log;

/**
 * The app's log: android.util.Log behind one switch. With args the message is a String.format pattern.
 */
public class Logger {

    private static final String TAG = "April";

    /**
     * Shared by every gated method and false by default, so gated output stays silent until
     * setEnabled(true).
     */
    private static boolean enabled = false;

    public static void setEnabled(boolean enabled) {
        Logger.enabled = enabled;
    }

    private static String format(String message, Object... args) {
        if (args == null || args.length == 0) {
            return String.valueOf(message);
        }
        try {
            return String.format(message, args);
        } catch (RuntimeException e) {
            StringBuilder builder = new StringBuilder(String.valueOf(message));
            for (Object arg : args) {
                builder.append(' ').append(arg);
            }
            return builder.toString();
        }
    }

    public static void debug(String message, Object... args) {
        if (enabled) {
            Log.d(TAG, format(message, args));
        }
    }

    public static void log(String message, Object... args) {
        if (enabled) {
            Log.v(TAG, format(message, args));
        }
    }

    public static void info(String message, Object... args) {
        if (enabled) {
            Log.i(TAG, format(message, args));
        }
    }

    public static void logMessage(String message) {
        log(message);
    }

    /**
     * Not gated by enabled, so errors reach logcat even with logging switched off.
     */
    public static void error(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    public static void error(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void e(String message) {
        error(message);
    }

    public static void e(String tag, String message) {
        error(tag, message);
    }

    public static void e(String tag, String message, Throwable throwable) {
        Log.e(tag, String.valueOf(message), throwable);
    }

    public static void logException(Throwable throwable) {
        Log.e(TAG, "exception", throwable);
    }

    public static void debugThrowable(Throwable throwable) {
        if (enabled) {
            Log.d(TAG, "throwable", throwable);
        }
    }
}
