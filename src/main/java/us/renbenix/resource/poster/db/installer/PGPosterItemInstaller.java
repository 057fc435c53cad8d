/*
 * Writes a list of poster items into the item table inside a single transaction, one row each
 * holding text, font, layout, flip and icon settings, and can clear that table.
 * PGPosterDataInstaller calls install with a record's items while its own transaction is open.
 * Each database method takes the writable database from PGProductDbHolder and, in finally, ends
 * the transaction and closes the holder. A null context means no work and a true result; unInstall
 * and update only return true.
 */
package us.renbenix.resource.poster.db.installer;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

import us.renbenix.resource.lib.db.PGProductDbHolder;
import us.renbenix.resource.lib.db.installer.IPGDataInstaller;
import us.renbenix.resource.poster.model.PGPosterItem;
import us.renbenix.resource.poster.db.table.PGPosterItemTable;

/**
 * 海报模板某一分类数据安装类
 */
public class PGPosterItemInstaller implements IPGDataInstaller<List<PGPosterItem>> {

    /**
     * Used only to reach the database; may be null.
     */
    private final Context mContext;

    public PGPosterItemInstaller(Context context) {
        this.mContext = context;
    }

    @Override
    public boolean install(List<PGPosterItem> data) {
        if (mContext != null) {
            SQLiteDatabase db = PGProductDbHolder.instance().getWritableDatabase(mContext);
            try {
                db.beginTransaction();
                // An empty list inserts nothing, still commits and returns true; a null list
                // throws here, and the catch turns that into false.
                for (PGPosterItem item : data) {
                    ContentValues values = new ContentValues();
                    values.put("guid", item.guid);
                    values.put("parent", item.parent);
                    values.put("filter", item.filter);
                    values.put("shape", item.shape);
                    // The model's itemType is stored in the resType column.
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

                    // Rows that collide on a unique key are replaced. If any insert returns a
                    // negative id, the loop stops and the method returns false without marking
                    // success, so rows already inserted in this call are not committed; with three
                    // items, for example, a failure on the second keeps none of them.
                    long id = db.insertWithOnConflict(PGPosterItemTable.TABLE_NAME,null, values, SQLiteDatabase.CONFLICT_REPLACE);
                    if (id < 0) {
                        return false;
                    }
                }


                // Marked only after every item in the list has been inserted.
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

    @Override
    public boolean unInstall(List<PGPosterItem> data) {
        return true;
    }

    @Override
    public boolean unInstallAll(String parent) {
        if (mContext != null) {
            SQLiteDatabase db = PGProductDbHolder.instance().getWritableDatabase(mContext);
            try {
                db.beginTransaction();

                // Deletes all item rows; the parent argument plays no part.
                db.delete(PGPosterItemTable.TABLE_NAME, null, null);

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

    @Override
    public boolean update(List<PGPosterItem> data) {
        return true;
    }
}
