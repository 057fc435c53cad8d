/*
 * Treats a UriData as usable only when it is non-null and its bitmap exists and is not recycled.
 */
package us.renbenix.april.module.common.cache;

import android.graphics.Bitmap;

import us.renbenix.common.log.Logger;

public class DataUtils {
    public static boolean isAvailable(UriData uriData) {
        if (uriData == null) {
            Logger.error("DataUtils :isAvailable: uriData is null");
            return false;
        }
        Bitmap bitmap = uriData.getBitmap();
        return bitmap != null && !bitmap.isRecycled();
    }
}
