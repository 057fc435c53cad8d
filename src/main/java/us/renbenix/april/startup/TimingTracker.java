/*
 * Measures wall-clock milliseconds from `markStart` to `elapsedSince` for a string key, and each
 * read removes the key. Calling `markStart` again overwrites the earlier start.
 */
package us.renbenix.april.startup;

import java.util.HashMap;
import java.util.Map;

public class TimingTracker {
    private static final Map<String, Long> startTimes = new HashMap<String, Long>();

    public static void markStart(String key) {
        Long value = System.currentTimeMillis();
        synchronized (startTimes) {
            startTimes.put(key, value);
        }
    }

    public static long elapsedSince(String key) {
        Long startTime = startTimes.get(key);
        if (startTime == null)
            return 0;

        // A missing key gives 0, and so does a result below zero or above one hour (3600000 ms).
        long elapsed = System.currentTimeMillis() - startTime;
        synchronized (startTimes) {
            startTimes.remove(key);
        }
        // 处理一些例外情况
        if (elapsed < 0 || elapsed > 3600 * 1000)
            return 0;
        return elapsed;
    }
}
