/*
 * File helpers: copy one file to another, make sure a folder exists, and pump one stream into
 * another in fixed-size chunks. Streams opened here are closed here even on error; streams handed
 * to copyStream are left open for the caller.
 */
package us.renbenix.edit.sdk.core.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    public static void copySingleFile(String srcPath, String destPath) throws IOException {
        InputStream in = new FileInputStream(srcPath);
        try {
            OutputStream out = new FileOutputStream(destPath);
            try {
                copyStream(in, out, new byte[8192], 8192);
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    /**
     * Make sure the folder exists.
     */
    public static boolean checkFolder(String folderPath) {
        File folder = new File(folderPath);
        // True if the folder already exists or was created along with its missing parents; false
        // if a plain file sits at that path or creation fails.
        return folder.isDirectory() || folder.mkdirs();
    }

    public static void copyStream(InputStream in, OutputStream out, byte[] buffer, int bufferSize) throws IOException {
        int read;
        while ((read = in.read(buffer, 0, bufferSize)) != -1) {
            out.write(buffer, 0, read);
        }
    }
}
