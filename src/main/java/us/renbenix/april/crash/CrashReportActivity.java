/*
 * Shows a crash screen whose only button closes it, and on a background thread saves two files
 * into the app's external files directory: a report of app version, device and build fields plus
 * the throwable passed in the launching intent under "Stacktrace", and a size-capped dump of the
 * system log. onCreate formats the throwable into the stackTrace field before it starts the worker
 * thread, and the worker reads that field through buildReportInfo. Both files are named from one
 * millisecond timestamp so they can be paired. Report lines are key=value pairs escaped the way
 * Java properties files are, written as ISO-8859-1.
 */
package us.renbenix.april.crash;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.Map;

import us.renbenix.april.R;

public class CrashReportActivity extends Activity {
    private String stackTrace;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_bug_report);
        Button feedback = (Button) findViewById(R.id.bug_btn_feed_back);
        feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashReportActivity.this.finish();
            }
        });

        try {
            // The intent must carry extras; if the "Stacktrace" entry is absent the throwable is
            // null, formatStackTrace returns null, and the report gets an empty STACK_TRACE value.
            Throwable throwable = (Throwable) getIntent().getExtras().get("Stacktrace");
            stackTrace = formatStackTrace(throwable);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Disk and process work runs off the main thread; any exception is only printed, so a
        // failed save never shows on screen.
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    // One timestamp names both files, e.g. 1234 gives april-1234.txt here and
                    // 1234_logcat.txt in saveLogcat.
                    long timestamp = System.currentTimeMillis();
                    String name = "april-" + timestamp + ".txt";
                    writeReport(buildReportInfo(), name);
                    // The log is saved after the report, so if writeReport throws, no log file is
                    // written.
                    saveLogcat(timestamp);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Runs logcat with -d, which dumps the current buffer and exits, and -v time, then copies its
     * output into the file until the stream ends or the byte cap is reached.
     */
    private void saveLogcat(long timestamp) {
        try {
            Process logcat = Runtime.getRuntime().exec("logcat -d -v time");
            InputStream is = logcat.getInputStream();

            File dir = getApplicationContext().getExternalFilesDir(null);
            if (dir == null) {
                return;
            }
            String name = timestamp + "_" + "logcat.txt";
            File file = new File(dir, name);

            // save logcat
            int maxReadSize = 5242880;
            int bufSize = 1024;
            byte[] buf = new byte[bufSize];
            // savedSize is the number of bytes still allowed; each read asks for min(savedSize,
            // 1024), so the file never exceeds maxReadSize, e.g. with 100 bytes left the read
            // requests exactly 100.
            int savedSize = maxReadSize;
            try {
                FileOutputStream os = new FileOutputStream(file);
                try {
                    while (savedSize > 0) {
                        int size = is.read(buf, 0, Math.min(savedSize, buf.length));
                        // read returns -1 once logcat has exited and its output is drained.
                        if (size == -1) {
                            break;
                        }
                        os.write(buf, 0, size);
                        savedSize -= size;
                    }
                } finally {
                    os.close();
                }
            } finally {
                is.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null for a null throwable; otherwise prints the full trace, including any causes,
     * into an in-memory buffer and decodes those bytes as UTF-8.
     */
    private static String formatStackTrace(Throwable throwable) throws IOException {
        if (throwable == null) {
            return null;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            PrintStream ps = new PrintStream(bytes);
            try {
                throwable.printStackTrace(ps);
            } finally {
                // Closing the PrintStream flushes it, so the buffer is complete before toString
                // reads it.
                ps.close();
            }

            return bytes.toString("UTF-8");
        } finally {
            bytes.close();
        }
    }

    private Map<String, String> buildReportInfo() {
        // A failed package lookup leaves pi null, which keeps both version fields as empty strings
        // instead of aborting the report.
        PackageInfo pi = null;
        try {
            pi = queryPackageInfo(this);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        String versionName = "";
        String versionCode = "";
        if (pi != null) {
            versionName = pi.versionName;
            versionCode = String.valueOf(pi.versionCode);
        }

        // HashMap keeps no insertion order, so the order of lines in the report file is not fixed.
        Map<String, String> all = new HashMap<String, String>();
        all.put("VERSION_NAME", versionName);
        all.put("VERSION_CODE", versionCode);
        all.put("PHONE_MODEL", Build.MODEL);
        all.put("PHONE_ROM", Build.VERSION.RELEASE);
        all.put("FINGERPRINT", Build.FINGERPRINT);
        all.put("SDK_VERSION", String.valueOf(Build.VERSION.SDK_INT));
        all.put("STACK_TRACE", stackTrace == null ? "" : stackTrace);

        return all;
    }

    /**
     * Returns without writing when the external files directory is unavailable or the file cannot
     * be opened; any other I/O error propagates to the worker thread's catch.
     */
    private void writeReport(Map<String, String> all, String name) throws IOException {
        File dir = getExternalFilesDir(null);
        if (dir == null) {
            return;
        }
        File file = new File(dir, name);
        FileOutputStream os;
        try {
            os = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            return;
        }
        OutputStreamWriter writer = null;
        try {
            StringBuilder s = new StringBuilder(200);
            // ISO-8859-1 is enough because appendEscaped turns every character outside 32..126
            // into an ASCII escape.
            writer = new OutputStreamWriter(os, "ISO8859_1");
            for (Map.Entry<String, String> entry : all.entrySet()) {
                appendEscaped(s, entry.getKey(), true);
                s.append('=');
                appendEscaped(s, entry.getValue(), false);
                s.append("\n");
                writer.write(s.toString());
                // The builder is cleared after each entry so one buffer is reused for every line.
                s.setLength(0);
            }
            writer.flush();
        } finally {
            if (writer != null) {
                writer.close();
            }
            os.close();
        }
    }

    /**
     * Escapes one key or value for a key=value line. In a value only a leading space is escaped,
     * so a reader that skips leading whitespace keeps it, while later spaces stay plain; in a key
     * every space is escaped.
     */
    private void appendEscaped(StringBuilder s, String value, boolean key) {
        final String hexDigit = "\\u";
        int startIndex = 0;
        if (!key && ((value.length() > 0) && (value.charAt(0) == ' '))) {
            startIndex = 1;
            s.append("\\ ");
        }
        for (int i = startIndex; i < value.length(); i++) {
            char ch = value.charAt(i);
            switch (ch) {
                case ' ': {
                    // spaces are only escaped in keys
                    if (key) {
                        s.append('\\');
                    }
                    s.append(ch);
                    break;
                }
                case '=':
                case ':':
                case '#':
                case '!':
                case '\\': {
                    s.append('\\');
                    s.append(ch);
                    break;
                }
                case '\t':
                    s.append("\\t");
                    break;
                case '\n':
                    s.append("\\n");
                    break;
                case '\r':
                    s.append("\\r");
                    break;
                case '\f':
                    s.append("\\f");
                    break;
                default: {
                    // Control and non-ASCII characters become a backslash, the letter u and four
                    // hex digits padded with zeros, e.g. char 0xE9 gives toHexString "e9", two
                    // zeros are added, and the digits written are 00e9.
                    if ((ch < 32) || (ch > 126)) {
                        String temp;
                        temp = Integer.toHexString(ch);
                        s.append(hexDigit);
                        for (int j = 0; j < (4 - temp.length()); j++) {
                            s.append("0");
                        }
                        s.append(temp);
                    } else {
                        s.append(ch);
                    }
                }
            }
        }
    }

    /**
     * Looks up this app's own package with the GET_CONFIGURATIONS flag; NameNotFoundException is
     * passed to the caller, which treats it as missing version data.
     */
    private PackageInfo queryPackageInfo(Context context) throws PackageManager.NameNotFoundException {
        String packageName = context.getPackageName();
        PackageManager packageManager = context.getPackageManager();
        return packageManager.getPackageInfo(packageName, PackageManager.GET_CONFIGURATIONS);
    }
}
