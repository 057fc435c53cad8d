/*
 * Copies a file from the app's assets to a path on disk, creating parent folders as needed and
 * closing both streams even on failure. Any failure reaches the caller as an IOException.
 */
package us.renbenix.april.startup;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import us.renbenix.common.log.Logger;

public class AssetCopier {
    public static void copyAsset(Context context, String assetName, File target) throws IOException {
        AssetManager am = context.getAssets();
        copyAssetStream(am, assetName, target);
    }

    public static void copyAssetStream(AssetManager am, String assetName, File target) throws IOException {
        Logger.log("copy from asserts: " + assetName + " to: " + target.getAbsolutePath());
        File parentFile = target.getParentFile();
        // A missing parent folder is created; if that fails, for example because a regular file
        // sits at that path, copying stops before any stream is opened.
        if (parentFile != null && !ensureDirectory(parentFile)) {
            throw new IOException("Create Folder(" + parentFile.getAbsolutePath() + ") Failed!");
        }
        BufferedInputStream bis = null;
        BufferedOutputStream bos = null;
        try {
            bis = new BufferedInputStream(am.open(assetName,
                    AssetManager.ACCESS_STREAMING));
            // FileOutputStream truncates an existing target, so the copy replaces it.
            bos = new BufferedOutputStream(new FileOutputStream(target));
            byte[] buf = new byte[8192];
            int l;
            while ((l = bis.read(buf)) != -1) {
                bos.write(buf, 0, l);
            }
            bos.flush();
        } catch (Exception e) {
            e.printStackTrace();
            // Non-IO exceptions are wrapped so that callers only have to handle IOException.
            throw e instanceof IOException ? (IOException) e : new IOException(e);
        } finally {
            closeQuietly(bis);
            // Each stream is closed in its own try, so a failure closing one does not skip the
            // other.
            closeOutputQuietly(bos);
        }
    }

    public static boolean ensureDirectory(File folder) {
        if (folder == null) {
            return false;
        }
        if (folder.isDirectory()) {
            return true;
        }
        // mkdirs also creates any missing ancestor folders and returns false if the folder could
        // not be created.
        return folder.mkdirs();
    }

    public static void closeQuietly(InputStream stream) {
        try {
            if (stream != null) {
                stream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void closeOutputQuietly(OutputStream stream) {
        try {
            if (stream != null) {
                stream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
