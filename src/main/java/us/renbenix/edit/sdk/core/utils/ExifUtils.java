/*
 * Reads EXIF data and orientation from a source image given as a file path or JPEG bytes, and
 * builds a default EXIF block through Exif.getDefaultPGExifData. It writes that block with the
 * temporary JPEG at srcFilePath to destFileIPath, and falls back to a plain file copy if the EXIF
 * write fails. The temporary file is deleted only when the write or the copy succeeded. A float
 * comparison with a fixed tolerance is also provided.
 */
package us.renbenix.edit.sdk.core.utils;

import java.io.File;
import java.io.IOException;

public final class ExifUtils {

    private final static String TAG = "ExifUtils";

    private ExifUtils() {
    }

    /**
     * write exif info with a default orientation of 0
     */
    public static void writeExifInfoWithOutOrientation(Object data, String destFileIPath, String srcFilePath) {
        int orientation = 0;
        String filePath = null;
        byte[] exifData = null;
        // data may be a path String or raw image bytes; any other type, including null, leaves
        // exifData null and orientation 0 when they are passed on.
        if (data instanceof String) {
            filePath = (String) data;
            exifData = Exif.getExifData(filePath);
            orientation = Exif.getPhotoOrientation(filePath);
        } else if (data instanceof byte[]) {
            byte[] mData = (byte[]) data;
            exifData = Exif.getExifData(mData);
            orientation = Exif.getOrientation(mData);
        }

        // Passes a fixed orientation of 0 whatever orientation was read from data above.
        byte[] mExif = Exif.getDefaultPGExifData(exifData, 0);
        boolean saved = true;
        try {
            Exif.exifToJpegFile(srcFilePath, destFileIPath, mExif);
        } catch (IOException e) {
            SdkLog.e(TAG, e.getMessage());
            // If the EXIF write throws, the source is copied unchanged, so the destination still
            // receives the image but without the new EXIF block.
            try {
                FileUtils.copySingleFile(srcFilePath, destFileIPath);
            } catch (IOException e1) {
                e1.printStackTrace();
                saved = false;
                SdkLog.e(TAG, "Save image failed, temp file kept: " + srcFilePath);
            }
        } finally {

            // Runs after success or after either failure; saved stays true unless the fallback
            // copy failed, so a failed save keeps the temporary file.
            if (srcFilePath != null) {
                File
                        file = new File(srcFilePath);
                if (file.exists() && saved) {
                    file.delete();
                }
            } else {
                SdkLog.w(TAG, "Delete temp file failed!");
            }
        }
    }

    /**
     * write specific exif info on image
     */
    public static void writeExifInfo(Object data, String destFileIPath, String srcFilePath) {
        int orientation = 0;
        String filePath = null;
        byte[] exifData = null;
        if (data instanceof String) {
            filePath = (String) data;
            exifData = Exif.getExifData(filePath);
            orientation = Exif.getPhotoOrientation(filePath);
        } else if (data instanceof byte[]) {
            byte[] mData = (byte[]) data;
            exifData = Exif.getExifData(mData);
            orientation = Exif.getOrientation(mData);
        }

        // Unlike the method above, the orientation read from data is carried into the EXIF block.
        byte[] mExif = Exif.getDefaultPGExifData(exifData, orientation);
        boolean saved = true;
        try {
            Exif.exifToJpegFile(srcFilePath, destFileIPath, mExif);
        } catch (IOException e) {
            e.printStackTrace();
            try {
                FileUtils.copySingleFile(srcFilePath, destFileIPath);
            } catch (IOException e1) {
                e1.printStackTrace();
                saved = false;
                SdkLog.e(TAG, "Save image failed, temp file kept: " + srcFilePath);
            }
        } finally {
            if (srcFilePath != null) {
                File file = new File(srcFilePath);
                if (file.exists() && saved) {
                    file.delete();
                }
            } else {
                SdkLog.w(TAG, "Delete temp file failed!");
            }
        }
    }

    private static final float DEVIATION = 0.002f;

    /**
     * Returns true when the values differ by at most 0.002, so 1.000f and 1.0015f are equal but
     * 1.000f and 1.003f are not.
     */
    public static boolean isEqual(float oneValue, float otherValue) {
        return Math.abs(oneValue - otherValue) <= DEVIATION;
    }

}
