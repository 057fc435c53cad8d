/*
 * Wraps BDStatistics statically: init builds a non-debug config tagged with the channel, and track
 * forwards events while the enabled flag is true.
 */
package us.renbenix.stats;

import android.app.Application;

import us.renbenix.bigdata.BDStatistics;
import us.renbenix.bigdata.config.BDConfig;

public class BigDataReporter {

    /**
     * Nothing in this class ever writes it, so track always forwards.
     */
    private static boolean enabled = true;

    public static void init(Application application, String channel) {
        BDConfig config = new BDConfig.Builder(application)
                .setDebug(false)
                .setChannel(channel)
                .build();
        BDStatistics.init(config);
    }

    public static void track(String event, String values) {
        if (!enabled) {
            return;
        }
        BDStatistics.logItem(event, values);
    }
}
