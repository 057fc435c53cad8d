/*
 * Opens a camera or a store page from inside the module. launchCamera prefers one specific camera
 * app, otherwise sends the user to that app's store page when Play is installed, otherwise fires
 * the generic still-image camera intent. openStore chooses a store the same way
 * RatingManager.openStore does, without the special-channel branch, and delegates every launch to
 * StoreLauncher.
 */
package us.renbenix.april.module.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.util.Locale;

public class MarketLauncher {

    public static boolean isPackageInstalled(Context context, String pkgName) {
        // TextUtils.isEmpty covers both null and empty names; the rest mirrors
        // StoreLauncher.isPackageInstalled.
        if (TextUtils.isEmpty(pkgName)) return false;
        Intent i = context.getPackageManager().getLaunchIntentForPackage(pkgName);
        if (i == null) {
            return false;
        } else {
            try {
                context.getPackageManager().getApplicationInfo(pkgName, PackageManager.GET_UNINSTALLED_PACKAGES);
                return true;
            } catch (PackageManager.NameNotFoundException e1) {
                return false;
            }
        }
    }

    public static void launchCamera(Context context) {
        boolean isCameraInstalled = isPackageInstalled(context, "com.renbenix.camera360lite");
        boolean isMarketInstall = isPackageInstalled(context, "com.android.vending");
        if (isCameraInstalled) {
            // This is not null here, since isPackageInstalled already required a launch intent for
            // this package.
            Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.renbenix.camera360lite");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else if (isMarketInstall) {
            String packageName = "com.renbenix.camera360lite";
            openStore(packageName, context);
        } else {
            // This is the last resort when neither package is present, and an
            // ActivityNotFoundException here is not caught.
            Intent intent = new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public static boolean openStore(String appPackage, Context context) {
        boolean qqDownloaderInstalled =  us.renbenix.april.module.rating.StoreLauncher.isQqDownloaderInstalled(context);
        String lang = Locale.getDefault().getLanguage();
        String country = Locale.getDefault().getCountry();
        lang = lang + '_' + country;
        lang = lang.toLowerCase();
        // Derived from the default locale, e.g. zh_CN lowercased to zh_cn; other Chinese locales
        // such as zh_TW do not match.
        boolean isChineseChannel = lang.equals("zh_cn");
        if (isChineseChannel && qqDownloaderInstalled) {
            try {
                us.renbenix.april.module.rating.StoreLauncher.openMarketApp(context, "com.tencent.android.qqdownloader", appPackage);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                us.renbenix.april.module.rating.StoreLauncher.openGooglePlayWeb(context, appPackage);
            }
        } else if (!isChineseChannel && us.renbenix.april.module.rating.StoreLauncher.isGooglePlay(context) && us.renbenix.april.module.rating.StoreLauncher.isGooglePlayInstalled(context)) {
            us.renbenix.april.module.rating.StoreLauncher.openGooglePlayApp(context, appPackage);
        } else {
            try {
                // Any other case goes through StoreLauncher.openMarket, then the Play web page if
                // no activity handles it.
                us.renbenix.april.module.rating.StoreLauncher.openMarket(context, appPackage);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                us.renbenix.april.module.rating.StoreLauncher.openGooglePlayWeb(context, appPackage);
            }
        }
        // Always true, whichever store was opened.
        return true;
    }
}
