/*
 * Turns photo file URIs into SplicingData entries that carry sizes for a vertical and a horizontal
 * layout. makeSplicingDataList first reads the pixel size of every photo and tracks the largest
 * width and height. A second pass then hands each entry to measureSize and measureHorizontalSize,
 * which need those maxima to cap their targets. An empty URI array gives an empty list.
 */
package us.renbenix.april.module.splicing.data;

import android.graphics.BitmapFactory;

import java.util.ArrayList;
import java.util.List;

import us.renbenix.common.log.Logger;

public class SpicingDataMaker {
    private final static String TAG = "SpicingDataMaker";
    /**
     * Lower bound for the large size when the view side is smaller than this; the largest photo
     * side can still cap the result below it.
     */
    private final static int LEAST_BIG_PHOTO_SIZE = 720;

    public static List<SplicingData> makeSplicingDataList(String[] photoUris, int splicingViewWidth, int splicingVIewHeight) {
        List<SplicingData> splicingDataList = new ArrayList<SplicingData>();

        int maxWidth = 0;
        int maxHeight = 0;
        for (String uri : photoUris) {
            SplicingData splicingData = new SplicingData();
            splicingData.setUri(uri);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(uri.replaceAll("file://", ""), options);
            splicingData.setPhotoHeight(options.outHeight);
            splicingData.setPhotoWidth(options.outWidth);

            if (options.outHeight > maxHeight) {
                maxHeight = options.outHeight;
            }
            if (options.outWidth > maxWidth) {
                maxWidth = options.outWidth;
            }

            Logger.log("width=%d,height=%d", options.outWidth, options.outHeight);

            splicingDataList.add(splicingData);
        }

        Logger.log("maxWidth=%d,maxHeight=%d", maxWidth, maxHeight);
        for (SplicingData splicingData : splicingDataList) {
            measureSize(splicingViewWidth, maxWidth, splicingData);
            measureHorizontalSize(splicingVIewHeight, maxHeight, splicingData);
        }

        return splicingDataList;
    }

    /**
     * Every photo gets the same preview width and the same splice width, and each height follows
     * that photo's own aspect ratio. Preview width is the smaller of the view width and the widest
     * photo. Splice width is the view width raised to at least 720, then capped by the widest
     * photo. Example: view 480, photos 3000x2000 and 800x600 give preview width 480 with heights
     * 320 and 360, and splice width 720 with heights 480 and 540.
     */
    private static void measureSize(int splicingViewWidth, int maxWidth, SplicingData splicingData) {
        int maxPreWidth = splicingViewWidth > maxWidth ? maxWidth : splicingViewWidth;//中图宽
        int maxSplicingWidth = splicingViewWidth < LEAST_BIG_PHOTO_SIZE ? LEAST_BIG_PHOTO_SIZE : splicingViewWidth;//大图宽

        if (maxSplicingWidth > maxWidth) {
            maxSplicingWidth = maxWidth;
        }

        // Multiplying in float before dividing keeps the ratio exact until the final rounding to
        // the nearest pixel.
        int preHeight = Math.round((float) splicingData.getPhotoHeight() * maxPreWidth / (float) splicingData.getPhotoWidth());
        splicingData.setPreWidth(maxPreWidth);
        splicingData.setPreHeight(preHeight);

        int splicingHeight = Math.round((float) splicingData.getPhotoHeight() * maxSplicingWidth / (float) splicingData.getPhotoWidth());
        splicingData.setSplicingWidth(maxSplicingWidth);
        splicingData.setSplicingHeight(splicingHeight);

        Logger.log("measureSize,preWidth=%d,preHeight=%d,splicingWidth=%d,splicingHeight=%d", splicingData.getPreWidth(), splicingData.getPreHeight(), splicingData.getSplicingWidth(), splicingData.getSplicingHeight());
    }

    /**
     * Mirrors measureSize with the axes swapped: all photos share one preview height and one
     * splice height, and each width follows the aspect ratio. Example: view height 1920, tallest
     * photo 2000, photo 3000x2000 gives preview and splice height 1920 and width 2880 for both.
     */
    private static void measureHorizontalSize(int splicingViewHeight, int maxHeight, SplicingData splicingData) {
        int maxPreHeight = splicingViewHeight > maxHeight ? maxHeight : splicingViewHeight;//中图高度
        int maxSplicingHeight = splicingViewHeight < LEAST_BIG_PHOTO_SIZE ? LEAST_BIG_PHOTO_SIZE : splicingViewHeight;//大图高度
        if (maxSplicingHeight > maxHeight) {
            maxSplicingHeight = maxHeight;
        }

        int preWidth = Math.round((float) splicingData.getPhotoWidth() * maxPreHeight / (float) splicingData.getPhotoHeight());
        splicingData.setHorizontalPreWidth(preWidth);
        splicingData.setHorizontalPreHeight(maxPreHeight);

        int splicingWidth = Math.round((float) splicingData.getPhotoWidth() * maxSplicingHeight / (float) splicingData.getPhotoHeight());
        splicingData.setHorizontalSplicingHeight(maxSplicingHeight);
        splicingData.setHorizontalSplicingWidth(splicingWidth);

        Logger.log("measureHorizontalSize,preWidth=%d,preHeight=%d,splicingWidth=%d,splicingHeight=%d", splicingData.getHorizontalPreWidth(), splicingData.getHorizontalPreHeight(), splicingData.getHorizontalSplicingWidth(), splicingData.getHorizontalSplicingHeight());
    }
}
