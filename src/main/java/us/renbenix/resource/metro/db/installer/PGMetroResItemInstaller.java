/*
 * Installs a metro resource item together with its child items. The resource's fields become one
 * row of metro_res_table, then each child is given the resource's guid as its parent and handed to
 * PGMetroItemInstaller. The transaction opened here is marked successful only after the resource
 * insert and every child install succeed. unInstallAll empties metro_res_table only, leaving
 * metro_item_table untouched; unInstall and update are no-ops that report success.
 */
package us.renbenix.resource.metro.db.installer;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import us.renbenix.resource.lib.db.PGProductDbHolder;
import us.renbenix.resource.lib.db.installer.IPGDataInstaller;
import us.renbenix.resource.metro.model.PGMetroItem;
import us.renbenix.resource.metro.model.PGMetroResItem;

public class PGMetroResItemInstaller implements IPGDataInstaller<PGMetroResItem> {

    private final Context mContext;

    public PGMetroResItemInstaller(Context context) {
        this.mContext = context;
    }

    @Override
    public boolean install(PGMetroResItem item) {

        // Without a context nothing is written and true is returned.
        if (mContext != null) {

            SQLiteDatabase db = PGProductDbHolder.instance().getWritableDatabase(mContext);

            try {
                db.beginTransaction();

                ContentValues values = new ContentValues();
                values.put("guid", item.guid);
                values.put("pid", item.pid);
                values.put("key", item.key);
                values.put("type", item.type);
                values.put("subType", item.subType);
                values.put("name", item.name);
                values.put("icon", item.icon);
                values.put("width", item.width);
                values.put("height", item.height);
                values.put("background", item.background);
                values.put("typeName", item.typeName);
                values.put("layoutType", item.layoutType);
                values.put("photoCount", item.photoCount);
                values.put("groupName", item.groupName);
                // A resource row clashing with an existing one on a unique column replaces it; a
                // negative id means failure, and the early return leaves the transaction unmarked
                // so it rolls back.
                long id = db.insertWithOnConflict("metro_res_table", null, values, SQLiteDatabase.CONFLICT_REPLACE);

                if (id < 0) {
                    return false;
                }

                // A null child list installs just the resource row.
                if (item.items != null) {
                    PGMetroItemInstaller installer = new PGMetroItemInstaller(mContext);

                    for (PGMetroItem metroItem : item.items) {
                        // The parent link must be set before install because install writes
                        // item.parent into the child row's parent column.
                        metroItem.parent = item.guid;

                        if (!installer.install(metroItem)) {
                            // A failed child stops the loop before setTransactionSuccessful, so
                            // this method's transaction ends unmarked and the resource row is
                            // rolled back.
                            return false;
                        }
                    }
                }

                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            } finally {
                db.endTransaction();
                // Closed on every path, including the early returns inside the try block.
                PGProductDbHolder.instance().close();
            }
        }

        return true;
    }

    @Override
    public boolean unInstall(PGMetroResItem item) {
        return true;
    }

    @Override
    public boolean unInstallAll(String type) {
        if (mContext != null) {
            SQLiteDatabase db = PGProductDbHolder.instance().getWritableDatabase(mContext);

            try {
                db.beginTransaction();


                // Only the resource table is cleared; child rows in metro_item_table remain.
                db.delete("metro_res_table", null, null);
                db.setTransactionSuccessful();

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

    @Override
    public boolean update(PGMetroResItem item) {
        return true;
    }
}
