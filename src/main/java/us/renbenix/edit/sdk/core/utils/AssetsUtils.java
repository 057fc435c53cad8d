/*
 * Reads a whole asset file as UTF-8 text through a 4 KB buffer, closing the asset stream in
 * finally.
 */
package us.renbenix.edit.sdk.core.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetsUtils {

    /**
     * Read a text file from the assets (UTF-8).
     */
    public static String getAssetsFileContent(Context context, String fileName) throws IOException {
        // Opened outside the try: if open throws, there is no stream to close.
        InputStream in = context.getAssets().open(fileName);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            FileUtils.copyStream(in, out, new byte[4096], 4096);
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
