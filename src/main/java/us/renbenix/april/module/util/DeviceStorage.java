/*
 * Builds file-system paths for saving photos under the DCIM folder and hashes directories the way
 * MediaStore bucket ids are formed, so a saved folder can be matched to a media bucket. Flags read
 * from Build.MODEL and Build.BRAND at class load choose the camera subfolder: some models get
 * none, one model prefix gets 100MEDIA, the rest get Camera. ensureDcimDir, parentDir and hashPath
 * chain together in getCameraHash; getBucketName looks a bucket id up in MediaStore.
 */
package us.renbenix.april.module.util;

import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

import us.renbenix.edit.sdk.core.utils.TimeUtils;

public class DeviceStorage {

    public static final String model = Build.MODEL;
    private static final String brand = Build.BRAND;
    /**
     * Exact, case-sensitive comparisons, evaluated once when the class loads.
     */
    public static final boolean isMeizu = brand.equals("Meizu");
    public static final boolean isMeizuM032 = isMeizu && model.equals("M032");
    public static final boolean isHuaweiU9508 = model.equals("HUAWEI U9508");
    public static final boolean isLt26i = "LT26i".equals(model);
    public static final boolean isHtcModel = model.startsWith("HTC");
    private static boolean isHtcDevice = isHtcModel;
    public static final boolean isMeizuM9 = isMeizu && model.equals("M9");
    /**
     * When true, no subfolder is added and getCameraPath returns the DCIM path itself.
     */
    private static boolean skipCameraFolder = isMeizuM9 || isMeizuM032;

    /**
     * Creates path/DCIM/ if absent and returns it with the subfolder appended, e.g. /sdcard gives
     * /sdcard/DCIM/Camera/; the subfolder is not created, and the mkdirs result is not checked.
     */
    public static String ensureDcimDir(String path) {
        String dcim = path + File.separator + "DCIM" + File.separator;
        File dcimDir = new File(dcim);
        if (!dcimDir.exists()) {
            dcimDir.mkdirs();
        }
        return appendCameraFolder(dcim);
    }

    private static String appendCameraFolder(String dcimPath) {
        if (skipCameraFolder) {
            return dcimPath;
        }
        if (isHtcDevice) {
            return dcimPath + "100MEDIA" + File.separator;
        }
        return dcimPath + "Camera" + File.separator;
    }

    /**
     * Unlike appendCameraFolder, this never uses 100MEDIA; only skipCameraFolder changes the
     * result.
     */
    public static String getCameraPath() {
        if (skipCameraFolder) {
            return getDcimPath();
        }
        return getDcimPath() + "Camera" + File.separator;
    }

    public static String getStorageRoot() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
    }

    public static String getDcimPath() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
                .getAbsolutePath() + File.separator;
    }

    /**
     * Lower-casing first makes paths that differ only in letter case hash the same.
     */
    public static int hashPath(String path) {
        return path.toLowerCase().hashCode();
    }

    public static int getCameraPathHash() {
        // The camera path ends with a separator, so parentDir strips only that:
        // /storage/emulated/0/DCIM/Camera/ becomes /storage/emulated/0/DCIM/Camera, the folder
        // itself.
        return hashPath(parentDir(getCameraPath()));
    }

    public static int getCameraHash(Context context) {
        String sdcardRoot = StorageUtils.getExternalStoragePath(context);
        if (sdcardRoot == null) {
            // -1 signals that no external storage path was found.
            return -1;
        }
        String cameraPath = DeviceStorage.ensureDcimDir(sdcardRoot);
        return hashPath(parentDir(cameraPath));
    }

    private static String parentDir(String path) {
        // A path with no separator makes lastIndexOf return -1 and substring throw.
        return path.substring(0, path.lastIndexOf(File.separator));
    }
    public static String buildImagePath(long time, String dirPath) {
        // Names the file by millisecond timestamp, e.g. dir pics becomes
        // pics/april_<timestamp>.jpg, adding the separator only when missing.
        String baseName = TimeUtils.getStringDate(time, "yyyy-MM-dd-HH-mm-ss-SSS");
        if (!dirPath.endsWith(File.separator)) {
            dirPath += File.separator;
        }

        return dirPath + "april_" + baseName + ".jpg".replaceAll(" ", "-");
    }
    public static String getBucketName(Context context, int bucketId) {
        String[] projection = { MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME };
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection,
                "bucket_id = ?",
                new String[] { String.valueOf(bucketId) },
                null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Empty string when the query gives no cursor or no row for that bucket id.
        return "";
    }
}
