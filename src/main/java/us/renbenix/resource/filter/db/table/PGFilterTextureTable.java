/*
 * Defines the SQL schema for filter textures: rotation flag, texture type, name, index, owning
 * filter key, directory and rule, all stored as text. The index constants mirror the create order,
 * and the interface methods expose the create and drop statements.
 */
package us.renbenix.resource.filter.db.table;

import us.renbenix.resource.lib.db.table.IPGDbTable;

public class PGFilterTextureTable implements IPGDbTable {

    public static final int ROTATION_INDEX = 0;

    public static final int TEX_TYPE_INDEX = 1;

    public static final int TEX_NAME_INDEX = 2;

    public static final int TEX_INDEX = 3;

    public static final int FT_KEY_INDEX = 4;

    public static final int TEX_PATH_INDEX = 5;

    public static final int TEX_RULE_INDEX = 6;

    public static final String TABLE_NAME = "filter_texture_table";

    public static final String COLUMN_KEY_ENABLE_ROTATION = "enableRotation";

    public static final String COLUMN_KEY_TEXTURE_TYPE = "textureType";

    public static final String COLUMN_KEY_TEXTURE_NAME = "textureName";

    /**
     * text_dir is the directory column; its position (5) comes from its place in the create
     * statement, not from where this constant is declared.
     */
    public static final String COLUMN_KEY_TEXTURE_PATH = "text_dir";

    public static final String COLUMN_KEY_TEXTURE_INDEX = "textureIndex";

    public static final String COLUMN_KEY_FILTER_KEY = "filterKey";

    public static final String COLUMN_KEY_TEXTURE_RULE = "rule";

    /**
     * The key on filterKey and textureIndex allows one texture per index within a filter, and the
     * model's boolean rotation flag is kept here as text.
     */
    public static final String CREATE_FILTER_TEXTURE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(\n"
            + COLUMN_KEY_ENABLE_ROTATION + " TEXT,\n"
            + COLUMN_KEY_TEXTURE_TYPE + " TEXT,\n"
            + COLUMN_KEY_TEXTURE_NAME + " TEXT,\n"
            + COLUMN_KEY_TEXTURE_INDEX + " TEXT,\n"
            + COLUMN_KEY_FILTER_KEY + " TEXT,\n"
            + COLUMN_KEY_TEXTURE_PATH + " TEXT,\n"
            + COLUMN_KEY_TEXTURE_RULE + " TEXT,\n"
            + "PRIMARY KEY(" + COLUMN_KEY_FILTER_KEY + "," + COLUMN_KEY_TEXTURE_INDEX + ")\n"
            + ")";

    public static final String DROP_FILTER_TEXTURE_TABLE_SQL = "DROP TABLE IF EXISTS " + TABLE_NAME;

    @Override
    public String createTableSQL() {
        return CREATE_FILTER_TEXTURE_TABLE_SQL;
    }

    @Override
    public String dropTableSQL() {
        return DROP_FILTER_TEXTURE_TABLE_SQL;
    }

}
