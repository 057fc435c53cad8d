/*
 * Defines the schema of the font resource table: its name, its column names, the positions at
 * which readers fetch each column, and the SQL to create and drop it. The guid column is the text
 * primary key, so at most one row exists per guid. The two interface methods hand these prebuilt
 * statements to whatever creates or removes the table.
 */
package us.renbenix.resource.font.db.table;

import us.renbenix.resource.lib.db.table.IPGDbTable;

public class PGFontResItemTable implements IPGDbTable {
    /* 字体表名，需要保证唯一性 */
    public static final String TABLE_NAME = "font_res_table";

    /* 字体表列名，需要保证唯一性 */
    public static final String COLUMN_KEY_RES_GUID = "itemGuid";
    /**
     * These names are also the keys callers put in the ContentValues given to the loader, because
     * they are written straight into its WHERE clause.
     */
    public static final String COLUMN_KEY_RES_TYPE = "resType";
    public static final String COLUMN_KEY_RES_SUB_TYPE = "resSubType";
    public static final String COLUMN_KEY_RES_KEY = "resKey";
    public static final String COLUMN_KEY_RES_NAME = "resName";
    public static final String COLUMN_KEY_RES_NICK = "resNick";
    public static final String COLUMN_KEY_RES_LANG = "resLang";

    /* 表字段索引 */
    public static final int RES_GUID_INDEX = 0;
    /**
     * These positions must match the column order in CREATE_FONT_RES_TABLE_SQL. The loader queries
     * with a null projection and reads by position, so reordering the columns without updating
     * these would put values into the wrong fields.
     */
    public static final int RES_TYPE_INDEX = 1;
    public static final int RES_SUB_TYPE_INDEX = 2;
    public static final int RES_KEY_INDEX = 3;
    public static final int RES_NAME_INDEX = 4;
    public static final int RES_NICK_INDEX = 5;
    public static final int RES_LANG_INDEX = 6;

    /* 创建字体表sql语句 */
    public static final String CREATE_FONT_RES_TABLE_SQL = "" +
            "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(\n" +
            COLUMN_KEY_RES_GUID + " TEXT PRIMARY KEY,\n" +
            COLUMN_KEY_RES_TYPE + " TEXT,\n" +
            COLUMN_KEY_RES_SUB_TYPE + " TEXT,\n" +
            COLUMN_KEY_RES_KEY + " TEXT,\n" +
            COLUMN_KEY_RES_NAME + " TEXT,\n" +
            COLUMN_KEY_RES_NICK + " TEXT,\n" +
            COLUMN_KEY_RES_LANG + " TEXT\n" +
            ")";

    /* 删除字体表sql语句 */
    public static final String DROP_FONT_RES_TABLE_SQL = "DROP TABLE IF EXISTS " + TABLE_NAME;

    @Override
    public String createTableSQL() {
        // IF NOT EXISTS makes creation a no-op when the table already exists, so calling it again
        // keeps the existing rows.
        return CREATE_FONT_RES_TABLE_SQL;
    }

    @Override
    public String dropTableSQL() {
        // IF EXISTS lets the drop run without error even when the table was never created.
        return DROP_FONT_RES_TABLE_SQL;
    }
}
