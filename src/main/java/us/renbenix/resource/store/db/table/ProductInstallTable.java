/*
 * Holds one install-status row per product, keyed by pid as a text primary key, and supplies its
 * create and drop SQL through IPGDbTable. Inserting a second row with the same pid conflicts with
 * that key.
 */
package us.renbenix.resource.store.db.table;

import us.renbenix.resource.lib.db.table.IPGDbTable;

/**
 * 存储当前产品安装的状态的信息表
 */
public class ProductInstallTable implements IPGDbTable {
    public static final String TABLE_NAME = "product_install_table";

    public static final String COLUMN_KEY_PID = "pid";
    public static final String COLUMN_KEY_TYPE = "type";
    /**
     * is_installed is stored as an INTEGER, and this table puts no range on it.
     */
    public static final String COLUMN_KEY_INSTALL = "is_installed";

    public static final String COLUMN_BACKUP1 = "backup1";
    public static final String COLUMN_BACKUP2 = "backup2";

    /**
     * Unlike the other tables, this one has no auto-increment id column: pid itself is the row
     * identity.
     */
    public static final String CREATE_PRODUCT_INSTALL_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(\n" +
            COLUMN_KEY_PID + " TEXT PRIMARY KEY,\n" +
            COLUMN_KEY_TYPE + " TEXT,\n" +
            COLUMN_KEY_INSTALL + " INTEGER,\n" +
            COLUMN_BACKUP1 + " TEXT,\n" +
            COLUMN_BACKUP2 + " TEXT\n" +
            ")";

    public static final String DROP_PRODUCT_INSTALL_TABLE_SQL = "DROP TABLE IF EXISTS " + TABLE_NAME;

    @Override
    public String createTableSQL() {
        return CREATE_PRODUCT_INSTALL_TABLE_SQL;
    }

    @Override
    public String dropTableSQL() {
        return DROP_PRODUCT_INSTALL_TABLE_SQL;
    }
}
