/*
 * Stand-in for us.renbenix.april.appbase.stat.MANtils, the wrapper of an outside mobile-analytics SDK (not served).
 * It sends nothing: the event is written to the log.
 */
package us.renbenix.april.appbase.stat;

import us.renbenix.common.log.Logger;

public class MANtils {
    public static void onEvent(String event, String key, String value) {
        Logger.debug("MANtils :onEvent: " + event + " " + key + "=" + value);
    }
}
