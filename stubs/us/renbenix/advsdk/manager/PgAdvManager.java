// Stand-in for the ad SDK's manager (us.renbenix.advsdk.manager.PgAdvManager, not in the repo). It keeps
// the local parts - registered ad SDKs (the house-ad SDK "0" is registered at initPGSdk and every SDK is
// initialised), the image loader / statistics / broadcast managers of this package, run counters in the
// ad preferences - and leaves out the server side: no strategy pull, no DAU post to the ad hosts.
package us.renbenix.advsdk.manager;

import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import us.renbenix.advsdk.PgAdvConstants;
import us.renbenix.advsdk.bean.AdsItem;
import us.renbenix.advsdk.iinterface.AbsNativeRequest;
import us.renbenix.advsdk.iinterface.IAppRunParams;
import us.renbenix.advsdk.iinterface.IImageLoadController;
import us.renbenix.advsdk.iinterface.IPgBroadcastManager;
import us.renbenix.advsdk.iinterface.IPgSdkControl;
import us.renbenix.advsdk.iinterface.IPgSdkManager;
import us.renbenix.advsdk.iinterface.IPgSdkRegisterManager;
import us.renbenix.advsdk.iinterface.IPgStatistic;
import us.renbenix.advsdk.iinterface.ISdkInitCallback;
import us.renbenix.advsdk.iinterface.ISdkRegisterListener;
import us.renbenix.advsdk.iinterface.IStrategyDataSuccess;
import us.renbenix.advsdk.iinterface.IVolleyInitSuccess;
import us.renbenix.advsdk.network.ConstantsNetWork;
import us.renbenix.advsdk.pgnative.PGNativeControl;
import us.renbenix.advsdk.utils.AdvLog;
import us.renbenix.advsdk.utils.AdvPrefUtil;

public class PgAdvManager implements IPgSdkManager {
    private static final PgAdvManager instance = new PgAdvManager();

    private final PgAdvBroadCastManager broadCastManager = new PgAdvBroadCastManager();
    private final PgAdvStatiticsManager statisticManager = new PgAdvStatiticsManager();
    private final PgImageLoaderManager imageLoaderManager = new PgImageLoaderManager();
    private final SdkRegisterManager registerManager = new SdkRegisterManager();
    private final AppRunParams appRunParams = new AppRunParams();
    private final List<IStrategyDataSuccess> strategyCallbacks = new ArrayList<IStrategyDataSuccess>();
    private final List<IVolleyInitSuccess> initCallbacks = new ArrayList<IVolleyInitSuccess>();
    private PgAdvConstants.Mode debug = PgAdvConstants.Mode.MODE_RELEASE;
    private PgAdvConstants.Mode logOutput = PgAdvConstants.Mode.MODE_RELEASE;
    private Application application;
    private long dayMaxCount;
    private String preInstallChannel;
    private boolean advSystemOpen = true;

    public static PgAdvManager getInstance() {
        return instance;
    }

    @Override
    public void initConfig(Application application, long dayMaxCount, IImageLoadController imageLoader, IPgStatistic staticControl) {
        this.application = application;
        this.dayMaxCount = dayMaxCount;
        AdvPrefUtil.getInstance().init(application);
        imageLoaderManager.initPgImageLoader(imageLoader);
        statisticManager.initStatistic(staticControl);
    }

    @Override
    public int initPGSdk(Application application, String uid, String iid, String version) {
        this.application = application;
        appRunParams.writeAppStartCount();
        registerManager.registerSDK(new PGNativeControl(application, true));
        registerManager.startInitSdkLater();
        AdvLog.Log("initPGSdk " + uid + " " + version + " (no ad server)");
        return 0;
    }

    @Override
    public IPgBroadcastManager getBroadCastManager() {
        return broadCastManager;
    }

    @Override
    public IPgSdkRegisterManager getSdkRegisterManager() {
        return registerManager;
    }

    @Override
    public void addStrategyGetCallback(IStrategyDataSuccess callback) {
        strategyCallbacks.add(callback);
    }

    @Override
    public IAppRunParams getAppRunParams() {
        return appRunParams;
    }

    @Override
    public IPgStatistic getStaticManager() {
        return statisticManager;
    }

    @Override
    public String getAppHost() {
        return debug == PgAdvConstants.Mode.MODE_QA ? ConstantsNetWork.HOST_QA : ConstantsNetWork.HOST_OFFICE;
    }

    @Override
    public String getExpHost() {
        return debug == PgAdvConstants.Mode.MODE_QA ? ConstantsNetWork.HOST_EXP_QA : ConstantsNetWork.HOST_EXP_OFFICE;
    }

    @Override
    public PgAdvConstants.Mode getDebug() {
        return debug;
    }

    @Override
    public void setDebug(PgAdvConstants.Mode debug) {
        this.debug = debug;
        AdvLog.setEnabled(debug == PgAdvConstants.Mode.MODE_QA);
    }

    @Override
    public void setPreInstallChannel(String preInstallChannel) {
        this.preInstallChannel = preInstallChannel;
    }

    @Override
    public PgAdvConstants.Mode getLogOutput() {
        return logOutput;
    }

    @Override
    public void setLogOutput(PgAdvConstants.Mode logOutput) {
        this.logOutput = logOutput;
    }

    @Override
    public void addInitCallback(IVolleyInitSuccess callback) {
        initCallbacks.add(callback);
    }

    @Override
    public IImageLoadController getImageLoader() {
        return imageLoaderManager;
    }

    @Override
    public boolean isAdvSystemOpen() {
        return advSystemOpen;
    }

    @Override
    public void setAdvSystemOpen(boolean bAdvSystemOpen) {
        this.advSystemOpen = bAdvSystemOpen;
    }

    private static class SdkRegisterManager implements IPgSdkRegisterManager {
        private final Map<String, IPgSdkControl> controls = new ConcurrentHashMap<String, IPgSdkControl>();
        private final Map<String, List<ISdkRegisterListener>> listeners = new ConcurrentHashMap<String, List<ISdkRegisterListener>>();
        private final ISdkInitCallback initCallback = new ISdkInitCallback() {
            @Override
            public void onInitSuccess(String sdkType) {
                AdvLog.Log("sdk init success " + sdkType);
            }

            @Override
            public void onInitFailed(String sdkType) {
                AdvLog.Log("sdk init failed " + sdkType);
            }
        };

        @Override
        public boolean isSdkExisted(String sdkType) {
            return controls.containsKey(sdkType);
        }

        @Override
        public void registerSDK(IPgSdkControl control) {
            if (control == null) {
                return;
            }
            controls.put(control.getSdkType(), control);
            if (control.isInitAtOnce()) {
                control.initSdk(initCallback);
            }
        }

        @Override
        public void destroy() {
            controls.clear();
            listeners.clear();
        }

        @Override
        public void addSDKListener(String sdkType, ISdkRegisterListener listener) {
            List<ISdkRegisterListener> list = listeners.get(sdkType);
            if (list == null) {
                list = new ArrayList<ISdkRegisterListener>();
                listeners.put(sdkType, list);
            }
            list.add(listener);
        }

        @Override
        public void removeListener(String sdkType, ISdkRegisterListener listener) {
            List<ISdkRegisterListener> list = listeners.get(sdkType);
            if (list != null) {
                list.remove(listener);
            }
        }

        @Override
        public void preLoadAppWALL(int nWaterFallId, Map<String, Object> mapParams) {
            IPgSdkControl control = controls.get(String.valueOf(nWaterFallId));
            if (control != null) {
                control.preLoadAppWALL(mapParams);
            }
        }

        @Override
        public void goToAppWall(int nWaterFallId, Context context, Map<String, Object> mapParams) {
            IPgSdkControl control = controls.get(String.valueOf(nWaterFallId));
            if (control != null) {
                control.goToAppWall(context, mapParams);
            }
        }

        @Override
        public AbsNativeRequest createRequestObject(AdsItem ads) {
            if (ads == null) {
                return null;
            }
            IPgSdkControl control = controls.get(String.valueOf(ads.loadSDK));
            return control == null ? null : control.createObject(ads);
        }

        @Override
        public void startInitSdkLater() {
            for (IPgSdkControl control : controls.values()) {
                if (!control.isInitAtOnce()) {
                    control.initSdk(initCallback);
                }
            }
        }
    }

    /**
     * counters kept in the ad preferences
     */
    private static class AppRunParams implements IAppRunParams {
        private final AdvPrefUtil prefs = AdvPrefUtil.getInstance();

        private int addInt(String key) {
            int value = (int) prefs.getLong(key, 0) + 1;
            prefs.putLong(key, value);
            return value;
        }

        @Override
        public int addShowTimes() {
            return addInt("adv_show_times");
        }

        @Override
        public int addClickTimes() {
            return addInt("adv_click_times");
        }

        @Override
        public int getShowTimes() {
            return (int) prefs.getLong("adv_show_times", 0);
        }

        @Override
        public int getClickTimes() {
            return (int) prefs.getLong("adv_click_times", 0);
        }

        @Override
        public String getUpgradeTime() {
            return prefs.getString("adv_upgrade_time", "");
        }

        @Override
        public String getInstallTime() {
            return prefs.getString("adv_install_time", "");
        }

        @Override
        public String getUserAgent() {
            return prefs.getString("adv_user_agent", "");
        }

        @Override
        public void writeUserAgent(String userAgent) {
            prefs.putString("adv_user_agent", userAgent);
        }

        @Override
        public String getAdvertisementid() {
            return prefs.getString("adv_advertisement_id", "");
        }

        @Override
        public void writeAdvertisementid(String advertisementid) {
            prefs.putString("adv_advertisement_id", advertisementid);
        }

        @Override
        public long getCallTime() {
            return prefs.getLong("adv_call_time", 0);
        }

        @Override
        public void writeCallTime(long calltime) {
            prefs.putLong("adv_call_time", calltime);
        }

        @Override
        public int getAppStartCount() {
            return (int) prefs.getLong("adv_app_start_count", 0);
        }

        @Override
        public void writeAppStartCount() {
            addInt("adv_app_start_count");
        }

        @Override
        public void setInitStampTime(long lPrevInitStampTime) {
            prefs.putLong("adv_init_stamp_time", lPrevInitStampTime);
        }

        @Override
        public long getTimeByKey(String key) {
            return prefs.getLong(key, 0);
        }

        @Override
        public void updateTimeByKey(String key, long value) {
            prefs.putLong(key, value);
        }
    }
}
