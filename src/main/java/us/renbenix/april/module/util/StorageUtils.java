/*
 * Returns the absolute external storage root only while the storage state is MEDIA_MOUNTED, and
 * null otherwise.
 */
package us.renbenix.april.module.util;

import android.content.Context;
import android.os.Environment;

public class StorageUtils {

    /**
     * @return 外部存储根目录，未挂载时为null
     */
    public static String getExternalStoragePath(Context context) {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return null;
        }
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
