/*
 * Holds the eft table name and its column names: effect id and key, live preview, package key,
 * time_int and preview, CPU and GPU command text.
 */
package us.renbenix.resource.lib.upgrade.table;

public class PGEftTable {
    public static final String TABLE_NAME = "eft";

    public static final String COLUMN_KEY_EFT_ID = "eft_id";
    public static final String COLUMN_KEY_EFT_KEY = "eft_key";
    public static final String COLUMN_KEY_LIVE_PREVIEW = "live_preview";
    /**
     * The constant is named PKG_KEY, but the stored column name is eft_pkg_key.
     */
    public static final String COLUMN_KEY_PKG_KEY = "eft_pkg_key";
    public static final String COLUMN_KEY_TIME_INT = "time_int";
    public static final String COLUMN_KEY_PREVIEW_CMD = "preview_cmd";
    public static final String COLUMN_KEY_CPU_CMD = "cpu_cmd";
    public static final String COLUMN_KEY_GPU_CMD = "gpu_cmd";
}
