/*
 * Holds the eft_texture_pkg table name and its columns; the eft_key column name matches the one in
 * the eft table.
 */
package us.renbenix.resource.lib.upgrade.table;

public class PGEftTexturePkgTable {
    public static final String TABLE_NAME = "eft_texture_pkg";

    public static final String COLUMN_KEY_EFT_TEXTURE_PKG_ID = "eft_texture_pkg_id";
    public static final String COLUMN_KEY_EFT_KEY = "eft_key";
    public static final String COLUMN_KEY_RULE = "rule";
    public static final String COLUMN_KEY_DIR = "dir";
}
