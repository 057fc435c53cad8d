/*
 * Runs a one-time install of bundled resources on a thread pool sized to the CPU count, and passes
 * progress on to registered listeners. init sets up the resource SDKs and keeps the application
 * context that startInstall and onFinish read, so init must run first. startInstall builds tasks
 * from the flags still pending and submits each one with this object as its listener. Each finish
 * callback records the task's bit, marks successful ones installed and forwards the event to the
 * listeners. A run ends when the recorded bits equal the pending flags.
 */
package us.renbenix.april.install;

import android.content.Context;
import android.util.SparseArray;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import us.renbenix.april.appbase.AppKeys;
import us.renbenix.common.log.Logger;
import us.renbenix.edit.sdk.core.PGEditCoreAPI;
import us.renbenix.resource.filter.PGFilterAPI;
import us.renbenix.resource.font.PGFontAPI;
import us.renbenix.resource.lib.PGProductResMgr;
import us.renbenix.resource.lib.util.FileUtils;
import us.renbenix.resource.metro.PGMetroAPI;
import us.renbenix.resource.poster.PGPosterAPI;
import us.renbenix.resource.store.PgStoreSdkApi;

public class InstallManager implements InstallListener {
    private Context appContext;
    private final static InstallManager instance = new InstallManager();
    private final List<InstallListener> listeners = new ArrayList<InstallListener>();
    /**
     * Created lazily by startInstall and cleared at the end of each run, so every run gets a fresh
     * pool.
     */
    private ExecutorService executor;
    private SparseArray<Future<Boolean>> futures;
    // 0: idle, 1: running, 2: done
    private int state = 0;
    /**
     * Bits of task types that have reported finish in the current run, whether or not they
     * succeeded; compared with pendingFlags to detect completion.
     */
    private int installedMask = 0;
    // flags of the components this run installs
    private int pendingFlags = 0;

    public void init(Context context) {
        // Debug output is turned off before the SDKs below are initialized.
        PGPosterAPI.getInstance().setDebug(false);
        PGProductResMgr.instance().setDebug(false);

        PGEditCoreAPI.init(context);//SDK 初始化
        PGFontAPI.getInstance().init(context);
        PGMetroAPI.getInstance().init(context);
        PGPosterAPI.getInstance().init(context);
        PGFilterAPI.getInstance().init(context);
        AppDataInstaller.getInstance().setContext(context);
        PgStoreSdkApi.getInstance().init(context);
        PgStoreSdkApi.getInstance().updateDBState("tp");
        // Stored last; startInstall and onFinish read this context, so init must be called before
        // them.
        appContext = context.getApplicationContext();
    }

    // accepts directory names of the form "cpu" followed only by digits
    private static final FileFilter cpuDirFilter = new FileFilter() {
        @Override
        public boolean accept(File pathname) {
            String path = pathname.getName();
            // Names such as "cpufreq" or "cpuidle" fail at the first non-digit, while a bare "cpu"
            // passes because the loop has nothing to check.
            if (path.startsWith("cpu")) {
                for (int i = 3; i < path.length(); i++) {
                    if (path.charAt(i) < '0' || path.charAt(i) > '9') {
                        return false;
                    }
                }
                return true;
            }
            return false;
        }
    };

    private InstallManager() {
        state = 0;
    }

    public static InstallManager getInstance() {
        return instance;
    }

    public void addListener(InstallListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    public void removeListener(InstallListener listener) {
        synchronized (listeners) {
            if (listeners.contains(listener)) {
                listeners.remove(listener);
            }
        }
    }

    public void startInstall() {
        // A run already in progress is not restarted, but state 2 (done) allows a new run.
        if (state == 1) return;
        if (InstallFlags.isAllInstalled(appContext)) return;
        // The product database file on external storage is deleted before installing only when the
        // AppKeys flag is on.
        if (AppKeys.enabled) {
            FileUtils.deleteFile("/sdcard/pg_product.db");
        }
        state = 1;
        if (executor == null) {
            Logger.log("Start get thread count!");
            // One thread per CPU entry: for example, cpu0 to cpu7 give a pool of eight.
            int count = getCpuCount();
            Logger.log("Get thread count finish! Count is:" + count);
            executor = Executors.newFixedThreadPool(count);
        }

        // The mask is reset before the new flags are read, so bits from an earlier run cannot
        // complete this one.
        installedMask = 0;
        pendingFlags = InstallFlags.computeFlags(appContext);
        final SparseArray<InstallTask> tasks = TaskFactory.createTasks(pendingFlags);
        futures = new SparseArray<Future<Boolean>>();
        for (int i = 0; i < tasks.size(); i++) {
            InstallTask task = tasks.valueAt(i);
            task.setListener(this);
            Future<Boolean> future = executor.submit(task);
            futures.put(tasks.keyAt(i), future);
        }

        // shutdown lets the submitted tasks run to completion but accepts no new ones; dropping
        // the reference makes the next run build a new pool.
        executor.shutdown();
        executor = null;
    }

    public int getCpuCount() {
        try {
            // Counts the per-core entries under sysfs; if listing fails, including listFiles
            // returning null so that .length throws, one thread is used.
            return new File("/sys/devices/system/cpu/").listFiles(cpuDirFilter).length;
        } catch (Exception e) {
            return 1;
        }
    }

    @Override
    public void onStart(int installType) {
        Logger.log("Install " + installType + " is start!");
        // The lock is held during delivery, so add or remove calls from other threads wait until
        // every listener has been called.
        synchronized (listeners) {
            for (InstallListener l : listeners)
                l.onStart(installType);
        }
    }

    @Override
    public void onFinish(int installType, boolean result) {
        Logger.log("Install " + installType + " finish result is:" + result);
        // Only successful installs are saved, but every finish counts toward completing the run
        // below.
        if (result) {
            InstallFlags.markInstalled(appContext, installType);
        }

        recordInstalled(installType);
        synchronized (listeners) {
            for (InstallListener l : listeners)
                l.onFinish(installType, result);
        }
    }

    /**
     * Synchronized because finish callbacks may arrive from several pool threads at once. With
     * pendingFlags 6, finishes of types 2 and 4 give masks 2 and then 6; the second sets state to
     * 2 (done) and returns true.
     */
    private synchronized boolean recordInstalled(int installType) {
        installedMask |= installType;
        if (installedMask == pendingFlags) {
            state = 2;
            return true;
        }
        return false;
    }
}
