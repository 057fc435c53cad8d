/*
 * Static helpers that ask the package and activity managers about this app and other installed
 * packages. Lookup failures become sentinel values instead of exceptions: -1 for the version code,
 * null for a label or process name, and false for an install check. isMainProcess compares the
 * package name with the process name found for this pid.
 */
package us.renbenix.april.appbase.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import us.renbenix.common.log.Logger;

public class AppTools {

    public static int getVersionCode(Context context) {
        try {
            String packageName = getPackageName(context);
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            return packageInfo.versionCode;
        } catch (Exception e) {
            // Any failure, not only an unknown package, is reported as -1.
            return -1;
        }
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getAppLabel(Context context, String pkgName) {
        try {
            PackageManager manager = context.getPackageManager();
            ApplicationInfo info = manager.getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
            return (String) manager.getApplicationLabel(info);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static boolean isMainProcess(Context context) {
        String packageName = AppTools.getPackageName(context);
        String processName = AppTools.getCurrentProcessName(context);
        // A secondary process named like "pkg:remote" fails the match, and a null process name
        // also gives false, since equals is called on the package name.
        return packageName.equals(processName);
    }

    public static String getCurrentProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
            // The current process is found by pid; if no entry matches, null is returned.
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }

    public static boolean isAppInstalled(Context context, final String packageName) {
        if (TextUtils.isEmpty(packageName))   {
            Logger.log("AppTools :installApp: package is null ");
            return false;
        }

        ApplicationInfo info;
        try {
            info = context.getPackageManager().getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return info != null;
    }
}
