/*
 * Stand-in for the analytics SDK behind us.renbenix.adapril.AnalyticsManager (an outside event sink, not served).
 * It sends nothing: each tracked event is written to the log.
 */
package us.renbenix.adapril;

import android.content.Context;

import us.renbenix.common.log.Logger;

public class AnalyticsManager {
    private static AnalyticsManager instance;

    public static synchronized AnalyticsManager getInstance() {
        if (instance == null) {
            instance = new AnalyticsManager();
        }
        return instance;
    }

    public void track(Context context, String event) {
        Logger.debug("AnalyticsManager :track: " + event);
    }
}
