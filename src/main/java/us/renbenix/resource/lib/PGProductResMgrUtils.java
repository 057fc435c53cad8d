/*
 * Static helpers for the product installer: reading an index JSON file, extracting a package name
 * from a zip path, checking an index's header fields to get its usage, and building fixed resource
 * folders under /sdcard. None of them hold state, so they can be called in any order.
 */
package us.renbenix.resource.lib;

import android.content.Context;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import us.renbenix.resource.lib.exception.InvalidJsonException;
import us.renbenix.resource.lib.util.FileUtils;
import us.renbenix.resource.lib.util.UnzipUtils;

public class PGProductResMgrUtils {

    public static void unZipTypePkg(String orignalZipFilePath, String destDirPath) {
        UnzipUtils.unzip(orignalZipFilePath, destDirPath);
    }

    public static String readIndexJson(String absolutePath) throws IOException {
        File indexJson = new File(absolutePath);
        // A missing file throws IOException naming the path. The installers catch it and report
        // false.
        if (!indexJson.exists()) {
            throw new IOException(absolutePath + " do not exists!");
        }
        return FileUtils.getFileContent(indexJson);
    }

    public static String parseZipName(String absolutePath) {
        int lastFolderSeparatorIndex = absolutePath.lastIndexOf(File.separator);
        // A path with no separator yields null rather than the whole string.
        if (-1 == lastFolderSeparatorIndex) {
            return null;
        }

        // The match ignores case, and without ".zip" the name runs to the end. "/a/b/Pack.ZIP"
        // gives separator index 4 and dot index 9, so substring(5, 9) is "Pack"; "/a/b/pack" gives
        // "pack".
        int lastDotZip = absolutePath.toLowerCase().lastIndexOf(".zip");
        if (-1 == lastDotZip) {
            lastDotZip = absolutePath.length();
        }

        // +1 to skip the File.separator
        return absolutePath.substring(++lastFolderSeparatorIndex, lastDotZip);
    }

    public static PGProductResMgrCfg.EFT_INDEX_FILE_USAGE parseInstallUsage(String content) throws JSONException {
        JSONObject json = new JSONObject(content);
        // version and types must be present even though only usage is read; each missing key
        // throws InvalidJsonException.
        if (!json.has("version")) {
            throw new InvalidJsonException("Missing package version!");
        }
        if (!json.has("types")) {
            throw new InvalidJsonException("Missing filter types!");
        }
        if (!json.has("usage")) {
            throw new InvalidJsonException("Missing filter usage!");
        }
        String usage = json.getString("usage");
        // valueOf needs the exact constant name and throws IllegalArgumentException for anything
        // else.
        return PGProductResMgrCfg.EFT_INDEX_FILE_USAGE.valueOf(usage);
    }

    public static String createResFolderPath(Context context) {
        // The path is fixed under /sdcard and ends with a separator, and FileUtils.checkFolder is
        // run on it before it is returned.
        String path = "/sdcard" + File.separator + PGProductResMgrCfg.EFT_RES_FOLDER + File.separator;
        FileUtils.checkFolder(path);
        return path;
    }

    public static String createResTmpFolderPath(Context context) {
        String path = "/sdcard" + File.separator + PGProductResMgrCfg.EFT_RES_TMP_FOLDER + File.separator;
        FileUtils.checkFolder(path);
        return path;
    }

}
