/*
 * Holds the schema of the resource table, whose guid the item rows refer to through their parent
 * column. It has the create and drop statements, the column names for selections, and each
 * column's zero-based position in a full-row query. PGMetroResItemLoader uses these positions to
 * read cursors.
 */
package us.renbenix.resource.metro.db.table;

import us.renbenix.resource.lib.db.table.IPGDbTable;

public class PGMetroResItemTable implements IPGDbTable {

    /**
     * All fourteen columns are TEXT, so width, height and photoCount are stored and read back as
     * strings; guid is the primary key.
     */
    public static final String CREATE_FILTER_RES_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " +
            "metro_res_table(\n"
            + "guid" + " TEXT PRIMARY KEY,\n"
            + "pid" + " TEXT,\n"
            + "type" + " TEXT,\n"
            + "key" + " TEXT,\n"
            + "subType" + " TEXT,\n"
            + "name" + " TEXT,\n"
            + "icon" + " TEXT,\n"
            + "width" + " TEXT,\n"
            + "height" + " TEXT,\n"
            + "background" + " TEXT,\n"
            + "typeName" + " TEXT,\n"
            + "layoutType" + " TEXT,\n"
            + "photoCount" + " TEXT,\n"
            + "groupName" + " TEXT\n"
            + ")";

    public static final String DROP_FILTER_RES_TABLE_SQL = "DROP TABLE IF EXISTS metro_res_table";

    /**
     * Must match the literal in both SQL strings.
     */
    public static final String TABLE_NAME = "metro_res_table";

    public static final String COLUMN_KEY_RES_GUID = "guid";
    public static final String COLUMN_KEY_RES_PID = "pid";
    /**
     * In the table, key is column 3 and type is column 2, the reverse of the order of these name
     * constants.
     */
    public static final String COLUMN_KEY_RES_KEY = "key";
    public static final String COLUMN_KEY_RES_TYPE = "type";
    public static final String COLUMN_KEY_RES_SUB_TYPE = "subType";
    public static final String COLUMN_KEY_RES_NAME = "name";
    public static final String COLUMN_KEY_RES_ICON = "icon";
    public static final String COLUMN_KEY_RES_WIDTH = "width";
    public static final String COLUMN_KEY_RES_HEIGHT = "height";
    public static final String COLUMN_KEY_RES_BACKGROUND = "background";
    public static final String COLUMN_KEY_RES_TYPE_NAME = "typeName";
    public static final String COLUMN_KEY_RES_LAYOUT_TYPE = "layoutType";
    public static final String COLUMN_KEY_RES_PHOTO_COUNT = "photoCount";
    public static final String COLUMN_KEY_RES_GROUP_NAME = "groupName";

    /**
     * the const val of column index
     */
    public static final int RES_GUID_INDEX = 0;
    /**
     * Positions follow the create statement, where type is 2 and key is 3. Reordering the columns
     * there means updating these values.
     */
    public static final int RES_PID_INDEX = 1;
    public static final int RES_TYPE_INDEX = 2;
    public static final int RES_KEY_INDEX = 3;
    public static final int RES_SUB_TYPE_INDEX = 4;
    public static final int RES_NAME_INDEX = 5;
    public static final int RES_ICON_INDEX = 6;
    public static final int RES_WIDTH_INDEX = 7;
    public static final int RES_HEIGHT_INDEX = 8;
    public static final int RES_BACKGROUND_INDEX = 9;
    public static final int RES_TYPE_NAME_INDEX = 10;
    public static final int RES_LAYOUT_TYPE_INDEX = 11;
    public static final int RES_PHOTO_COUNT_INDEX = 12;
    /**
     * groupName is the last column, giving fourteen columns at positions 0 to 13.
     */
    public static final int RES_GROUP_NAME_INDEX = 13;

    @Override
    public String createTableSQL() {
        // Returns the same constant on each call. IF NOT EXISTS leaves an existing table alone.
        return CREATE_FILTER_RES_TABLE_SQL;
    }

    @Override
    public String dropTableSQL() {
        return DROP_FILTER_RES_TABLE_SQL;
    }

}
