/*
 * Builds a media-store image record from a saved file and inserts it into the external images
 * collection, returning the new content Uri or null. The MIME type is always image/jpeg. The name,
 * size and modified time come from file, while DATA and the decoded width and height come from
 * path, so both arguments should point at the same image.
 */
package us.renbenix.april.module.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

import us.renbenix.common.log.Logger;

/**
 * 把保存的图片登记到系统媒体库(相册)
 */
public class MediaStoreUtils {

    /**
     * @param resolver    ContentResolver
     * @param path        图片文件路径
     * @param dateTaken   拍摄时间(毫秒)
     * @param location    拍摄地点，可为null
     * @param orientation 旋转角度
     * @param file        图片文件
     * @return 媒体库中的Uri，失败时为null
     */
    public static Uri insertImage(ContentResolver resolver, String path, long dateTaken, Location location,
                                  int orientation, File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        // Only a dot after the first character counts as an extension: "photo.jpg" gives "photo",
        // "a.b.jpg" gives "a.b", and ".jpg" stays whole.
        String title = dot > 0 ? name.substring(0, dot) : name;

        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, title);
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.DATE_TAKEN, dateTaken);
        // DATE_TAKEN stays in milliseconds, while DATE_ADDED and DATE_MODIFIED are in seconds,
        // hence the divisions by 1000.
        values.put(MediaStore.Images.Media.DATE_ADDED, dateTaken / 1000);
        values.put(MediaStore.Images.Media.DATE_MODIFIED, file.lastModified() / 1000);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.ORIENTATION, orientation);
        values.put(MediaStore.Images.Media.DATA, path);
        values.put(MediaStore.Images.Media.SIZE, file.length());

        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only decoding reads the image header without allocating pixels. A file that
        // cannot be decoded leaves outWidth and outHeight non-positive, and the size columns are
        // then simply left out.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth > 0 && options.outHeight > 0) {
            values.put(MediaStore.Images.Media.WIDTH, options.outWidth);
            values.put(MediaStore.Images.Media.HEIGHT, options.outHeight);
        }
        if (location != null) {
            values.put(MediaStore.Images.Media.LATITUDE, location.getLatitude());
            values.put(MediaStore.Images.Media.LONGITUDE, location.getLongitude());
        }

        try {
            // Any exception from the insert is logged and turned into a null result instead of
            // propagating.
            return resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (Exception e) {
            Logger.e("MediaStoreUtils", "insert image failed: " + path, e);
            return null;
        }
    }
}
