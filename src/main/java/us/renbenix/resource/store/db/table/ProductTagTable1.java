/*
 * Gives a second tag table, product_tag_table1, with columns copied from ProductTagTable0. Its
 * static name and SQL constants hide the parent's, and the overridden instance methods make create
 * and drop use the new table.
 */
package us.renbenix.resource.store.db.table;

/**
 * 存储产品标签数据表
 */
public class ProductTagTable1 extends ProductTagTable0 {

    public static final String TABLE_NAME = "product_tag_table1";

    /**
     * Types and column order are repeated here and not shared with the parent, so a schema change
     * in ProductTagTable0 must be made here as well.
     */
    public static final String CREATE_TAG_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(\n" +
            ProductTagTable0.COLUMN_KEY_TAG_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,\n" +
            ProductTagTable0.COLUMN_KEY_TAG_UUID + " TEXT,\n" +
            ProductTagTable0.COLUMN_KEY_TAG_PID + " TEXT,\n" +
            ProductTagTable0.COLUMN_KEY_TAG_KEY + " TEXT,\n" +
            ProductTagTable0.COLUMN_KEY_MD5 + " TEXT,\n" +
            ProductTagTable0.COLUMN_KEY_JSON + " TEXT,\n" +
            ProductTagTable0.COLUMN_KEY_BACKUP1 + " TEXT,\n" +
            ProductTagTable0.COLUMN_KEY_BACKUP2 + " TEXT\n" +
            ")";
    public static final String DROP_TAG_TABLE_SQL = "DROP TABLE IF EXISTS " + TABLE_NAME;

    @Override
    public String createTableSQL() {
        return CREATE_TAG_TABLE_SQL;
    }

    @Override
    public String dropTableSQL() {
        return DROP_TAG_TABLE_SQL;
    }
}
