/*
 * Defines the SQL schema for filter resource items, keyed by item GUID, with package id, resource
 * type, subtype, key and rule columns. The index constants give each column's position in the
 * create order, and the interface methods return the create and drop statements.
 */
package us.renbenix.resource.filter.db.table;

import us.renbenix.resource.lib.db.table.IPGDbTable;

public class PGFilterResItemTable implements IPGDbTable {

    public static final String TABLE_NAME = "filter_res_table";

    public static final String COLUMN_KEY_PD_ITEM_GUID = "itemGuid";
    public static final String COLUMN_KEY_PD_ITEM_PKG_PID = "itemPkgPid";
    public static final String COLUMN_KEY_RES_TYPE = "resType";
    public static final String COLUMN_KEY_RES_SUB_TYPE = "resSubType";
    public static final String COLUMN_KEY_RES_KEY = "resKey";
    public static final String COLUMN_KEY_TEXTURE_RULE = "rule";

    /**
     * itemGuid alone is the primary key, so each item appears once; rule is the only INTEGER
     * column here, while the texture table stores its rule column as TEXT.
     */
    public static final String CREATE_FILTER_RES_TABLE_SQL
            = "CREATE TABLE IF NOT EXISTS " + PGFilterResItemTable.TABLE_NAME + "(\n"
            + PGFilterResItemTable.COLUMN_KEY_PD_ITEM_GUID + " TEXT PRIMARY KEY,\n"
            + PGFilterResItemTable.COLUMN_KEY_PD_ITEM_PKG_PID + " TEXT,\n"
            + PGFilterResItemTable.COLUMN_KEY_RES_TYPE + " TEXT,\n"
            + PGFilterResItemTable.COLUMN_KEY_RES_SUB_TYPE + " TEXT,\n"
            + PGFilterResItemTable.COLUMN_KEY_RES_KEY + " TEXT,\n"
            + PGFilterResItemTable.COLUMN_KEY_TEXTURE_RULE + " INTEGER\n"
            + ")";

    public static final String DROP_FILTER_RES_TABLE_SQL = "DROP TABLE IF EXISTS " + TABLE_NAME;

    /**
     * Positions 0 to 5 follow the column order of the create statement, so if one changes the
     * other must change with it.
     */
    public static final int RES_GUID_INDEX = 0;
    public static final int RES_PID_INDEX = 1;
    public static final int RES_TYPE_INDEX = 2;
    public static final int RES_SUB_TYPE_INDEX = 3;
    public static final int RES_KEY_INDEX = 4;
    public static final int RES_RULE_INDEX = 5;

    @Override
    public String createTableSQL() {
        return CREATE_FILTER_RES_TABLE_SQL;
    }

    @Override
    public String dropTableSQL() {
        return DROP_FILTER_RES_TABLE_SQL;
    }
}
