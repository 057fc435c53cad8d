// Stand-in for Meituan Walle (com.meituan.android:walle), which reads the channel written into the
// APK signing block. Not served; here it reads the APK the app was started from and, when no
// channel block is found (every build of this project), answers the given default.
package com.meituan.android.walle;

import android.content.Context;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;

public final class WalleChannelReader {
    private static final String CHANNEL_KEY = "\"channel\":\"";

    private WalleChannelReader() {
    }

    public static String getChannel(Context context, String defaultChannel) {
        String channel = getChannel(context);
        return channel == null ? defaultChannel : channel;
    }

    public static String getChannel(Context context) {
        if (context == null || context.getApplicationInfo() == null) {
            return null;
        }
        String apk = context.getApplicationInfo().sourceDir;
        if (apk == null || !new File(apk).isFile()) {
            return null;
        }
        // Walle stores {"channel":"..."} as JSON inside the APK signing block, before the central directory.
        try (RandomAccessFile file = new RandomAccessFile(apk, "r")) {
            long length = file.length();
            int tail = (int) Math.min(length, 64 * 1024);
            byte[] buffer = new byte[tail];
            file.seek(length - tail);
            file.readFully(buffer);
            String text = new String(buffer, StandardCharsets.ISO_8859_1);
            int start = text.lastIndexOf(CHANNEL_KEY);
            if (start < 0) {
                return null;
            }
            start += CHANNEL_KEY.length();
            int end = text.indexOf('"', start);
            return end > start ? text.substring(start, end) : null;
        } catch (Exception e) {
            return null;
        }
    }
}
