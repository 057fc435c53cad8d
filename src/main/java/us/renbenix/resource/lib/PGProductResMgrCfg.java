/*
 * Holds the folder and file names for downloaded resources and builds absolute folder paths under
 * the app's private files directory.
 */
package us.renbenix.resource.lib;

import android.content.Context;

import java.io.File;

public class PGProductResMgrCfg {
    public static final String EFT_RES_FOLDER = "resource";
    public static final String EFT_RES_TMP_FOLDER = "tmp_resource";
    public static final String EFT_INDEX_FILE_NAME_APPENDIX = "index.json";
    public static final String WATER_INDEX_FILE_NAME_APPENDIX = "water_index.json";
    public static final String EFT_TREE_FILE_NAME_APPENDIX = "tree.json";
    //face资源
    public static final String FACE_RES_FOLDER = "face";

    /**
     * The result ends with a separator, so callers can append a file name directly, for example
     * getting <filesDir>/resource/ and adding index.json.
     */
    public static String getEftResFolder(Context context){
        return context.getFilesDir() + File.separator + EFT_RES_FOLDER + File.separator;
    }

    public static String getFaceResFolder(Context context){
        return context.getFilesDir() + File.separator + FACE_RES_FOLDER + File.separator;
    }

    public enum EFT_INDEX_FILE_USAGE {
         All, INSERT, DELETE, UPDATE
    }
}
