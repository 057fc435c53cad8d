/*
 * Writes single metro child items into metro_item_table and can clear that table. install copies
 * the item's fields into one row with a conflict-replace insert, so a row clashing with an
 * existing one on a unique column replaces it. Each write runs in its own transaction and closes
 * the shared database holder afterwards. unInstall and update do nothing and report success. The
 * parent column is whatever the caller set on the item; the resource installer sets it to the
 * resource's guid before calling install.
 */
package us.renbenix.resource.metro.db.installer;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import us.renbenix.resource.lib.db.PGProductDbHolder;
import us.renbenix.resource.lib.db.installer.IPGDataInstaller;
import us.renbenix.resource.metro.model.PGMetroItem;

public class PGMetroItemInstaller implements IPGDataInstaller<PGMetroItem> {

    private final Context mContext;

    public PGMetroItemInstaller(Context context) {
        this.mContext = context;
    }

    @Override
    public boolean install(PGMetroItem item) {

        // Without a context nothing is written, yet true is returned.
        if (mContext != null) {

            SQLiteDatabase db = PGProductDbHolder.instance().getWritableDatabase(mContext);

            try {
                db.beginTransaction();

                // The keys here are the column names of metro_item_table; itemType is stored under
                // the column resType.
                ContentValues values = new ContentValues();
                values.put("guid", item.guid);
                values.put("parent", item.parent);
                values.put("filter", item.filter);
                values.put("shape", item.shape);
                values.put("resType", item.itemType);
                values.put("dataType", item.dataType);
                values.put("frame", item.frame);
                values.put("font", item.font);
                values.put("fontSize", item.fontSize);
                values.put("rowCount", item.rowCount);
                values.put("text", item.text);
                values.put("textOri", item.textOri);
                values.put("textColor", item.textColor);
                values.put("lineSpacing", item.lineSpacing);
                values.put("charSpacing", item.charSpacing);
                values.put("horAlign", item.horAlign);
                values.put("verAlign", item.verAlign);
                values.put("horFlip", item.horFlip);
                values.put("verFlip", item.verFlip);
                values.put("iconPath", item.iconPath);
                values.put("suspension", item.suspension);

                // CONFLICT_REPLACE deletes any row that violates a unique constraint and inserts
                // this one; a negative id means the insert failed.
                long id = db.insertWithOnConflict("metro_item_table", null, values, SQLiteDatabase.CONFLICT_REPLACE);

                if (id < 0) {
                    // Returning here skips setTransactionSuccessful, so the endTransaction in
                    // finally rolls the insert back.
                    return false;
                }

                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            } finally {
                db.endTransaction();
                // The holder is closed after every call, success or failure, so each call fetches
                // the database from the holder again.
                PGProductDbHolder.instance().close();
            }
        }

        return true;
    }

    @Override
    public boolean unInstall(PGMetroItem item) {
        return true;
    }

    @Override
    public boolean unInstallAll(String type) {
        if (mContext != null) {
            SQLiteDatabase db = PGProductDbHolder.instance().getWritableDatabase(mContext);

            try {
                db.beginTransaction();


                // A null where-clause deletes every row; the type argument is not consulted.
                db.delete("metro_item_table", null, null);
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
    public boolean update(PGMetroItem item) {
        return true;
    }
}
