/*
 * Extracts a zip archive, read either from the app's assets or from a file path, into a target
 * directory. Both public methods walk the entries with a ZipInputStream and drop any entry whose
 * canonical path falls outside the target. Directory entries and each file's parent folders are
 * created through dirChecker, and existing files are replaced before their bytes are copied in 8
 * KB chunks. The asset variant turns an IOException into a RuntimeException, while the path
 * variant returns false.
 */
package us.renbenix.resource.lib.util;

import android.content.Context;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * @descrpiton 解压缩
 */
public class UnzipUtils {
    private static final String TAG = "UnzipUtils";

    /**
     * 8 × 1024 = 8192 bytes; each file entry gets a fresh buffer of this size for the copy.
     */
    private static final int BUFFER_SIZE = 8 * 1024;

    /**
     * targetDir need not exist beforehand, since dirChecker's mkdirs creates missing parents. Any
     * IOException, including one from canonicalising a path, aborts the rest of the archive and
     * reaches the caller unchecked.
     */
    public static void unZipTypePkgFromAssets(Context context, String assetsPath, String targetDir) {
        ZipInputStream zis = null;
        BufferedOutputStream dest = null;
        File targetFile = new File(targetDir);

        InputStream inputStream = null;
        try {
            inputStream = context.getAssets().open(assetsPath);
            zis = new ZipInputStream(inputStream);

            ZipEntry ze;

            while ((ze = zis.getNextEntry()) != null) {
                SdkLog.d(TAG, "Unzipping " + ze.getName());

                // Checked before anything touches the disk. With target /data/x, the entry "../y"
                // resolves to /data/y, which lacks the prefix "/data/x/", so it is skipped.
                if (!isInsideDir(targetDir, ze.getName())) {
                    SdkLog.e(TAG, "Skip entry outside target dir: " + ze.getName());
                    continue;
                }

                if (ze.isDirectory()) {
                    dirChecker(targetDir, ze.getName());

                } else {
                    File file = new File(targetDir, ze.getName());
                    dirChecker(file.getParentFile());

                    // The old file is removed so that createNewFile can report success. If the
                    // delete fails, only this entry is skipped; the log text speaks of a rename,
                    // but the code deletes.
                    if (file.exists() && file.isFile()) {
                        boolean success = file.delete();
                        if (!success) {
                            SdkLog.e(TAG, "Rename file failed!");
                            continue;
                        }
                    }

                    // A false result skips the entry without logging, for example when its parent
                    // directory could not be made.
                    boolean success = file.createNewFile();
                    if (!success) {
                        continue;
                    }
                    dest = new BufferedOutputStream(new FileOutputStream(file));
                    // ZipInputStream signals end of input at the end of the current entry, so a
                    // copy that reads to the end writes only this entry's bytes.
                    FileUtils.copyStream(zis, dest, new byte[BUFFER_SIZE], BUFFER_SIZE);

                    zis.closeEntry();
                    dest.close();
                }
            }

            zis.close();

        } catch (IOException e) {
            SdkLog.e(TAG, e.getMessage());
            throw new RuntimeException(e);
        } finally {

            // The close calls in finally swallow their own errors, so that the original exception,
            // already logged, is not masked.
            if (dest != null) {
                try {
                    dest.close();
                } catch (Exception e) {
                }
            }
            if (zis != null) {
                try {
                    zis.closeEntry();
                } catch (Exception e) {
                }
            }

            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                }
            }

        }
    }

    /**
     * 解压缩zip格式的文件
     *
     * @param zipFilePath 原文件路径
     * @param targetDir   目标文件路径
     */
    public static boolean unzip(String zipFilePath, String targetDir) {
        // Same flow as the asset variant, but the archive is opened from a filesystem path.
        ZipInputStream zis = null;
        BufferedOutputStream dest = null;

        InputStream inputStream = null;
        try {

            inputStream = new FileInputStream(zipFilePath);
            zis = new ZipInputStream(inputStream);

            ZipEntry ze;

            while ((ze = zis.getNextEntry()) != null) {
                SdkLog.d(TAG, "Unzipping " + ze.getName());

                if (!isInsideDir(targetDir, ze.getName())) {
                    SdkLog.e(TAG, "Skip entry outside target dir: " + ze.getName());
                    continue;
                }

                if (ze.isDirectory()) {
                    dirChecker(targetDir, ze.getName());

                } else {
                    File file = new File(targetDir, ze.getName());
                    dirChecker(file.getParentFile());

                    if (file.exists() && file.isFile()) {
                        boolean success = file.delete();
                        if (!success) {
                            SdkLog.e(TAG, "Rename file failed!");
                            continue;
                        }
                    }

                    boolean success = file.createNewFile();
                    if (!success) {
                        continue;
                    }
                    dest = new BufferedOutputStream(new FileOutputStream(file));
                    FileUtils.copyStream(zis, dest, new byte[BUFFER_SIZE], BUFFER_SIZE);

                    zis.closeEntry();
                    dest.close();
                }
            }

            zis.close();

        } catch (IOException e) {
            SdkLog.e(TAG, e.getMessage());
            return false;
        } finally {

            if (dest != null) {
                try {
                    dest.close();
                } catch (Exception e) {
                }

            }

            if (zis != null) {
                try {
                    zis.closeEntry();
                } catch (Exception e) {
                }
            }

            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                }
            }

        }

        // Also reached when some entries were skipped, so true does not mean every entry was
        // written.
        return true;
    }

    private static boolean isInsideDir(String targetDir, String name) throws IOException {
        String base = new File(targetDir).getCanonicalPath();
        String path = new File(base, name).getCanonicalPath();
        // The trailing separator stops a sibling such as /data/xy from passing as inside /data/x.
        // Comparing with equals lets an entry that resolves to the target itself through.
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return path.equals(base) || path.startsWith(prefix);
    }

    private static void dirChecker(String targetDir, String dir) {
        File file = new File(targetDir, dir);

        dirChecker(file);
    }

    private static void dirChecker(File file) {
        // isDirectory is checked first because mkdirs returns false for a directory that already
        // exists. A real failure is only logged, so the later createNewFile for that entry fails
        // instead.
        if (!file.isDirectory() && !file.mkdirs()) {
            SdkLog.e(TAG, "Create dir failed!");
        }
    }
}
