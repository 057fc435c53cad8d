/*
 * Sets up app-wide services when the application starts, but only in the main process; other
 * processes return right after the base setup. It records whether this is a new user's first
 * launch in a static flag that the rest of the app reads through getNewUserFlag, and it times the
 * startup work. It also keeps the layout direction in step with configuration changes and releases
 * the image loader on terminate.
 */
package us.renbenix.april;

import android.content.res.Configuration;
import android.os.Build;
import android.os.StrictMode;
import android.support.multidex.MultiDexApplication;

import org.xutils.x;

import us.renbenix.advsdk.PgAdvConstants;
import us.renbenix.adapril.PuzzleAdManager;
import us.renbenix.april.appbase.AppKeys;
import us.renbenix.april.appbase.InstallPrefs;
import us.renbenix.april.appbase.glide.GlideLoader;
import us.renbenix.april.appbase.util.AppTools;
import us.renbenix.april.appbase.util.ChannelUtil;
import us.renbenix.april.appbase.util.RtlCompat;
import us.renbenix.april.startup.AppStartup;
import us.renbenix.april.startup.TimingTracker;
import us.renbenix.common.log.Logger;
import us.renbenix.common.network.HttpRequestQueue;
import us.renbenix.resource.poster.utils.HttpParamsBuilder;
import us.renbenix.stats.ElementActionReporter;

public class MainApplication extends MultiDexApplication {

    // 是否安装后第一次启动
    private static boolean newUserFlag;

    @Override
    public void onCreate() {
        super.onCreate();

        /**
         * 其他库初始化，避免在多进程重复执行2次
         */
        if (AppTools.isMainProcess(this) == false) {
            return;
        }

        x.Ext.init(this);

        // Starts the timer that is logged after AppStartup.start, so the logged time covers HTTP
        // setup, the install check and startup.
        TimingTracker.markStart("app_launch_time");

        /**
         * 初始化网络HTTP参数工具
         */
        HttpParamsBuilder.init(ChannelUtil.getChannel(this));
        HttpRequestQueue.initInApp(this);

        /**
         * 保存判断用户是否第一次安装状态，
         *  1.若为true：表示用户首次安装后第一次启动
         *  2.若为false：表示用户曾经使用过该APP
         */
        int installVersion = InstallPrefs.getInstallVersionCode(this);
        // A stored install version code below 10 counts as a new user, so 0 gives true and 10
        // gives false.
        newUserFlag = installVersion < 10;
        AppStartup.start(this);
        Logger.info("MainApplication :onCreate: appTime = " + TimingTracker.elapsedSince("app_launch_time"));
        RtlCompat.init(this);
        // On API 24 and above, an empty VmPolicy builder result replaces whatever VM policy was
        // active.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
        }

        // The ad mode is QA when AppKeys.enabled is true, and release otherwise.
        PuzzleAdManager.getInstance().init(this, AppKeys.enabled ? PgAdvConstants.Mode.MODE_QA : PgAdvConstants.Mode.MODE_RELEASE, "GoogleMarket");
        ElementActionReporter.init(this, ChannelUtil.getChannel(this));

    }

    public static boolean getNewUserFlag() {
        return newUserFlag;
    }

    /**
     * Static state shared by the whole process; it is reset on every main-process onCreate.
     */
    public static void setNewUserFlag(boolean newUserFlag) {
        MainApplication.newUserFlag = newUserFlag;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        RtlCompat.updateLayoutDirection(newConfig);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        GlideLoader.getInstance().release();
    }
}
