/*
 * Catches exceptions that no thread handled. It logs the stack trace, starts CrashReportActivity
 * with the throwable as an extra, then ends the process. The context passed in is kept and used to
 * start that activity. getStackTraceString is static and turns a throwable into printable text.
 */
package us.renbenix.april.crash;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.UnknownHostException;

import us.renbenix.common.config.AppConfig;
import us.renbenix.common.log.Logger;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private Context context;

    public CrashHandler(Context context) {
        this.context = context;
    }

    public static String getStackTraceString(Throwable e) {
        if (e == null) {
            return "";
        }

        // Traces caused by an unknown host are skipped
        Throwable t = e;
        while (t != null) {
            if (t instanceof UnknownHostException) {
                return "";
            }
            t = t.getCause();
        }

        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        e.printStackTrace(pw);
        pw.flush();
        return sw.toString();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Logger.error("uncaughtException Fatal exception start ======================================");
        Log.e("Fatal", "uncaughtException:\n          " + getStackTraceString(throwable));
        Logger.error("uncaughtException Fatal exception end ======================================");

        Intent intent = new Intent(context, CrashReportActivity.class);
        intent.putExtra("Stacktrace", throwable);
        if (AppConfig.debug) {
            // NEW_TASK lets the activity start from a non-activity context; debug builds add
            // CLEAR_TASK to drop the task's existing activities.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (SecurityException e) {
            // ignore
        }
        // Runs even if the start failed with a SecurityException, so the process still ends.
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(10);
    }
}
