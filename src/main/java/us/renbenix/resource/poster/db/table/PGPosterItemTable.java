/*
 * Holds the schema of poster_item_table and returns its create and drop statements through
 * IPGDbTable. Unlike the data and effect tables, rows are keyed by guid alone, so a guid is unique
 * across all parents and parent is an ordinary column. Every column is TEXT except suspension,
 * which is INTEGER. The position constants follow the column order of the CREATE statement, which
 * differs from the order the names are declared.
 */
package us.renbenix.resource.poster.db.table;

import us.renbenix.resource.lib.db.table.IPGDbTable;

public class PGPosterItemTable implements IPGDbTable {

    public static final String COLUMN_KEY_PARENT = "parent";
    public static final String COLUMN_KEY_GUID = "guid";
    public static final String COLUMN_KEY_FILTER = "filter";
    /**
     * The item-type constant names a column called resType, the same column name that
     * poster_res_table uses for its resource type.
     */
    public static final String COLUMN_KEY_ITEM_TYPE = "resType";
    public static final String COLUMN_KEY_DATA_TYPE = "dataType";
    public static final String COLUMN_KEY_ROW_COUNT = "rowCount";
    public static final String COLUMN_KEY_FONT_SIZE = "fontSize";
    public static final String COLUMN_KEY_TEXT_COLOR = "textColor";
    public static final String COLUMN_KEY_TEXT_ORI = "textOri";
    public static final String COLUMN_KEY_LINE_SPACING = "lineSpacing";
    public static final String COLUMN_KEY_CHAR_SPACING = "charSpacing";
    public static final String COLUMN_KEY_TEXT = "text";
    public static final String COLUMN_KEY_SHAPE = "shape";
    public static final String COLUMN_KEY_FRAME = "frame";
    public static final String COLUMN_KEY_FONT = "font";
    public static final String COLUMN_KEY_HOR_ALIGN = "horAlign";
    public static final String COLUMN_KEY_VER_ALIGN = "verAlign";
    public static final String COLUMN_KEY_HOR_FLIP = "horFlip";
    public static final String COLUMN_KEY_VER_FLIP = "verFlip";
    public static final String COLUMN_KEY_ICON_PATH = "iconPath";
    /**
     * Declared INTEGER in the CREATE statement, the only column in this table that is not TEXT.
     */
    public static final String COLUMN_KEY_SUSPENSION = "suspension";

    /**
     * Positions follow the CREATE statement. guid is at 0 and parent at 1, shape at 3 comes before
     * item type at 4, and frame, font and font size sit at 6 to 8. With SELECT *, these are the
     * column positions. Reordering columns in the SQL means renumbering these, since the
     * declaration order of the names above does not match.
     */
    public static final int GUID_INDEX = 0;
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
    public static final int SUSPENSION_INDEX = 20;

    public static final String TABLE_NAME = "poster_item_table";
    /**
     * guid is declared TEXT PRIMARY KEY, so a plain INSERT of a second row with an existing guid
     * violates the key constraint.
     */
    public static final String CREATE_POSTER_ITEM_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(\n"
            + COLUMN_KEY_GUID + " TEXT PRIMARY KEY,\n"
            + COLUMN_KEY_PARENT + " TEXT,\n"
            + COLUMN_KEY_FILTER + " TEXT,\n"
            + COLUMN_KEY_SHAPE + " TEXT,\n"
            + COLUMN_KEY_ITEM_TYPE + " TEXT,\n"
            + COLUMN_KEY_DATA_TYPE + " TEXT,\n"
            + COLUMN_KEY_FRAME + " TEXT,\n"
            + COLUMN_KEY_FONT + " TEXT,\n"
            + COLUMN_KEY_FONT_SIZE + " TEXT,\n"
            + COLUMN_KEY_ROW_COUNT + " TEXT,\n"
            + COLUMN_KEY_TEXT + " TEXT,\n"
            + COLUMN_KEY_TEXT_ORI + " TEXT,\n"
            + COLUMN_KEY_TEXT_COLOR + " TEXT,\n"
            + COLUMN_KEY_LINE_SPACING + " TEXT,\n"
            + COLUMN_KEY_CHAR_SPACING + " TEXT,\n"
            + COLUMN_KEY_HOR_ALIGN + " TEXT,\n"
            + COLUMN_KEY_VER_ALIGN + " TEXT,\n"
            + COLUMN_KEY_HOR_FLIP + " TEXT,\n"
            + COLUMN_KEY_VER_FLIP + " TEXT,\n"
            + COLUMN_KEY_ICON_PATH + " TEXT,\n"
            + COLUMN_KEY_SUSPENSION + " INTEGER\n)";

    public static final String DROP_POSTER_ITEM_TABLE_SQL = "DROP TABLE IF EXISTS " + TABLE_NAME;


    @Override
    public String createTableSQL() {
        return CREATE_POSTER_ITEM_TABLE_SQL;
    }

    @Override
    public String dropTableSQL() {
        return DROP_POSTER_ITEM_TABLE_SQL;
    }
}
