/*
 * Singleton whose track method writes the event name to the app log under a fixed prefix; nothing
 * else is recorded.
 */
package us.renbenix.adapril;

import android.content.Context;

import us.renbenix.common.log.Logger;

/**
 * 页面统计入口：这个应用没有接入统计后台，只记日志
 */
public class AnalyticsManager {
    private static final AnalyticsManager instance = new AnalyticsManager();

    public static AnalyticsManager getInstance() {
        return instance;
    }

    public void track(Context context, String event) {
        Logger.info("AnalyticsManager :track: " + event);
    }
}
