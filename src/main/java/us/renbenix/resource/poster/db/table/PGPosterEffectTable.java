/*
 * Holds the schema of poster_effect_table and returns its create and drop statements through
 * IPGDbTable. The table has four TEXT columns, keyed by parent and guid together.
 */
package us.renbenix.resource.poster.db.table;

import us.renbenix.resource.lib.db.table.IPGDbTable;

public class PGPosterEffectTable implements IPGDbTable {

    public static final String COLUMN_KEY_PARENT = "parent";
    public static final String COLUMN_KEY_GUID = "guid";
    public static final String COLUMN_KEY_KEY = "key";
    /**
     * The URI constant maps to a column named url, so SQL should refer to it through this constant
     * rather than the word uri.
     */
    public static final String COLUMN_KEY_URI = "url";

    /**
     * Positions match the column order of the CREATE statement below.
     */
    public static final int PARENT_INDEX = 0;
    public static final int GUID_INDEX = 1;
    public static final int KEY_INDEX = 2;
    public static final int URI_INDEX = 3;

    public static final String TABLE_NAME = "poster_effect_table";
    public static final String CREATE_POSTER_EFFECT_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(\n"
            + COLUMN_KEY_PARENT + " TEXT,\n"
            + COLUMN_KEY_GUID + " TEXT,\n"
            + COLUMN_KEY_KEY + " TEXT,\n"
            + COLUMN_KEY_URI + " TEXT,\n"
            + "PRIMARY KEY(" + COLUMN_KEY_PARENT + "," + COLUMN_KEY_GUID + ")\n)";

    public static final String DROP_POSTER_EFFECT_TABLE_SQL = "DROP TABLE IF EXISTS " + TABLE_NAME;


    @Override
    public String createTableSQL() {
        return CREATE_POSTER_EFFECT_TABLE_SQL;
    }

    @Override
    public String dropTableSQL() {
        return DROP_POSTER_EFFECT_TABLE_SQL;
    }
}
