/*
 * Holds the app-wide ad setup as a lazily created singleton. init registers the GDT SDK only when
 * a strategy switch reads true, and registers a package receiver on Android O and later. It then
 * configures the shared PgAdvManager with a debug mode, an image loader and a do-nothing
 * statistics sink before starting the SDK. getLoader relies on the context stored by init, so init
 * must run first; after that, it hands out one cached load engine per position id.
 */
package us.renbenix.adapril;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import com.pgadv.gdt.GdtSdk;

import java.util.HashMap;
import java.util.Map;

import us.renbenix.advsdk.PgAdvConstants;
import us.renbenix.advsdk.manager.PgAdvLoadEngin;
import us.renbenix.advsdk.manager.PgAdvManager;
import us.renbenix.advsdk.network.ExpNetWorkUtils;
import us.renbenix.advsdk.utils.AdvLog;
import us.renbenix.advstrategy.PgAdvStrategyManager;

public class PuzzleAdManager {

    private Context context;

    private boolean gdtRegistered = false;

    private boolean initialized = false;

    private static PuzzleAdManager instance;

    /**
     * Holds one engine per posId, created on the first valid request and reused afterwards;
     * entries are never removed.
     */
    private HashMap<String, PgAdvLoadEngin> loadersByPosId = new HashMap<>();

    private PuzzleAdManager() {
    }

    /**
     * The method is synchronized, so concurrent first calls cannot create two instances.
     */
    public static synchronized PuzzleAdManager getInstance() {
        if (instance == null) {
            instance = new PuzzleAdManager();
        }
        return instance;
    }

    public void init(Application application, PgAdvConstants.Mode mode, String channel) {
        this.context = application;
        boolean gdtEnabled = isGdtEnabled(application);
        if (gdtEnabled) {
            PgAdvManager.getInstance().getSdkRegisterManager().registerSDK(new GdtSdk(application, true, AnalyticsEvents.gdtAppId));
            gdtRegistered = true;
            AdvLog.Log(" application gdt init");
        }
        registerInstallReceiver(application);
        PgAdvManager.getInstance().setDebug(mode);
        PgAdvManager.getInstance().initConfig(application,
                0L,
                new GlideImageLoader(),
                new NoOpStatistic());
        // A null or empty channel falls back to "GoogleMarket".
        PgAdvManager.getInstance().initPGSdk(application, "Puzzle", "YOUR_PG_ADV_APP_KEY",
                TextUtils.isEmpty(channel) ? "GoogleMarket" : channel);
    }

    public Context getContext() {
        return context;
    }

    public PgAdvLoadEngin getLoader(String posId) {
        // An invalid id yields null and is not cached, so the check runs again on each call.
        if (!ExpNetWorkUtils.getInstance().isValid(context, posId)) {
            return null;
        }
        // Once an engine is cached, later calls return that same object without rechecking its
        // settings.
        if (loadersByPosId.containsKey(posId)) {
            return loadersByPosId.get(posId);
        }
        Map<String, String> extraInfo = new HashMap<>();
        extraInfo.put("cache_num", "1");
        extraInfo.put("pg_unit_id", posId);
        PgAdvLoadEngin loader = new PgAdvLoadEngin(context, extraInfo);
        loadersByPosId.put(posId, loader);
        return loader;
    }

    private boolean isGdtEnabled(Context application) {
        boolean gdtEnabled = false;
        // Any exception while reading the strategy leaves GDT disabled; the stack trace is
        // printed, and init carries on.
        try {
            gdtEnabled = PgAdvStrategyManager.getInstance()
                    .getStrategyKeeper(application).getGlobleOpenKey(AnalyticsEvents.globalPosId, AnalyticsEvents.gdtInitKey);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return gdtEnabled;
    }

    private void registerInstallReceiver(Context context) {
        // Below API 26 nothing is registered; from Android O on, the receiver is registered at
        // runtime for package added and removed broadcasts.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        final IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.PACKAGE_ADDED");
        filter.addAction("android.intent.action.PACKAGE_REMOVED");
        filter.addDataScheme("package");
        context.registerReceiver(new InstallBroadCastManager(), filter);
    }
}
