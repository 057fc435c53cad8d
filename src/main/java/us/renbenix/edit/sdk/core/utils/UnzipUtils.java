/*
 * Extracts every entry of a zip archive into an output directory. Each file entry is streamed
 * through one shared buffer into a temp file and then renamed to its final path. Every entry name
 * is first checked by entryFile against the canonical output directory, so nothing is written
 * outside it. Names are appended directly to outPath, so outPath must end with a separator. Any
 * IOException is logged and rethrown as a RuntimeException, and the finally block deletes a
 * leftover temp file and closes the streams.
 */
package us.renbenix.edit.sdk.core.utils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class UnzipUtils {

    private static final String TAG = UnzipUtils.class.getSimpleName();
    private static final int BUFFER_SIZE = 8192;

    /**
     * Extraction stops at the first failing entry, and files already moved into place stay there.
     */
    public static void unzip(String filePath, String outPath){
        byte[] buffer = new byte[BUFFER_SIZE];
        BufferedOutputStream outputStream = null;
        FileInputStream fis = null;
        ZipInputStream zis = null;
        File temp = null;
        File path = new File(outPath);
        try {
            fis = new FileInputStream(filePath);
            zis = new ZipInputStream(fis);
            ZipEntry zipentry;
            while((zipentry = zis.getNextEntry()) != null){
                SdkLog.d(TAG,"Unzipping " + zipentry.getName());
                // Called before the directory/file branch, so directory entries are validated too;
                // for example, "../x" under "/out/" canonicalizes to "/x" and throws.
                File target = entryFile(outPath, zipentry.getName());
                if(zipentry.isDirectory()){
                    dirChecker(outPath, zipentry.getName());
                }else{
                    // Extract into a temporary file first, then move it into place
                    temp = File.createTempFile("decomp", ".tmp", path);
                    outputStream = new BufferedOutputStream(new FileOutputStream(temp));
                    FileUtils.copyStream(zis, outputStream, buffer, 8192);
                    zis.closeEntry();
                    outputStream.close();
                    File parent = target.getParentFile();
                    if(parent != null && !parent.isDirectory()){
                        parent.mkdirs();
                    }
                    if(!temp.renameTo(target)){
                        SdkLog.e(TAG,"Rename file failed!");
                        throw new IOException("Rename file failed: " + zipentry.getName());
                    }
                    // Cleared so the finally block does not delete a file that now lives at the
                    // target path.
                    temp = null;
                }
            }
            zis.close();
        }catch(IOException e){
            SdkLog.e(TAG,e.getMessage());
            throw new RuntimeException(e);
        }finally {
            // Non-null only when an entry failed between creating the temp file and the rename.
            if(temp != null){
                try {
                    temp.delete();
                }catch (Exception e){}
            }
            if(outputStream != null){
                try {
                    outputStream.close();
                }catch (Exception e){}
            }
            if(zis != null){
                try {
                    zis.closeEntry();
                }catch (Exception e){}
            }
            if(fis != null){
                try {
                    fis.close();
                }catch (Exception e){}
            }
        }
    }

    private static File entryFile(String outPath, String name) throws IOException {
        String basePath = new File(outPath).getCanonicalPath();
        File target = new File(outPath + name);
        String targetPath = target.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        // Equality allows the output directory itself, and the trailing-separator prefix rejects
        // siblings such as "/out2" when the base is "/out".
        if(!targetPath.equals(basePath) && !targetPath.startsWith(prefix)){
            throw new IOException("Zip entry is outside the target dir: " + name);
        }
        return target;
    }

    private static void dirChecker(String outPath, String dir){
        File f = new File(outPath + dir);

        // A failed mkdirs is only logged, so a later write into this directory fails instead.
        if(!(f.isDirectory())){
            if(!f.mkdirs()){
                SdkLog.e(TAG,"Create dir failed!");
            }
        }
    }

}
