/*
 * Static helpers that resolve share page file paths through ShareTools and make sure their folders
 * exist.
 */
package us.renbenix.april.module.share.util;

import android.content.Context;

import java.io.File;

import us.renbenix.april.module.share.tools.ShareTools;
import us.renbenix.april.module.util.DeviceStorage;

/**
 * 分享页用到的路径：保存到相册的图片、第三方请求的结果图片、分享用的图片
 */
public class SharePathUtils {

    /**
     * 准备分享图片的缓存文件夹，清掉上次的分享图片
     */
    public static void initSitePath(Context context) {
        ShareTools.createShareFolder(context);
        ShareTools.clearShareFolder(context);
    }

    /**
     * 准备保存图片的文件夹
     */
    public static void initSavePath(Context context) {
        // getParentFile strips the file name, so only the containing directories are created.
        ensureDir(new File(ShareTools.getPhotoSavePath()).getParentFile());
        ensureDir(new File(ShareTools.getSavePath()).getParentFile());
    }

    /**
     * 保存到相机相册的新文件路径
     */
    public static String newSavePath() {
        return ShareTools.getPhotoSavePath();
    }

    /**
     * 第三方应用请求时保存结果的新文件路径
     */
    public static String newRequestSavePath() {
        return ShareTools.getSavePath();
    }

    /**
     * 分享给其他应用的图片路径(按质量缩放后的副本)
     */
    public static String getSitePath(Context context) {
        return ShareTools.getShareImagePath(context);
    }

    private static void ensureDir(File dir) {
        // A path with no parent directory gives null and is skipped; mkdirs also creates any
        // missing ancestor directories.
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
    }
}
