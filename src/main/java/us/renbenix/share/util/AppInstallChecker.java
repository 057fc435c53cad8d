/*
 * Answers whether an app is installed: the package name must be non-empty, have a launch intent,
 * and resolve through PackageManager; a share site is checked through its package name.
 */
package us.renbenix.share.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import us.renbenix.share.core.ShareSite;

public final class AppInstallChecker {
    public static boolean isPackageInstalled(Context context, String packageName) {
        if (packageName == null || "".equals(packageName))
            return false;
        PackageManager pm = context.getPackageManager();
        Intent mInternationIntent = pm.getLaunchIntentForPackage(packageName);
        // No launch intent means the package is missing or has no launchable activity, so it
        // counts as not installed.
        if (null == mInternationIntent) {
            // Missing Package on your phone!
            return false;
        }
        else {
            try {
                pm.getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }
    }
    
    public static final String[] TWITTER_COMPOSER_ACTIVITIES = {
        "com.twitter.android.composer.ComposerActivity",
        "com.twitter.android.composer.ComposerShareActivity",
        "com.twitter.composer.ComposerShareActivity",
        "com.twitter.composer.SelfThreadComposerActivity"
    };
    
    
    /**
     * Delegates to isPackageInstalled, so a null or empty package name from the site yields false.
     */
    public static boolean isSiteInstalled(Context context, ShareSite site){
        String pkgName = site.getPackageName();
        if(!isPackageInstalled(context, pkgName)){
            return false;
        }
        return true;
    }
}
