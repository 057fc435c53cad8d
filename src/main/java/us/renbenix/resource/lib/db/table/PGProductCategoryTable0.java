/*
 * Defines the schema of product_category_table0: column names, 0-based column positions for cursor
 * reads, and CREATE and DROP statements. pckPid is the primary key. parentPid links a category to
 * its parent, and PGProductCategoryLoader follows that link recursively.
 */
package us.renbenix.resource.lib.db.table;

public class PGProductCategoryTable0 implements IPGDbTable {
    public static final String TABLE_NAME = "product_category_table0";

    public static final String COLUMN_KEY_PD_CATEGORY_PID = "pckPid";                      //包pid(PRIMARY key)
    public static final String COLUMN_KEY_PD_PARENT_PID = "parentPid";                      //父包的pid
    public static final String COLUMN_KEY_PD_CATEGORY_TYPE = "pckType";                   //包类型(配方或素材等,字符了形式 ：rec/collage)
    public static final String COLUMN_KEY_PD_CATEGORY_VERSION = "pckVersion";          //包的版本号(用于判断更新)
    public static final String COLUMN_KEY_PD_CATEGORY_LANGUAGE = "pckLanguage";       //包的语言
    public static final String COLUMN_KEY_PD_ITEM_COUNT = "pckItemCount";                 //包内Item的数量(用来绘制多少个单元格)
    public static final String COLUMN_KEY_PD_CHANGE_V = "changeVersion";                    //包的变更版本号(用来处理产品的顺序变更)
    /**
     * Separate from pckLanguage; the category loader copies this column into
     * PGProductCategory.pckLanguage.
     */
    public static final String COLUMN_KEY_PD_LANG = "lang";
    public static final String COLUMN_KEY_PD_BACKUP_1 = "backup1";
    public static final String COLUMN_KEY_PD_BACKUP_2 = "backup2";

    /**
     * Each index must equal its column's position in the CREATE statement below; for example,
     * PD_LANG_INDEX 7 is lang, the eighth column. Reordering columns breaks the loaders'
     * positional reads for both table sets.
     */
    public static final int PID_INDEX = 0;                      //包pid(PRIMARY key)
    public static final int PARENT_PID_INDEX = 1;                      //父包的pid
    public static final int TYPE_INDEX = 2;                   //包类型(配方或素材等,字符了形式 ：rec/collage)
    public static final int VERSION_INDEX = 3;          //包的版本号(用于判断更新)
    public static final int LAN_INDEX = 4;       //包的语言
    public static final int COUNT_INDEX = 5;                 //包内Item的数量(用来绘制多少个单元格)
    public static final int CHANGE_V_INDEX = 6;
    public static final int PD_LANG_INDEX = 7;

    /**
     * Every column is TEXT, including pckItemCount and changeVersion, which the loader reads with
     * getInt. IF NOT EXISTS makes the statement a no-op on an existing table, so it never alters
     * an older schema.
     */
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

    /**
     * IF EXISTS lets this run when the table is absent.
     */
    public static final String DROP_PRODUCT_CATEGORY_TABLE_SQL = "DROP TABLE IF EXISTS " + TABLE_NAME;

    @Override
    public String createTableSQL() {
        return CREATE_PRODUCT_CATEGORY_TABLE_SQL;
    }

    @Override
    public String dropTableSQL() {
        return DROP_PRODUCT_CATEGORY_TABLE_SQL;
    }
}
