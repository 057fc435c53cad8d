/*
 * Second category table, product_category_table1, with the same columns as table0. It reuses the
 * inherited column and index constants, and hides TABLE_NAME and both SQL constants with static
 * fields of the same name.
 */
package us.renbenix.resource.lib.db.table;

public class PGProductCategoryTable1 extends PGProductCategoryTable0 {
    /**
     * Code naming PGProductCategoryTable0.TABLE_NAME still gets table0; the loader picks between
     * the two names explicitly.
     */
    public static final String TABLE_NAME = "product_category_table1";

    public static final String CREATE_PRODUCT_CATEGORY_TABLE_SQL =
            "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(\n" +
                    PGProductCategoryTable0.COLUMN_KEY_PD_CATEGORY_PID + " TEXT PRIMARY KEY,\n" +
                    PGProductCategoryTable0.COLUMN_KEY_PD_PARENT_PID + " TEXT,\n" +
                    PGProductCategoryTable0.COLUMN_KEY_PD_CATEGORY_TYPE + " TEXT,\n" +
                    PGProductCategoryTable0.COLUMN_KEY_PD_CATEGORY_VERSION + " TEXT,\n" +
                    PGProductCategoryTable0.COLUMN_KEY_PD_CATEGORY_LANGUAGE + " TEXT,\n" +
                    PGProductCategoryTable0.COLUMN_KEY_PD_ITEM_COUNT + " TEXT,\n" +
                    PGProductCategoryTable0.COLUMN_KEY_PD_CHANGE_V + " TEXT,\n" +
                    PGProductCategoryTable0.COLUMN_KEY_PD_LANG + " TEXT,\n" +
                    PGProductCategoryTable0.COLUMN_KEY_PD_BACKUP_1 + " TEXT,\n" +
                    PGProductCategoryTable0.COLUMN_KEY_PD_BACKUP_2 + " TEXT\n" +
                    ")";

    public static final String DROP_PRODUCT_CATEGORY_TABLE_SQL = "DROP TABLE IF EXISTS " + TABLE_NAME;

    /**
     * Overridden because static fields are not polymorphic, so the inherited method would return
     * table0's SQL.
     */
    @Override
    public String createTableSQL() {
        return CREATE_PRODUCT_CATEGORY_TABLE_SQL;
    }

    @Override
    public String dropTableSQL() {
        return DROP_PRODUCT_CATEGORY_TABLE_SQL;
    }
}
