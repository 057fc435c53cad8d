package us.renbenix.april.module.rating;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import us.renbenix.april.appbase.util.ChannelUtil;

/**
 * 应用内跳转到Store的逻辑
 */
public class StoreLauncher {

    /**
     * 获取应用的版本号
     *
     * @param context 上下文
     * @return 版本号。-1表明获取失败
     */
    public static int getVersionCode(Context context) {
        try {
            PackageManager manager = context.getPackageManager();
            // Flag 0 asks for no extra package data; only versionCode is read.
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * 检测指定的包名是否存在
     *
     * @param context 上下文
     * @param pkgName 包名
     * @return true 存在；false 不存在
     */
    public static boolean isPackageInstalled(Context context, String pkgName) {
        if (pkgName == null || "".equals(pkgName)) return false;
        // A package counts as installed only if it has a launch intent and its application info
        // can then be found, so packages without a launcher activity report false.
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

    public static String getChannel(Context c) {
        return ChannelUtil.getChannel(c);
    }

    public static boolean isGooglePlay(Context c) {
        // The literal is compared first, so a null channel yields false rather than throwing.
        return "GooglePlay".equals(getChannel(c));
    }

    public static boolean isSpecialChannel(Context c) {
        return "智汇云华为".equals(getChannel(c));
    }

    public static boolean isGooglePlayInstalled(Context c) {
        return isPackageInstalled(c, "com.android.vending");
    }

    public static boolean isQqDownloaderInstalled(Context c) {
        return isPackageInstalled(c, "com.tencent.android.qqdownloader");
    }

    public static void openGooglePlayApp(Context context, String appPackageName) {
        // Callers check isGooglePlayInstalled first; the Play app's own launch intent is reused,
        // with its data and action replaced so it opens the details page.
        Intent marketIntent = context.getPackageManager().getLaunchIntentForPackage("com.android.vending");
        Uri uri = Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName);
        marketIntent.setData(uri);
        marketIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        marketIntent.setAction(Intent.ACTION_VIEW);
        context.startActivity(marketIntent);
    }

    public static void openGooglePlayWeb(Context context, String appPackageName) {
        Intent webIntent = new Intent(Intent.ACTION_VIEW);
        Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName);
        webIntent.setData(uri);
        webIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        webIntent.setAction(Intent.ACTION_VIEW);
        context.startActivity(webIntent);
    }

    public static void openMarket(Context context, String appPackageName) {
        // Targets this app's own details page, with the given package as the store app that the
        // intent is restricted to.
        openMarketApp(context, appPackageName, context.getPackageName());
    }

    public static void openMarketApp(Context context, String appStorePackageName, String appPackageName) {
        Intent startIntent = new Intent(Intent.ACTION_VIEW);
        Uri uri = Uri.parse("market://details?id=" + appPackageName);
        startIntent.setData(uri);
        startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (appStorePackageName != null && !appStorePackageName.equals("")) {
            startIntent.setPackage(appStorePackageName);
        }
        context.startActivity(startIntent);
    }
}
