/*
 * Defines the schema of product_item_table0: column names, 0-based column positions for cursor
 * reads, and CREATE and DROP statements. Each row ties an item to the category whose pid is stored
 * in categoryPid, which is how PGProductCategoryLoader attaches items to categories.
 */
package us.renbenix.resource.lib.db.table;

public class PGProductItemTable0 implements IPGDbTable {
    public static final String TABLE_NAME = "product_item_table0";
    public static final String COLUMN_KEY_PD_ITEM_GUID = "itemGuid";                   //item唯一标识     PRIMARY KEY
    public static final String COLUMN_KEY_PD_ITEM_KEY = "itemKey";                         //item的key值(用来确定原资源的下载路径)
    public static final String COLUMN_KEY_PD_ITEM_TYPE = "resType";                      //ITEM的类型(pkg) 包/res/http...)
    public static final String COLUMN_KEY_PD_ITEM_SUB_TYPE = "itemSubType";         //ITEM子类型( 1=> 资源素材包/2=> Selfie 贴纸/3=> Collage 模板/ )
    public static final String COLUMN_KEY_PD_ITEM_PID = "itemPid";                           //包下的ItemPid
    /**
     * Not read by PGProductItemLoader, which maps neither this column nor lang.
     */
    public static final String COLUMN_KEY_PD_ITEM_ICON_URL = "itemIconUrl";         //资源展示的ICON
    public static final String COLUMN_KEY_PD_CATEGORY_PID = "categoryPid";                 //该Item位于的包的Pid
    public static final String COLUMN_KEY_PD_LANG = "lang";                               //Item的语言
    public static final String COLUMN_KEY_PD_BACKUP_1 = "backup1";
    public static final String COLUMN_KEY_PD_BACKUP_2 = "backup2";

    /**
     * Each index must match its column's position in the CREATE statement; for example,
     * PKG_PID_INDEX 6 is categoryPid. The backup columns, at positions 8 and 9, have no index
     * constant.
     */
    public static final int GUID_INDEX = 0;                   //item唯一标识     PRIMARY KEY
    public static final int KEY_INDEX = 1;                         //item的key值(用来确定原资源的下载路径)
    public static final int TYPE_INDEX = 2;                      //ITEM的类型(pkg) 包/res/http...)
    public static final int SUB_TYPE_INDEX = 3;         //ITEM子类型( 1=> 资源素材包/2=> Selfie 贴纸/3=> Collage 模板/ )
    public static final int PID_INDEX = 4;                           //包下的ItemPid
    public static final int ICON_URL_INDEX = 5;         //资源展示的ICON
    public static final int PKG_PID_INDEX = 6;                 //该Item位于的包的Pid
    public static final int LANG_INDEX = 7;

    /**
     * The primary key is the pair (categoryPid, itemGuid), so one guid may appear in several
     * categories but only once per category. The key is written with literal column names, which
     * must stay equal to the constants above.
     */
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

    /**
     * Drops table0 only; table1 has its own statement.
     */
    public static final String DROP_PRODUCT_ITEM_TABLE_SQL = "DROP TABLE IF EXISTS " + TABLE_NAME;

    @Override
    public String createTableSQL() {
        return CREATE_PRODUCT_ITEM_TABLE_SQL;
    }

    @Override
    public String dropTableSQL() {
        return DROP_PRODUCT_ITEM_TABLE_SQL;
    }
}
