/*
 * SDK control for the in-house native ads: each AdsItem becomes a PGNativeRequest, background
 * threads are allowed and the SDK type is "0". Initialisation needs no setup and reports success
 * at once, and the app-wall methods do nothing.
 */
package us.renbenix.advsdk.pgnative;

import android.app.Application;
import android.content.Context;

import java.util.Map;

import us.renbenix.advsdk.bean.AdsItem;
import us.renbenix.advsdk.iinterface.AbsNativeRequest;
import us.renbenix.advsdk.iinterface.IPgSdkControl;
import us.renbenix.advsdk.iinterface.ISdkInitCallback;

public class PGNativeControl extends IPgSdkControl {

    public PGNativeControl(Application app, boolean isTest) {
        super(app, isTest);
    }

    @Override
    public AbsNativeRequest createObject(AdsItem adsItem) {
        return new PGNativeRequest(adsItem);
    }

    @Override
    public boolean isAllowBackThread() {
        return true;
    }

    @Override
    public String getSdkType() {
        return "0";
    }

    @Override
    public void initSdk(ISdkInitCallback callback) {
        // Nothing to set up, so success is reported straight away.
        onInitSuccess(callback);
    }

    @Override
    public void preLoadAppWALL(Map<String, Object> mPositionParams) {

    }

    @Override
    public void goToAppWall(Context context,Map<String, Object> appwallParams) {
    }
}
