/*
 * Defines a tag table whose rows link a pid and a key to a JSON text, its md5 and a uuid, and
 * exposes the create and drop statements via IPGDbTable. ProductTagTable1 reuses these column
 * constants for a second table of the same shape.
 */
package us.renbenix.resource.store.db.table;

import us.renbenix.resource.lib.db.table.IPGDbTable;

/**
 * 存储产品标签数据表
 */
public class ProductTagTable0 implements IPGDbTable {

    public static final String TABLE_NAME = "product_tag_table0";

    /**
     * The constants carry TAG_ in their names, but the stored column names are plain id, pid, key
     * and uuid.
     */
    public static final String COLUMN_KEY_TAG_ID = "id";
    public static final String COLUMN_KEY_TAG_PID = "pid";
    public static final String COLUMN_KEY_TAG_KEY = "key";
    public static final String COLUMN_KEY_MD5 = "md5";
    public static final String COLUMN_KEY_JSON = "json";
    public static final String COLUMN_KEY_TAG_UUID = "uuid";

    public static final String COLUMN_KEY_BACKUP1 = "backup1";
    public static final String COLUMN_KEY_BACKUP2 = "backup2";

    /**
     * In this statement uuid comes second, unlike the declaration order above. Inserts by column
     * name are unaffected, but positional reads of whole rows follow this order. Nothing makes pid
     * or key unique.
     */
    public static final String CREATE_TAG_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(\n" +
            COLUMN_KEY_TAG_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,\n" +
            COLUMN_KEY_TAG_UUID + " TEXT,\n" +
            COLUMN_KEY_TAG_PID + " TEXT,\n" +
            COLUMN_KEY_TAG_KEY + " TEXT,\n" +
            COLUMN_KEY_MD5 + " TEXT,\n" +
            COLUMN_KEY_JSON + " TEXT,\n" +
            COLUMN_KEY_BACKUP1 + " TEXT,\n" +
            COLUMN_KEY_BACKUP2 + " TEXT\n" +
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
