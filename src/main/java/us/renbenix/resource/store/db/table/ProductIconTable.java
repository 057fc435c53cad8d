/*
 * Describes a table of key/value text rows for product icons and hands its create and drop
 * statements to whatever works through IPGDbTable. Both statements are built once from the column
 * constants, so changing a constant changes the SQL too.
 */
package us.renbenix.resource.store.db.table;

import us.renbenix.resource.lib.db.table.IPGDbTable;

/**
 * 存储 product 中的icon信息表
 */
public class ProductIconTable implements IPGDbTable {

    public static final String TABLE_NAME = "product_icon_table";

    public static final String COLUMN_KEY_ID = "id";
    public static final String COLUMN_KEY_KEY = "key";
    public static final String COLUMN_KEY_VALUE = "value";

    public static final String COLUMN_BACKUP1 = "backup1";
    public static final String COLUMN_BACKUP2 = "backup2";

    /**
     * The database assigns id, and key carries no unique constraint, so the same key can be stored
     * in several rows; IF NOT EXISTS lets this statement run again without error.
     */
    public static final String CREATE_PRODUCT_ICON_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(\n" +
            COLUMN_KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,\n" +
            COLUMN_KEY_KEY + " TEXT,\n" +
            COLUMN_KEY_VALUE + " TEXT,\n" +
            COLUMN_BACKUP1 + " TEXT,\n" +
            COLUMN_BACKUP2 + " TEXT\n" +
            ")";

    /**
     * IF EXISTS lets the drop run even when the table was never created.
     */
    public static final String DROP_PRODUCT_ICON_TABLE_SQL = "DROP TABLE IF EXISTS " + TABLE_NAME;

    @Override
    public String createTableSQL() {
        return CREATE_PRODUCT_ICON_TABLE_SQL;
    }

    @Override
    public String dropTableSQL() {
        return DROP_PRODUCT_ICON_TABLE_SQL;
    }
}
