package us.renbenix.resource.store.db.table;

/**
 * 存储产品数据信息表,增加版本时使用的表
 */
public class ProductRootDataTable1 extends ProductRootDataTable0 {

    /**
     * Hides the parent's TABLE_NAME, so the inherited static getTableName still returns the
     * parent's name.
     */
    public static final String TABLE_NAME = "product_data_table1";
    /**
     * Column names come from the parent's constants and stay in step with them. Types and order
     * are written out again here, so a schema change has to be made in both classes.
     */
    public static final String CREATE_PRODUCT_DATA_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(\n" +
            ProductRootDataTable0.COLUMN_KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,\n" +
            ProductRootDataTable0.COLUMN_KEY_TYPE + " TEXT,\n" +
            ProductRootDataTable0.COLUMN_KEY_LOCAL_LANGUAGE + " TEXT,\n" +
            ProductRootDataTable0.COLUMN_KEY_SERVER_LANGUAGE + " TEXT,\n" +
            ProductRootDataTable0.COLUMN_KEY_UUID + " TEXT,\n" +
            ProductRootDataTable0.COLUMN_KEY_COUNT + " INTEGER,\n" +
            ProductRootDataTable0.COLUMN_KEY_VERSION + " INTEGER,\n" +
            ProductRootDataTable0.COLUMN_KEY_BACKUP1 + " TEXT,\n" +
            ProductRootDataTable0.COLUMN_KEY_BACKUP2 + " TEXT\n" +
            ")";

    public static final String DROP_PRODUCT_DATA_TABLE_SQL = "DROP TABLE IF EXISTS " + TABLE_NAME;

    @Override
    public String createTableSQL() {
        return CREATE_PRODUCT_DATA_TABLE_SQL;
    }

    @Override
    public String dropTableSQL() {
        return DROP_PRODUCT_DATA_TABLE_SQL;
    }
}
