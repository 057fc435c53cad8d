/*
 * Reads an InputStream to its end into a byte array in 8 KB chunks, closing it in a finally block
 * even when a read throws.
 */
package us.renbenix.common.io;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StreamUtils {

    /**
     * read the whole stream and close it
     */
    public static byte[] readBytes(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8 * 1024];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toByteArray();
        } finally {
            // The caller's stream is closed here in every case, so it cannot be read again
            // afterwards.
            in.close();
        }
    }
}
