/*
 * Holds the table name and column names for effect parameters: the effect and parameter keys,
 * type, value, min and max, default, no-effect value and step.
 */
package us.renbenix.resource.lib.upgrade.table;

public class PGEftParamTable {
    public static final String TABLE_NAME = "eft_param";

    public static final String COLUMN_KEY_EFT_PARAM_ID = "eft_param_id";
    /**
     * The constant name ends in KEY, but the stored column name is eft_gpu_cmd.
     */
    public static final String COLUMN_KEY_EFT_GPU_CMD_KEY = "eft_gpu_cmd";
    public static final String COLUMN_KEY_EFT_KEY = "eft_key";
    public static final String COLUMN_KEY_PARAM_KEY = "param_key";
    public static final String COLUMN_KEY_PARAM_TYPE = "param_type";
    public static final String COLUMN_KEY_VAL = "val";
    public static final String COLUMN_KEY_MIN = "min";
    public static final String COLUMN_KEY_MAX = "max";
    public static final String COLUMN_KEY_DEF_VAL = "def_val";
    public static final String COLUMN_KEY_NO_EFT_VAL = "no_eft_val";
    public static final String COLUMN_KEY_STEP = "step";
}
