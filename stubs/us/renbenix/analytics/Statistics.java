// Stand-in for the maker's analytics SDK (us.renbenix.analytics.Statistics, not in the repo): the share
// page reports each saved picture. The event goes to the log instead of an analytics server.
package us.renbenix.analytics;

import android.util.Log;

public class Statistics {
    private static final String TAG = "Statistics";

    /**
     * @param type       editor the picture came from: "layout", "jigsaw" or ""
     * @param photoCount number of different photos in the picture
     */
    public static void onShareSaved(String type, int photoCount) {
        Log.i(TAG, "share_saved type=" + type + " photos=" + photoCount);
    }
}
