/*
 * Defines the SQL schema for per-filter command rows: the table and column names, the create and
 * drop statements, and column positions that follow the create order.
 */
package us.renbenix.resource.filter.db.table;

import us.renbenix.resource.lib.db.table.IPGDbTable;

public class PGFilterCmdTable implements IPGDbTable {

    /**
     * These positions match the column order of the create statement (cmd 0 through filterKey 3),
     * so reordering columns means renumbering these.
     */
    public static final int CMD_INDEX = 0;
    public static final int DEVICE_INDEX = 1;
    public static final int USAGE_INDEX = 2;
    public static final int FT_KEY_INDEX = 3;

    public static final String TABLE_NAME = "filter_cmd_table";

    public static final String COLUMN_KEY_CMD = "cmd";
    public static final String COLUMN_KEY_DEVICE = "device";
    public static final String COLUMN_KEY_USAGE = "usage";
    public static final String COLUMN_KEY_FILTER_KEY = "filterKey";

    /**
     * The composite key allows one row per filter and usage pair, so a filter can hold several
     * commands only under different usages.
     */
    public static final String CREATE_FILTER_CMD_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(\n"
            + COLUMN_KEY_CMD + " TEXT,\n"
            + COLUMN_KEY_DEVICE + " TEXT,\n"
            + COLUMN_KEY_USAGE + " TEXT,\n"
            + COLUMN_KEY_FILTER_KEY + " TEXT,\n"
            + "PRIMARY KEY(" + COLUMN_KEY_FILTER_KEY + "," + COLUMN_KEY_USAGE + ")\n"
            + ")";

    public static final String DROP_FILTER_CMD_TABLE_SQL = "DROP TABLE IF EXISTS " + TABLE_NAME;

    @Override
    public String createTableSQL() {
        return CREATE_FILTER_CMD_TABLE_SQL;
    }

    @Override
    public String dropTableSQL() {
        return DROP_FILTER_CMD_TABLE_SQL;
    }
}
