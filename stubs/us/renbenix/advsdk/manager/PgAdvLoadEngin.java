// Stand-in for the ad SDK's slot loader, which asks the ad server (METHOD_GETAD) for the slot's
// waterfall and loads it through the registered SDKs. There is no ad server here, so every load ends
// in the failure callback; nothing is shown.
package us.renbenix.advsdk.manager;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import us.renbenix.advsdk.iinterface.AbsPgNative;
import us.renbenix.advsdk.iinterface.IPgNativeListener;
import us.renbenix.advsdk.iinterface.IPgNativeLoad;
import us.renbenix.advsdk.utils.AdvLog;

public class PgAdvLoadEngin implements IPgNativeLoad {
    private final Map<String, String> extraInfo;
    private IPgNativeListener listener;
    private boolean preRequest;

    public PgAdvLoadEngin(Context context, Map<String, String> extraInfo) {
        this.extraInfo = extraInfo == null ? new HashMap<String, String>() : extraInfo;
    }

    @Override
    public void setRequestType(boolean isPreRequest) {
        this.preRequest = isPreRequest;
    }

    @Override
    public void setCallback(IPgNativeListener listener) {
        this.listener = listener;
    }

    @Override
    public void loadPgNative(Context context, boolean isPreRequest) {
        this.preRequest = isPreRequest;
        String unitId = extraInfo.get("pg_unit_id");
        AdvLog.Log("load " + unitId + ": no ad server");
        if (listener == null) {
            return;
        }
        if (isPreRequest) {
            listener.onPreloadFailed(-1, "no ad server for " + unitId);
        } else {
            listener.onPGNativeFailed(-1, "no ad server for " + unitId);
        }
    }

    @Override
    public AbsPgNative getLastNative() {
        return null;
    }

    @Override
    public void onActivityPause() {
    }

    @Override
    public void destroy() {
        listener = null;
    }

    @Override
    public boolean isPreloaded() {
        return false;
    }
}
