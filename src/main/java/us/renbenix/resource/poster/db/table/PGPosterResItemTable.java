/*
 * Holds the schema of poster_res_table, five TEXT columns keyed by resGuid alone, and returns its
 * create and drop statements through IPGDbTable. The statement constants carry FILTER in their
 * names, but they create and drop poster_res_table.
 */
package us.renbenix.resource.poster.db.table;

import us.renbenix.resource.lib.db.table.IPGDbTable;

public class PGPosterResItemTable implements IPGDbTable {

    public static final String COLUMN_KEY_RES_GUID = "resGuid";
    /**
     * The PID constant maps to a column named pid, without the res prefix that the other column
     * names share.
     */
    public static final String COLUMN_KEY_RES_PID = "pid";
    public static final String COLUMN_KEY_RES_TYPE = "resType";
    public static final String COLUMN_KEY_RES_KEY = "resKey";
    public static final String COLUMN_KEY_RES_SUB_TYPE = "resSubType";

    /**
     * Positions match the column order of the CREATE statement.
     */
    public static final int RES_GUID_INDEX = 0;
    public static final int RES_PID_INDEX = 1;
    public static final int RES_TYPE_INDEX = 2;
    public static final int RES_KEY_INDEX = 3;
    public static final int RES_SUB_TYPE_INDEX = 4;

    public static final String TABLE_NAME = "poster_res_table";
    public static final String CREATE_FILTER_RES_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(\n"
            + COLUMN_KEY_RES_GUID + " TEXT PRIMARY KEY,\n"
            + COLUMN_KEY_RES_PID + " TEXT,\n"
            + COLUMN_KEY_RES_TYPE + " TEXT,\n"
            + COLUMN_KEY_RES_KEY + " TEXT,\n"
            + COLUMN_KEY_RES_SUB_TYPE + " TEXT\n)";
    public static final String DROP_FILTER_RES_TABLE_SQL = "DROP TABLE IF EXISTS " + TABLE_NAME;

    @Override
    public String createTableSQL() {
        return CREATE_FILTER_RES_TABLE_SQL;
    }

    @Override
    public String dropTableSQL() {
        return DROP_FILTER_RES_TABLE_SQL;
    }
}
