// Stand-in for the Tencent GDT ad network adapter (com.pgadv.gdt, not served). There is no GDT
// network here: initialisation reports failure and no ad request object is made.
package com.pgadv.gdt;

import android.app.Application;
import android.content.Context;

import java.util.Map;

import us.renbenix.advsdk.bean.AdsItem;
import us.renbenix.advsdk.iinterface.AbsNativeRequest;
import us.renbenix.advsdk.iinterface.IPgSdkControl;
import us.renbenix.advsdk.iinterface.ISdkInitCallback;

public class GdtSdk extends IPgSdkControl {
    private final String appId;

    public GdtSdk(Application application, boolean isInitAtOnce, String appId) {
        super(application, isInitAtOnce);
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    @Override
    public AbsNativeRequest createObject(AdsItem ads) {
        return null;
    }

    @Override
    public String getSdkType() {
        return "gdt";
    }

    @Override
    public void initSdk(ISdkInitCallback callback) {
        onInitFailed(callback);
    }

    @Override
    public void preLoadAppWALL(Map<String, Object> mapParams) {
    }

    @Override
    public void goToAppWall(Context activity, Map<String, Object> mapParams) {
    }
}
