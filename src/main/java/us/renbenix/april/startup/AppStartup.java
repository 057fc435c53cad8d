/*
 * Performs application start-up: it fixes the debug flag, records the install version, optionally
 * shows a channel toast and installs a crash handler. It then initializes modules on the calling
 * thread and share settings on a separate thread. Because AppKeys.enabled is set to false at the
 * start, the toast and crash handler are skipped.
 */
package us.renbenix.april.startup;

import android.app.Application;
import android.content.Context;
import android.os.SystemClock;
import android.widget.Toast;

import java.io.IOException;

import us.renbenix.april.appbase.AppKeys;
import us.renbenix.april.appbase.InstallPrefs;
import us.renbenix.april.appbase.util.ChannelUtil;
import us.renbenix.april.appbase.util.ScreenUtil;
import us.renbenix.april.install.InstallManager;
import us.renbenix.april.crash.CrashHandler;
import us.renbenix.april.module.common.service.AlarmService;
import us.renbenix.april.module.rating.RatingManager;
import us.renbenix.april.module.gallery.ThumbnailCache;
import us.renbenix.april.module.share.config.ShareConfig;
import us.renbenix.april.appbase.glide.GlideLoader;
import us.renbenix.common.log.Logger;
import us.renbenix.edit.sdk.core.PGEditCoreAPI;
import us.renbenix.edit.sdk.core.utils.AssetsUtils;
import us.renbenix.share.core.PGShareManager;

public class AppStartup {
    public static void start(final Application application) {
        // Set before anything else because each later step reads this flag.
        AppKeys.enabled = false;
        InstallPrefs.initInstallVersion(application);
        //版本Toast
        showVersionToast(application);
        setupCrashHandler(application);

        // Main-thread setup runs first; it also starts the resource install, whose tasks go to
        // their own pool.
        initInMainThread(application);
        initInBackground(application);
    }

    public static void showVersionToast(Context context) {
        String channel = ChannelUtil.getChannel(context);
        if (AppKeys.enabled) {
            Toast.makeText(context, channel, Toast.LENGTH_SHORT).show();
        }

    }

    public static void setupCrashHandler(Context context) {
        if (AppKeys.enabled) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(context));
        }
    }

    public static void initInBackground(final Application application) {
        new Thread() {
            @Override
            public void run() {
                try {
                    // elapsedRealtime is monotonic, so the logged duration is not affected by
                    // wall-clock changes.
                    long start = SystemClock.elapsedRealtime();
                    // Reading share.json from assets is file I/O, which is why this part runs on
                    // its own thread; an IOException stops the share setup and is only printed.
                    String shareJson = AssetsUtils.getAssetsFileContent(application, "share.json");
                    PGShareManager.getInstance().init(application, shareJson);
                    ShareConfig.getInstance().init(application);
                    long end = SystemClock.elapsedRealtime();
                    Logger.log("AppInitWorker :initInBackThread: time = " + (end - start));

                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }
                .start();
    }

    public static void initInMainThread(final Application application) {
        long start = SystemClock.elapsedRealtime();
        // Logging is switched on or off by the same flag set in start.
        Logger.setEnabled(AppKeys.enabled);
        PGEditCoreAPI.init(application);
        ScreenUtil.getInstance().init(application);
        GlideLoader.getInstance().init(application);
        ThumbnailCache.getInstance().init(application);
        // schedule alarm
        AlarmService.schedule(application);
        // rating init
        RatingManager.getInstance().init(application);
        // install
        InstallManager.getInstance().init(application);
        // init must come before startInstall, which reads the context init stores; startInstall
        // returns at once when everything is already installed.
        InstallManager.getInstance().startInstall();
        long end = SystemClock.elapsedRealtime();
        Logger.log("AppInitWorker :initInMainThread: time = " + (end - start));
    }
}
