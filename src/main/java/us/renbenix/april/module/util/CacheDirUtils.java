/*
 * Resolves a subdirectory of the app's external cache, falling back to the internal cache when the
 * external one is unavailable. It returns a path only and never creates the directory.
 */
package us.renbenix.april.module.util;

import android.content.Context;

import java.io.File;

/**
 * 应用缓存目录下的子目录
 */
public class CacheDirUtils {

    /**
     * @return 外部缓存目录(不可用时为内部缓存目录)下 subDir 的路径
     */
    public static String getCacheDir(Context context, String subDir) {
        File root = context.getExternalCacheDir();
        if (root == null) {
            root = context.getCacheDir();
        }
        return new File(root, subDir).getAbsolutePath();
    }
}
