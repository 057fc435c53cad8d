// Stand-in for the ad backend's click beacon (ad server, not reachable here): counts the click locally
// and logs it instead of calling the server.
package us.renbenix.advsdk.network;

import android.content.Context;

import us.renbenix.advsdk.PgAdvConstants;
import us.renbenix.advsdk.bean.AdsItem;
import us.renbenix.advsdk.iinterface.AbsPgNative;
import us.renbenix.advsdk.manager.PgAdvManager;
import us.renbenix.advsdk.utils.AdvLog;

public class AdvClickTask {
    private final AdsItem adsItem;
    private final AbsPgNative pgNative;
    private final PgAdvConstants.CountMode countMode;

    public AdvClickTask(Context context, AdsItem adsItem, AbsPgNative pgNative, PgAdvConstants.CountMode countMode) {
        this.adsItem = adsItem;
        this.pgNative = pgNative;
        this.countMode = countMode;
    }

    public void execute() {
        PgAdvManager.getInstance().getAppRunParams().addClickTimes();
        AdvLog.Log("click " + (adsItem == null ? null : adsItem.clickUrl) + " id=" + pgNative.getId() + " mode=" + countMode);
    }
}
