/*
 * Second item table, product_item_table1, with the same columns and composite key as table0. It
 * inherits the column and index constants, and hides TABLE_NAME and both SQL constants with static
 * fields of the same name.
 */
package us.renbenix.resource.lib.db.table;

public class PGProductItemTable1 extends PGProductItemTable0 {

    /**
     * PGProductItemLoader selects this name when constructed with false.
     */
    public static final String TABLE_NAME = "product_item_table1";

    public static final String CREATE_PRODUCT_ITEM_TABLE_SQL =
            "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(\n" +
                    PGProductItemTable0.COLUMN_KEY_PD_ITEM_GUID + " TEXT,\n" +
                    PGProductItemTable0.COLUMN_KEY_PD_ITEM_KEY + " TEXT,\n" +
                    PGProductItemTable0.COLUMN_KEY_PD_ITEM_TYPE + " TEXT,\n" +
                    PGProductItemTable0.COLUMN_KEY_PD_ITEM_SUB_TYPE + " TEXT,\n" +
                    PGProductItemTable0.COLUMN_KEY_PD_ITEM_PID + " TEXT,\n" +
                    PGProductItemTable0.COLUMN_KEY_PD_ITEM_ICON_URL + " TEXT,\n" +
                    PGProductItemTable0.COLUMN_KEY_PD_CATEGORY_PID + " TEXT,\n" +
                    PGProductItemTable0.COLUMN_KEY_PD_LANG + " TEXT,\n" +
                    PGProductItemTable0.COLUMN_KEY_PD_BACKUP_1 + " TEXT,\n" +
                    PGProductItemTable0.COLUMN_KEY_PD_BACKUP_2 + " TEXT,\n" +
                    "PRIMARY KEY(categoryPid,itemGuid)" +
                    "\n)";

    public static final String DROP_PRODUCT_ITEM_TABLE_SQL = "DROP TABLE IF EXISTS " + TABLE_NAME;

    /**
     * Overridden because the inherited method would read table0's static SQL; static fields are
     * not polymorphic.
     */
    @Override
    public String createTableSQL() {
        return CREATE_PRODUCT_ITEM_TABLE_SQL;
    }

    @Override
    public String dropTableSQL() {
        return DROP_PRODUCT_ITEM_TABLE_SQL;
    }
}
