// Stand-in for the bigdata analytics SDK (us.renbenix.bigdata.*, not in the repo): the app tracker that
// BDStatistics starts; no caller reads what it would track, so it keeps nothing.
package us.renbenix.bigdata.tracker;

import android.app.Application;

public class BDAppTracker {
    private static final BDAppTracker instance = new BDAppTracker();

    public static BDAppTracker getInstance() {
        return instance;
    }

    public void init(Application application) {
    }
}
