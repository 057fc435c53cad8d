// Stand-in for the bigdata analytics SDK (us.renbenix.bigdata.*, not in the repo): the application context.
package us.renbenix.bigdata.context;

import android.app.Application;
import android.content.Context;

public class BDContextHolder {
    private static Context context;

    public static void init(Application application) {
        context = application.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
