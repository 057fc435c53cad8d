/*
 * Holds the schema of the item table: its create and drop statements, the column names used in
 * selections, and each column's zero-based position in a full-row query. The loaders read cursors
 * by these positions, so the index constants must stay in step with the column order of the create
 * statement.
 */
package us.renbenix.resource.metro.db.table;

import us.renbenix.resource.lib.db.table.IPGDbTable;

public class PGMetroItemTable implements IPGDbTable {
    /**
     * guid is the primary key, so no two rows may share a guid. parent holds the guid of the
     * owning row in the resource table. IF NOT EXISTS leaves an existing table and its columns
     * unchanged.
     */
    public static final String CREATE_POSTER_ITEM_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " +
            "metro_item_table(\n"
            + "guid" + " TEXT PRIMARY KEY,\n"
            + "parent" + " TEXT,\n"
            + "filter" + " TEXT,\n"
            + "shape" + " TEXT,\n"
            + "resType" + " TEXT,\n"
            + "dataType" + " TEXT,\n"
            + "frame" + " TEXT,\n"
            + "font" + " TEXT,\n"
            + "fontSize" + " TEXT,\n"
            + "rowCount" + " TEXT,\n"
            + "text" + " TEXT,\n"
            + "textOri" + " TEXT,\n"
            + "textColor" + " TEXT,\n"
            + "lineSpacing" + " TEXT,\n"
            + "charSpacing" + " TEXT,\n"
            + "horAlign" + " TEXT,\n"
            + "verAlign" + " TEXT,\n"
            + "horFlip" + " TEXT,\n"
            + "verFlip" + " TEXT,\n"
            + "iconPath" + " TEXT,\n"
            + "suspension INTEGER\n"
            + ")";
    public static final String DROP_POSTER_ITEM_TABLE_SQL = "DROP TABLE IF EXISTS " +
            "metro_item_table";

    /**
     * This is the same literal as in both SQL strings, so renaming the table means changing all
     * three.
     */
    public static final String TABLE_NAME = "metro_item_table";

    public static final String COLUMN_KEY_GUID = "guid";
    public static final String COLUMN_KEY_PARENT = "parent";
    public static final String COLUMN_KEY_FILTER = "filter";
    public static final String COLUMN_KEY_SHAPE = "shape";
    /**
     * The column is named resType, while this constant and the model field use itemType.
     */
    public static final String COLUMN_KEY_ITEM_TYPE = "resType";
    public static final String COLUMN_KEY_DATA_TYPE = "dataType";
    public static final String COLUMN_KEY_FRAME = "frame";
    public static final String COLUMN_KEY_FONT = "font";
    public static final String COLUMN_KEY_FONT_SIZE = "fontSize";
    public static final String COLUMN_KEY_ROW_COUNT = "rowCount";
    public static final String COLUMN_KEY_TEXT = "text";
    public static final String COLUMN_KEY_TEXT_ORI = "textOri";
    public static final String COLUMN_KEY_TEXT_COLOR = "textColor";
    public static final String COLUMN_KEY_LINE_SPACING = "lineSpacing";
    public static final String COLUMN_KEY_CHAR_SPACING = "charSpacing";
    public static final String COLUMN_KEY_HOR_ALIGN = "horAlign";
    public static final String COLUMN_KEY_VER_ALIGN = "verAlign";
    public static final String COLUMN_KEY_HOR_FLIP = "horFlip";
    public static final String COLUMN_KEY_VER_FLIP = "verFlip";
    public static final String COLUMN_KEY_ICON_PATH = "iconPath";
    public static final String COLUMN_KEY_SUSPENSION = "suspension";

    /**
     * the const val of column index
     */
    public static final int GUID_INDEX = 0;
    /**
     * Each index is the column's place in CREATE_POSTER_ITEM_TABLE_SQL, counting guid as 0. Adding
     * or moving a column shifts every later index.
     */
    public static final int PARENT_INDEX = 1;
    public static final int FILTER_INDEX = 2;
    public static final int SHAPE_INDEX = 3;
    public static final int ITEM_TYPE_INDEX = 4;
    public static final int DATA_TYPE_INDEX = 5;
    public static final int FRAME_INDEX = 6;
    public static final int FONT_INDEX = 7;
    public static final int FONT_SIZE_INDEX = 8;
    public static final int ROW_COUNT_INDEX = 9;
    public static final int TEXT_INDEX = 10;
    public static final int TEXT_ORI_INDEX = 11;
    public static final int TEXT_COLOR_INDEX = 12;
    public static final int LINE_SPACING_INDEX = 13;
    public static final int CHAR_SPACING_INDEX = 14;
    public static final int HOR_ALIGN_INDEX = 15;
    public static final int VER_ALIGN_INDEX = 16;
    public static final int HOR_FLIP_INDEX = 17;
    public static final int VER_FLIP_INDEX = 18;
    public static final int ICON_PATH_INDEX = 19;
    /**
     * suspension is the last column, so the table has 21 columns, at positions 0 to 20.
     */
    public static final int SUSPENSION_INDEX = 20;

    @Override
    public String createTableSQL() {
        // Running this again on an existing table has no effect because of IF NOT EXISTS.
        return CREATE_POSTER_ITEM_TABLE_SQL;
    }

    @Override
    public String dropTableSQL() {
        // Removes the table and all its rows. IF EXISTS makes it do nothing when the table is
        // missing.
        return DROP_POSTER_ITEM_TABLE_SQL;
    }
}
