/*
 * Defines the translation table, trans_table, which holds a text value for each item key and
 * language, along with its CREATE and DROP statements.
 */
package us.renbenix.resource.lib.db.table;

public class ProductTransTable implements IPGDbTable {
    public static final String TABLE_NAME = "trans_table";

    public static final String COLUMN_KEY_ITEM = "item_key";                 //item key
    public static final String COLUMN_KEY_LANG = "lang";                     //当前手机国家语言
    public static final String COLUMN_KEY_VALUE = "item_v";                 //item key对应的文字描述
    public static final String COLUMN_KEY_BACKUP_1 = "backup1";
    public static final String COLUMN_KEY_BACKUP_2 = "backup2";

    /**
     * The composite key (item_key, lang) allows one value per key and language, so a second row
     * for the same pair conflicts. The key uses literal column names that must stay equal to the
     * constants above.
     */
    public static final String CREATE_TRANS_TABLE_SQL =
            "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(\n" +
                    ProductTransTable.COLUMN_KEY_ITEM + " TEXT,\n" +
                    ProductTransTable.COLUMN_KEY_LANG + " TEXT,\n" +
                    ProductTransTable.COLUMN_KEY_VALUE + " TEXT,\n" +
                    ProductTransTable.COLUMN_KEY_BACKUP_1 + " TEXT,\n" +
                    ProductTransTable.COLUMN_KEY_BACKUP_2 + " TEXT,\n" +
                    "PRIMARY KEY(item_key,lang)" +
                    "\n)";

    public static final String DROP_TRANS_TABLE_SQL = "DROP TABLE IF EXISTS " + TABLE_NAME;

    @Override
    public String createTableSQL() {
        return CREATE_TRANS_TABLE_SQL;
    }

    @Override
    public String dropTableSQL() {
        return DROP_TRANS_TABLE_SQL;
    }
}
