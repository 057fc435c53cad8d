/*
 * Installs one poster resource item and everything it carries: its own row, then its fonts, then
 * its data records with their items, then its effects, each through its own installer. Before each
 * child is installed, its parent is set to the item's guid, linking the child rows to this item.
 * The whole sequence runs inside one transaction opened here, and the first child that fails stops
 * the sequence and returns false before the transaction is marked successful. A null context skips
 * all work and returns true; unInstall and update only return true.
 */
package us.renbenix.resource.poster.db.installer;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import us.renbenix.resource.lib.db.PGProductDbHolder;
import us.renbenix.resource.lib.db.installer.IPGDataInstaller;
import us.renbenix.resource.poster.model.PGPosterData;
import us.renbenix.resource.poster.model.PGPosterEffect;
import us.renbenix.resource.poster.model.PGPosterFont;
import us.renbenix.resource.poster.model.PGPosterResItem;
import us.renbenix.resource.poster.db.table.PGPosterResItemTable;

/**
 * 海报模板某一分类数据安装类
 */
public class PGPosterResItemInstaller implements IPGDataInstaller<PGPosterResItem> {
    /**
     * Source for the database and for the child installers created during install; may be null.
     */
    private final Context mContext;

    public PGPosterResItemInstaller(Context context) {
        this.mContext = context;
    }

    public boolean install(PGPosterResItem res) {
        if (null != mContext) {
            SQLiteDatabase db = PGProductDbHolder.instance().getWritableDatabase(mContext);

            try {

                db.beginTransaction();

                ContentValues values = new ContentValues();
                // The model's guid, type, key and subType go to the resGuid, resType, resKey and
                // resSubType columns.
                values.put("pid", res.pid);
                values.put("resGuid", res.guid);
                values.put("resType", res.type);
                values.put("resKey", res.key);
                values.put("resSubType", res.subType);

                // Conflicting rows are replaced; a negative status means the row was not written,
                // and install stops here.
                long status = db.insertWithOnConflict(PGPosterResItemTable.TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                if (status < 0) {
                    return false;
                }

                // A null fonts list is skipped; the same holds for datas and effects below.
                if (res.fonts != null) {
                    PGPosterFontInstaller installer = new PGPosterFontInstaller(mContext);
                    for (PGPosterFont font : res.fonts) {
                        // Sets parent on the caller's own font object so its row points at this
                        // item.
                        font.parent = res.guid;
                        if (!installer.install(font)) {
                            return false;
                        }
                    }
                }

                if (res.datas != null) {
                    PGPosterDataInstaller installer = new PGPosterDataInstaller(mContext);
                    int size = res.datas.size();
                    PGPosterData data;
                    for (int i = 0; i < size; i++) {
                        data = res.datas.get(i);
                        data.parent = res.guid;
                        // Each record's name gets a suffix built from its list index, so a record
                        // named poster at index 2 becomes poster-icon2.jpg; because the name is
                        // changed in place, installing the same object twice appends a second
                        // suffix.
                        data.name = data.name + "-icon" + i + ".jpg";
                        if (!installer.install(data)) {
                            return false;
                        }

                    }
                }

                if (res.effects != null) {
                    PGPosterEffectInstaller installer = new PGPosterEffectInstaller(mContext);
                    for (PGPosterEffect effect : res.effects) {
                        effect.parent = res.guid;
                        if (!installer.install(effect)) {
                            return false;
                        }
                    }
                }

                // Reached only when the item row and every child were installed; any earlier
                // return false leaves this transaction unmarked, so endTransaction does not commit
                // it.
                db.setTransactionSuccessful();
                return true;

            } catch (Exception e) {
                e.printStackTrace();
                return false;
            } finally {
                db.endTransaction();
                PGProductDbHolder.instance().close();
            }
        }

        return true;
    }

    public boolean unInstall(PGPosterResItem res) {
        return true;
    }

    public boolean unInstallAll(String parent) {
        if (null != mContext) {
            SQLiteDatabase db = PGProductDbHolder.instance().getWritableDatabase(mContext);

            try {
                db.beginTransaction();

                // Deletes every resource item row; parent is unused and the font, data and effect
                // tables are left as they are.
                db.delete(PGPosterResItemTable.TABLE_NAME, null, null);

                db.setTransactionSuccessful();

                return true;

            } catch (Exception e) {
                e.printStackTrace();
                return false;
            } finally {
                db.endTransaction();
                PGProductDbHolder.instance().close();
            }
        }

        return true;
    }

    public boolean update(PGPosterResItem res) {
        return true;
    }
}
