/*
 * Defines the schema for product data rows, each tagged with a type, local and server language,
 * uuid, count and version, and supplies create and drop SQL through IPGDbTable. Its column
 * constants are reused by ProductRootDataTable1, which builds a second table with the same columns
 * under another name.
 */
package us.renbenix.resource.store.db.table;

import us.renbenix.resource.lib.db.table.IPGDbTable;

/**
 * 存储产品数据信息表
 */
public class ProductRootDataTable0 implements IPGDbTable {
    /**
     * TABLE_NAME is static, so a subclass that declares its own TABLE_NAME hides this one and does
     * not override it; ProductRootDataTable0.TABLE_NAME always reads product_data_table0.
     */
    public static final String TABLE_NAME = "product_data_table0";

    public static final String COLUMN_KEY_ID = "id";
    public static final String COLUMN_KEY_TYPE = "type";
    public static final String COLUMN_KEY_LOCAL_LANGUAGE = "local_language";
    public static final String COLUMN_KEY_SERVER_LANGUAGE = "server_language";
    public static final String COLUMN_KEY_UUID = "uuid";
    public static final String COLUMN_KEY_COUNT = "count";
    public static final String COLUMN_KEY_VERSION = "version";

    public static final String COLUMN_KEY_BACKUP1 = "backup1";
    public static final String COLUMN_KEY_BACKUP2 = "backup2";

    /**
     * The SQL is assembled when the class loads. Count and version are INTEGER, and every other
     * column except id is TEXT.
     */
    public static final String CREATE_PRODUCT_DATA_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(\n" +
            COLUMN_KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,\n" +
            COLUMN_KEY_TYPE + " TEXT,\n" +
            COLUMN_KEY_LOCAL_LANGUAGE + " TEXT,\n" +
            COLUMN_KEY_SERVER_LANGUAGE + " TEXT,\n" +
            COLUMN_KEY_UUID + " TEXT,\n" +
            COLUMN_KEY_COUNT + " INTEGER,\n" +
            COLUMN_KEY_VERSION + " INTEGER,\n" +
            COLUMN_KEY_BACKUP1 + " TEXT,\n" +
            COLUMN_KEY_BACKUP2 + " TEXT\n" +
            ")";

    public static final String DROP_PRODUCT_DATA_TABLE_SQL = "DROP TABLE IF EXISTS " + TABLE_NAME;

    @Override
    public String createTableSQL() {
        return CREATE_PRODUCT_DATA_TABLE_SQL;
    }

    /**
     * Static methods are not overridden, so this returns product_data_table0 even when called as
     * ProductRootDataTable1.getTableName().
     */
    public static String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public String dropTableSQL() {
        return DROP_PRODUCT_DATA_TABLE_SQL;
    }
}
