// Stand-in for the bigdata analytics SDK (us.renbenix.bigdata.*, not in the repo): counts the activities
// in the foreground, so the SDK knows whether the app is in use.
package us.renbenix.bigdata.tracker;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class BDAppTracker implements Application.ActivityLifecycleCallbacks {
    private static final BDAppTracker instance = new BDAppTracker();
    private Application application;
    private int startedActivities;

    public static BDAppTracker getInstance() {
        return instance;
    }

    public void init(Application application) {
        if (this.application != null) {
            this.application.unregisterActivityLifecycleCallbacks(this);
        }
        this.application = application;
        startedActivities = 0;
        application.registerActivityLifecycleCallbacks(this);
    }

    public boolean isForeground() {
        return startedActivities > 0;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedActivities++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (startedActivities > 0) {
            startedActivities--;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
