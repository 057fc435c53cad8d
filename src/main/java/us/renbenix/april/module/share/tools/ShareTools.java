/*
 * Keeps a cache folder for share images, builds timestamped image paths, and passes image shares
 * on to PGShareManager once the target app is found to be installed. createShareFolder,
 * clearShareFolder and getShareImagePath all work on the directory from getShareCacheDir, so they
 * agree on one location. A share runs share, then intentShare, then getShareActivityName.
 * getShareActivityName queries the target package for ACTION_SEND image activities and picks the
 * activity name expected for that ShareSite.
 */
package us.renbenix.april.module.share.tools;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.widget.Toast;

import java.io.File;
import java.util.List;

import us.renbenix.april.appbase.util.AppTools;
import us.renbenix.april.module.R;
import us.renbenix.april.module.util.CacheDirUtils;
import us.renbenix.april.module.util.DeviceStorage;
import us.renbenix.common.log.Logger;
import us.renbenix.share.core.PGShareInfo;
import us.renbenix.share.core.PGShareListener;
import us.renbenix.share.core.PGShareManager;
import us.renbenix.share.core.ShareSite;

public class ShareTools {

    /**
     * 创建分享的文件夹
     */
    public static void createShareFolder(Context context) {
        String shareCacheDir = getShareCacheDir(context);
        File file = new File(shareCacheDir);
        // mkdirs also creates any missing parent directories; the outcome is only logged, not
        // returned, so callers cannot detect a failure.
        if (!file.exists()) {//文件夹不存在, 直接创建
            Logger.info("ShareTools :createShareFolder: create = %s", file.mkdirs());
        } else if (file.isFile()) {//如果是一个文件, 先删除后创建
            // The && short-circuits, so if delete fails mkdirs is never tried and false is logged.
            Logger.info("ShareTools :createShareFolder: create = %s", file.delete() && file.mkdirs());
        } else {//文件夹存在
            Logger.info("ShareTools :createShareFolder: create = true");

        }
    }

    /**
     * Deletes only plain files directly inside the share cache folder; subfolders are left as they
     * are, and the results of delete are ignored.
     */
    public static void clearShareFolder(Context context) {
        String shareCacheDir = getShareCacheDir(context);
        File file = new File(shareCacheDir);
        if (file.exists() && file.isDirectory()) {
            File[] files = file.listFiles();
            // listFiles gives null on an I/O error, so a null result and an empty folder both end
            // the method early.
            if (files == null || files.length <= 0) return;
            for (File file1 : files) {
                if (file1.isFile()) file1.delete();
            }
        }
    }

    /**
     * get save path
     * @return save path
     */
    public static String getSavePath() {
        // The folder name is appended to the storage root with no separator added here.
        String externalDir = DeviceStorage.getStorageRoot() + "APRIL";
        // The current time in milliseconds goes into the file name, so each call produces a fresh
        // name inside the folder.
        return DeviceStorage.buildImagePath(System.currentTimeMillis(), externalDir);
    }

    /**
     * get save path
     * @return save path
     */
    public static String getPhotoSavePath() {
        String externalDir = DeviceStorage.getCameraPath();
        return DeviceStorage.buildImagePath(System.currentTimeMillis(), externalDir);
    }

    /**
     * 获取缓存的分享图片路径
     */
    public static String getShareImagePath(Context context) {
        String shareCacheDir = getShareCacheDir(context);
        // Only builds the path; the folder itself is created by createShareFolder.
        return DeviceStorage.buildImagePath(System.currentTimeMillis(), shareCacheDir);
    }

    /**
     * 获取分享缓存的路径
     */
    public static String getShareCacheDir(Context context) {
        return CacheDirUtils.getCacheDir(context, "SHARE");
    }

    public static void share(final Context context, ShareSite shareSite, PGShareInfo shareInfo,
            PGShareListener listener) {
        // A null shareInfo logs and returns without calling the listener.
        if (shareInfo == null) {
            Logger.info("SiteLayout :siteShare: shareInfo is null");
            return;
        }
        // shareSite must be non-null, because its package name is read here.
        boolean isInstalled = AppTools.isAppInstalled(context, shareSite.getPackageName());
        if (isInstalled) {
            intentShare(context, shareSite, shareInfo, listener);
        } else {
            // When the app is missing, only a short toast is shown and the listener is not called.
            Toast.makeText(context, R.string.share_install, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Share image
     */
    private static void intentShare(final Context context, ShareSite shareSite, PGShareInfo shareInfo, PGShareListener listener) {
        String packageName = shareSite.getPackageName();
        // This may be null when no expected activity is found, and it is passed on unchanged.
        String activityName = getShareActivityName(context, shareSite);
        PGShareManager.getInstance().intentShare(context, packageName, activityName, shareInfo, listener);
    }

    /**
     * Obtain share activity
     *
     * @param context context
     * @param shareSite share platform
     * @return share activity
     */
    private static String getShareActivityName(final Context context, ShareSite shareSite) {
        // The query is limited to the target package and the image MIME type, so only that app's
        // image-send activities are listed.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage(shareSite.getPackageName());
        intent.setType("image/*");

        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> resInfo = pm.queryIntentActivities(intent, 0);
        // Returns the first resolved activity whose name matches the one expected for the site, in
        // the order PackageManager gives.
        for (int i = 0; i < resInfo.size(); i++) {
            ResolveInfo ri = resInfo.get(i);
            String resolveActivityName = ri.activityInfo.name;
            // A ShareSite that is not handled by any branch never matches, so it falls through to
            // null.
            if (shareSite == ShareSite.WECHAT_FRIENDS) {
                if ("com.tencent.mm.ui.tools.ShareImgUI".equals(resolveActivityName)) {
                    return resolveActivityName;
                }
            } else if (shareSite == ShareSite.WECHAT_MOMENTS) {
                if ("com.tencent.mm.ui.tools.ShareToTimeLineUI".equals(resolveActivityName)) {
                    return resolveActivityName;
                }
            } else if (shareSite == ShareSite.SINAWEIBO) {
                if ("com.sina.weibo.composerinde.ComposerDispatchActivity".equals(resolveActivityName)) {
                    return resolveActivityName;
                }
            } else if (shareSite == ShareSite.QQ) {
                if ("com.tencent.mobileqq.activity.JumpActivity".equals(resolveActivityName)) {
                    return resolveActivityName;
                }
            } else if (shareSite == ShareSite.QZONE) {
                if ("com.qzonex.module.operation.ui.QZonePublishMoodActivity".equals(resolveActivityName)) {
                    return resolveActivityName;
                }
            } else if (shareSite == ShareSite.FACEBOOK) {
                if ("com.facebook.inspiration.shortcut.shareintent.InspirationCameraExternalShareActivity".equals(resolveActivityName)) {
                    return resolveActivityName;
                }
            }
        }

        // Reached when the package exposes no matching activity or the site has no expected name.
        return null;
    }
}
