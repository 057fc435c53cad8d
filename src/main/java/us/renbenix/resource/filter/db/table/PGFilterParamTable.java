/*
 * Defines the SQL schema for filter parameter rows: ten columns for range, value, default, command
 * type, parameter key, step, parameter type, filter key and effect command. The index constants
 * give each column's position in the create order, and the interface methods return the create and
 * drop statements.
 */
package us.renbenix.resource.filter.db.table;

import us.renbenix.resource.lib.db.table.IPGDbTable;

public class PGFilterParamTable implements IPGDbTable {

    /**
     * The indexes run from 0 to 9 in create order; CMD_INDEX (4) is declared after the others but
     * maps to cmdType, the fifth column.
     */
    public static final int MAX_INDEX = 0;
    public static final int MIN_INDEX = 1;
    public static final int KEY_VALUE_INDEX = 2;
    public static final int DEF_INDEX = 3;

    public static final int PARAM_KEY_INDEX = 5;
    public static final int STEP_INDEX = 6;
    public static final int PARAM_TYPE_INDEX = 7;
    public static final int FT_KEY_INDEX = 8;
    public static final int GPU_KEY_INDEX = 9;

    public static final int CMD_INDEX = 4;

    public static final String TABLE_NAME = "filter_param_table";

    public static final String COLUMN_KEY_MAX_VALUE = "maxValue";
    public static final String COLUMN_KEY_MIN_VALUE = "minValue";
    public static final String COLUMN_KEY_VALUE = "val";
    public static final String COLUMN_KEY_DEFAULT_VALUE = "defaultValue";

    public static final String COLUMN_KEY_CMD_TYPE = "cmdType";
    public static final String COLUMN_KEY_PARAM_KEY = "paramKey";
    public static final String COLUMN_KEY_STEP = "step";
    public static final String COLUMN_KEY_PARAM_TYPE = "paramType";
    public static final String COLUMN_KEY_FILTER_KEY = "filterKey";
    /**
     * This column matches the model field gpu_cmd, which the model reads from the JSON key
     * effectKey.
     */
    public static final String COLUMN_KEY_GPU_KEY = "gpu_cmd";

    /**
     * Every column is TEXT, so the numeric max, min and step are stored as text; the key on
     * filterKey and paramKey allows one row per parameter key within a filter.
     */
    public static final String CREATE_FILTER_PARAM_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(\n"
            + COLUMN_KEY_MAX_VALUE + " TEXT,\n"
            + COLUMN_KEY_MIN_VALUE + " TEXT,\n"
            + COLUMN_KEY_VALUE + " TEXT,\n"
            + COLUMN_KEY_DEFAULT_VALUE + " TEXT,\n"
            + COLUMN_KEY_CMD_TYPE + " TEXT,\n"
            + COLUMN_KEY_PARAM_KEY + " TEXT,\n"
            + COLUMN_KEY_STEP + " TEXT,\n"
            + COLUMN_KEY_PARAM_TYPE + " TEXT,\n"
            + COLUMN_KEY_FILTER_KEY + " TEXT, \n"
            + COLUMN_KEY_GPU_KEY + " TEXT, \n"
            + "PRIMARY KEY(" + COLUMN_KEY_FILTER_KEY + "," + COLUMN_KEY_PARAM_KEY + ")\n"
            + ")";

    public static final String DROP_FILTER_PARAM_TABLE_SQL = "DROP TABLE IF EXISTS " + TABLE_NAME;

    @Override
    public String createTableSQL() {
        return CREATE_FILTER_PARAM_TABLE_SQL;
    }

    @Override
    public String dropTableSQL() {
        return DROP_FILTER_PARAM_TABLE_SQL;
    }
}
