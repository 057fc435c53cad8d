/*
 * Loads the asset load_background.jpg into memory once, keeps the bytes in a static array and
 * returns that same array on later calls.
 */
package us.renbenix.androidsdk;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class PGShaderHolder {

    /**
     * Null until a load succeeds; public, so code can read it directly without triggering the
     * load.
     */
    public static byte[] array;
    /**
     * Static synchronized, so concurrent first calls read the asset only once.
     */
    public synchronized static byte[] getShaderFile(Context context)
    {
        if(array==null) {
            AssetManager am = context.getAssets();
            BufferedInputStream in = null;

            try {
                in = new BufferedInputStream(am.open("load_background.jpg",AssetManager.ACCESS_BUFFER));
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int read;

                while ((read = in.read(buf)) != -1) {
                    baos.write(buf, 0, read);
                }
                baos.flush();

                // Assigned only after the full read; on an IOException it stays null, so the next
                // call tries again.
                array = baos.toByteArray();
            } catch (IOException e) {
                e.printStackTrace();

            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return array;
    }
}
