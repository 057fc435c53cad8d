/*
 * Holds the schema of poster_data_table and returns its create and drop statements through
 * IPGDbTable. Every column is TEXT, including width, height and count, so numbers are stored as
 * strings. Rows are keyed by parent and guid together, so the same guid may appear under different
 * parents.
 */
package us.renbenix.resource.poster.db.table;

import us.renbenix.resource.lib.db.table.IPGDbTable;

public class PGPosterDataTable implements IPGDbTable {

    public static final String COLUMN_KEY_PARENT = "parent";
    public static final String COLUMN_KEY_TYPE = "type";
    public static final String COLUMN_KEY_GUID = "guid";
    /**
     * GROUP is a reserved word in SQL, so the column is named group_name and can be used without
     * quoting.
     */
    public static final String COLUMN_KEY_GROUP = "group_name";
    public static final String COLUMN_KEY_NAME = "name";
    public static final String COLUMN_KEY_WIDTH = "width";
    public static final String COLUMN_KEY_HEIGHT = "height";
    public static final String COLUMN_KEY_COUNT = "count";
    public static final String COLUMN_KEY_BG = "bg";

    /**
     * Positions follow the column order of the CREATE statement, where guid is second and type is
     * fourth. They do not follow the order the names are declared above. With SELECT *, parent is
     * at 0, guid at 1 and group_name at 2. Moving a column in the SQL means renumbering these.
     */
    public static final int PARENT_INDEX = 0;
    public static final int GUID_INDEX = 1;
    public static final int GROUP_INDEX = 2;
    public static final int TYPE_INDEX = 3;
    public static final int NAME_INDEX = 4;
    public static final int WIDTH_INDEX = 5;
    public static final int HEIGHT_INDEX = 6;
    public static final int COUNT_INDEX = 7;
    public static final int BG_INDEX = 8;

    public static final String TABLE_NAME = "poster_data_table";
    /**
     * IF NOT EXISTS makes a repeat run do nothing, but it also leaves an existing table with an
     * older column set unchanged.
     */
    public static final String CREATE_POSTER_DATA_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(\n"
            + COLUMN_KEY_PARENT + " TEXT,\n"
            + COLUMN_KEY_GUID + " TEXT,\n"
            + COLUMN_KEY_GROUP + " TEXT,\n"
            + COLUMN_KEY_TYPE + " TEXT,\n"
            + COLUMN_KEY_NAME + " TEXT,\n"
            + COLUMN_KEY_WIDTH + " TEXT,\n"
            + COLUMN_KEY_HEIGHT + " TEXT,\n"
            + COLUMN_KEY_COUNT + " TEXT,\n"
            + COLUMN_KEY_BG + " TEXT,\n"
            + "PRIMARY KEY(" + COLUMN_KEY_PARENT + "," + COLUMN_KEY_GUID + ")\n)";

    public static final String DROP_POSTER_DATA_TABLE_SQL = "DROP TABLE IF EXISTS " + TABLE_NAME;

    @Override
    public String createTableSQL() {
        return CREATE_POSTER_DATA_TABLE_SQL;
    }

    @Override
    public String dropTableSQL() {
        return DROP_POSTER_DATA_TABLE_SQL;
    }
}
