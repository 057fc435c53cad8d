package us.renbenix.resource.lib.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers of the resource packs (also joins common.file.FileUtils and common.util.FileUtils)
 */
public class FileUtils {

    /**
     * @return the file name of the path without its extension, e.g. a/b/c.zip -> c
     */
    public static String getSimpleName(String path) {
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /**
     * make sure the folder exists
     */
    public static boolean checkFolder(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        return file.isDirectory() || file.mkdirs();
    }

    public static String getFileContent(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copyStream(in, out, new byte[8 * 1024], 8 * 1024);
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    public static void copyStream(InputStream in, OutputStream out, byte[] buffer, int bufferSize) throws IOException {
        int count;
        while ((count = in.read(buffer, 0, bufferSize)) != -1) {
            out.write(buffer, 0, count);
        }
        out.flush();
    }

    /**
     * delete a file, or a folder with everything in it
     */
    public static boolean deleteFile(String path) {
        if (path == null) {
            return false;
        }
        return deleteFile(new File(path));
    }

    private static boolean deleteFile(File file) {
        if (!file.exists()) {
            return false;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        return file.delete();
    }
}
