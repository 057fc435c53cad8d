// Stand-in for the ad backend's impression beacons (the AdsItem's impression URLs, not called here):
// logs each impression URL instead of requesting it.
package us.renbenix.advsdk.network;

import android.content.Context;

import us.renbenix.advsdk.bean.AdsItem;
import us.renbenix.advsdk.iinterface.AbsPgNative;
import us.renbenix.advsdk.utils.AdvLog;

public class AdvImpressionTask {
    private final AdsItem adsItem;
    private final AbsPgNative pgNative;

    public AdvImpressionTask(Context context, AdsItem adsItem, AbsPgNative pgNative) {
        this.adsItem = adsItem;
        this.pgNative = pgNative;
    }

    public void execute() {
        if (adsItem == null || adsItem.impression == null) {
            return;
        }
        for (String url : adsItem.impression) {
            AdvLog.Log("impression " + url + " id=" + pgNative.getId());
        }
    }
}
