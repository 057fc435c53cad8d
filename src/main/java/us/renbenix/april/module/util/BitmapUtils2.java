/*
 * Decodes Android bitmaps from raw resources, asset files, file paths and streams, usually in two
 * BitmapFactory passes. A bounds-only pass fills outWidth and outHeight. A sample size is computed
 * from those and stored in inSampleSize. A second pass with inJustDecodeBounds cleared returns the
 * pixels. Sample sizes come from one of three helpers: a plain ratio (computeScale), a pixel
 * budget rounded up (calculateInSampleSize), or halving one edge by powers of two
 * (calculatePowerOfTwoSampleSize). Most decoding failures, including OutOfMemoryError, come back
 * as null.
 */
package us.renbenix.april.module.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import us.renbenix.common.log.Logger;

public final class BitmapUtils2 {

    /**
     * decodeLength must lie in [10,5000]; otherwise decodeStreamScaled throws
     * IllegalArgumentException before its own try block, and the catch here turns that into null.
     */
    public static Bitmap loadResourceBitmap(Context c, int id, int decodeLength) {
        try {
            InputStream is = c.getResources().openRawResource(id);
            return decodeStreamScaled(is, decodeLength);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Only the bounds are read, so no pixel memory is allocated; when the file cannot be decoded,
     * BitmapFactory reports -1 for both values.
     */
    public static int[] getImageSize(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        return new int[] {options.outWidth, options.outHeight};
    }

    public static Bitmap loadThumbnail(Context context, String filepath, int percentage,
                                       int decodeLength) {
        if (filepath == null) {
            Logger.logMessage(" get image thumbanil filepath is null ");
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // The bounds pass returns no bitmap but fills options; the asset is opened again below
        // because each decodeAssetStream call consumes and closes its stream.
        decodeAssetStream(context, filepath, options);

        // Traced: a 1200x800 image with percentage 300 and decodeLength 200 gives max(1200/300,
        // 800/200) = 4, so the result is 300x200.
        options.inSampleSize = computeScale(options, percentage, decodeLength);
        options.inJustDecodeBounds = false;

        options.inInputShareable = true;
        options.inPurgeable = true;
        // inMutable makes the returned bitmap editable, for example by drawing on it through a
        // Canvas.
        options.inMutable = true;
        Bitmap bm = null;
        try {
            // decodeAssetStream catches only Exception, so an OutOfMemoryError reaches this catch
            // and the method returns null.
            bm = decodeAssetStream(context, filepath, options);
        } catch (OutOfMemoryError error) {
            // out of memory: return null
        }
        return bm;
    }

    public static Bitmap decodeThumbnail(String filepath, int percentage,
                                         int decodeLength) {
        // Unlike loadThumbnail, an empty path is rejected here as well as null.
        if (TextUtils.isEmpty(filepath)) {
            Logger.logMessage(" get image thumbanil filepath is null ");
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filepath, options);

        options.inSampleSize = computeScale(options, percentage, decodeLength);
        options.inJustDecodeBounds = false;

        options.inInputShareable = true;
        options.inPurgeable = true;
        options.inMutable = true;
        Bitmap bm = null;
        try {
            bm = BitmapFactory.decodeFile(filepath, options);
        } catch (OutOfMemoryError error) {
            // out of memory: return null
        }
        return bm;
    }

    public static byte[] toPngBytes(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            return baos.toByteArray();
        } finally {
            try {
                baos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Decode local image file, sampled down so that its pixel count stays near length.
     *
     * @param filePath file path of the image
     * @param length   the maximum number of pixels of the decoded image
     * @return the target bitmap, or null if it can't be decoded
     */
    public static Bitmap decodeScaled(String filePath, int length) {
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, opts);
            // A cancelled decode or an outWidth/outHeight of -1 means the file could not be read
            // as an image.
            if (!opts.mCancel && opts.outWidth != -1 && opts.outHeight != -1) {
                // Passing -1 as minSideLength limits only the pixel count: a 4000x3000 image with
                // length 1000000 gives ceil(sqrt(12)) = 4, which decodes at 1000x750.
                opts.inSampleSize = calculateInSampleSize(opts, -1, length);
                opts.inJustDecodeBounds = false;
                opts.inDither = false;
                // ARGB_8888 uses 4 bytes per pixel, so length times 4 roughly bounds the bitmap's
                // memory.
                opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
                return BitmapFactory.decodeFile(filePath, opts);
            } else {
                return null;
            }
        } catch (OutOfMemoryError e) {
            Logger.e("Image Intent", "Got oom exception ", e);
            return null;
        }
    }

    // Rounds the initial sample size up to a power of two (1,2,4,8)
    // and, above 8, up to a multiple of 8.
    public static int calculateInSampleSize(BitmapFactory.Options options, int minSideLength,
                                            int maxNumOfPixels) {
        int initialSize = computeSampleSize(options, minSideLength, maxNumOfPixels);

        int roundedSize;
        // Traced: an initial size of 3 becomes 4, 8 stays 8, 9 becomes 16 and 17 becomes 24.
        if (initialSize <= 8) {
            roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        } else {
            roundedSize = (initialSize + 7) / 8 * 8;
        }

        return roundedSize;
    }

    // -1 for either argument means no limit on it.
    // minSideLength == -1: the image is scaled so that its resolution <= maxNumOfPixels.
    // minSideLength == -1 && maxNumOfPixels == -1: return 1.
    private static int computeSampleSize(BitmapFactory.Options options,
                                         int minSideLength, int maxNumOfPixels) {
        double w = options.outWidth;
        double h = options.outHeight;
        // lowerBound is the smallest sample size s with w*h/s² no greater than maxNumOfPixels;
        // upperBound is the largest s that keeps both sides at least minSideLength, capped at 128
        // when no side limit is given.
        int lowerBound = (maxNumOfPixels == -1) ? 1 :
                (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
        int upperBound = (minSideLength == -1) ? 128 :
                (int) Math.min(Math.floor(w / minSideLength),
                        Math.floor(h / minSideLength));

        // When both limits are set and conflict, the pixel budget wins.
        if (upperBound < lowerBound) {
            // return the larger one when there is no overlapping zone.
            return lowerBound;
        }

        if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
            return 1;
        } else if (minSideLength == -1) {
            return lowerBound;
        } else {
            return upperBound;
        }
    }

    public static Bitmap decodeFileSampled(String path, int size) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            if (!options.mCancel && options.outWidth != -1 && options.outHeight != -1) {
                // Passing true bases the sample size on the longer edge, so that edge ends up no
                // shorter than size.
                options.inSampleSize = calculatePowerOfTwoSampleSize(options, size, true);
                options.inJustDecodeBounds = false;
                options.inDither = false;
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                return BitmapFactory.decodeFile(path, options);
            } else {
                return null;
            }
        } catch (OutOfMemoryError e) {
            Logger.e("Image Intent", "Got oom exception ", e);
            return null;
        }
    }

    public static Bitmap decodeStreamScaled(InputStream stream, int length) {
        if (length < 10 || length > 5000)
            throw new IllegalArgumentException(
                    "length must between [10,5000],but value is:" + length);
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            options.inJustDecodeBounds = true;
            // The mark lets the bounds pass be rewound, so the same stream can be decoded a second
            // time. A stream without mark support makes reset throw an IOException, which is
            // caught below and gives null.
            stream.mark(Integer.MAX_VALUE);
            BitmapFactory.decodeStream(stream, null, options);
            stream.reset();
            if (!options.mCancel && options.outWidth != -1 && options.outHeight != -1) {

                options.inSampleSize = calculatePowerOfTwoSampleSize(options, length, true);
                options.inJustDecodeBounds = false;
                options.inDither = false;
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                return BitmapFactory.decodeStream(stream, null, options);
            } else {
                return null;
            }
        } catch (Exception ex) {
            Logger.logException(ex);
            return null;
        } finally {
            // The stream is closed on every path inside the try, so callers must not reuse it.
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static int calculatePowerOfTwoSampleSize(BitmapFactory.Options options, int length, boolean baseWidth) {
        // The pixel count on the longer edge when baseWidth is set, else on the shorter edge.
        int longerEdge = options.outWidth;
        if (baseWidth) {
            if (options.outWidth < options.outHeight) {
                longerEdge = options.outHeight;
            }
        } else {
            if (options.outWidth > options.outHeight) {
                longerEdge = options.outHeight;
            }
        }
        int powOfTwo = 1;
        // Halves the edge while it is at least twice length, so the decoded edge stays at or above
        // length. Traced: edge 4000 with length 1000 gives 2, then 4, and stops at edge 1000; edge
        // 1999 gives 1. length must be nonzero.
        for (; (longerEdge / length) >= 2; longerEdge >>= 1) {
            powOfTwo <<= 1;
        }
        return powOfTwo;
    }

    public static Bitmap decodeAssetStream(final Context context, String filePath,
                                           BitmapFactory.Options options) {
        Bitmap bm = null;
        InputStream stream = null;

        try {
            try {
                // filePath is relative to the assets root.
                stream = context.getAssets().open(filePath);
                bm = BitmapFactory.decodeStream(stream, null, options);
            } catch (Exception e) {
                // Only the error is logged; in a bounds-only call, options may still carry
                // whatever size was read before the failure.
                Log.e("BitmapFactory", "Unable to decode stream: " + e);
            }

        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException ignored) {
                }
            }
        }
        return bm;
    }

    private static int computeScale(BitmapFactory.Options options, int width, int height) {
        // Integer division: 500/300 gives 1, and any quotient of 0 is raised to 1 below.
        int inSampleSize = Math.max(options.outWidth / width, options.outHeight / height);
        return inSampleSize < 1 ? 1 : inSampleSize;
    }

    public static Bitmap loadImage(Context context, String resId, int decodeLength) {
        Bitmap bitmap;
        if (resId == null) {
            return null;
        } else if (resId.startsWith("file:///android_asset")) {
            // Asset URLs are decoded at full size with no sampling, so decodeLength applies only
            // to file paths in the else branch.
            String path = resId.replaceAll("file:///android_asset/", "");
            try {
                bitmap = BitmapFactory.decodeStream(context.getAssets().open(path));
            } catch (IOException e) {
                e.printStackTrace();
                bitmap = null;
            }
        } else {
            // Any other string is treated as a filesystem path and sampled by powers of two on its
            // longer edge.
            bitmap = decodeFileSampled(resId, decodeLength);
        }
        return bitmap;
    }
}
