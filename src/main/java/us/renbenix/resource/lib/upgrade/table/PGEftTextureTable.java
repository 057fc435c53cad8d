/*
 * Holds the eft_texture table name and its columns: id, package directory, index, name, type and a
 * rotation flag.
 */
package us.renbenix.resource.lib.upgrade.table;

public class PGEftTextureTable {
    public static final String TABLE_NAME = "eft_texture";

    public static final String COLUMN_KEY_EFT_TEXTURE_ID = "eft_texture_id";
    public static final String COLUMN_KEY_EFT_TEXTURE_PKG_DIR = "eft_texture_pkg_dir";
    /**
     * The constant is INDEX, but the stored column name is texture_index.
     */
    public static final String COLUMN_KEY_INDEX = "texture_index";
    public static final String COLUMN_KEY_NAME = "name";
    public static final String COLUMN_KEY_TYPE = "type";
    public static final String COLUMN_KEY_ENABLE_ROTATION = "enable_rotation";
}
