/*
 * Saves one poster font resource, with its parent, guid, key and download address, into the font
 * table, and can wipe that table. install and unInstallAll each run one transaction on the
 * database from PGProductDbHolder, then end it and close the holder in finally whatever the
 * outcome; any exception is printed and turned into false. A null context skips all database work
 * and yields true.
 */
package us.renbenix.resource.poster.db.installer;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import us.renbenix.resource.lib.db.PGProductDbHolder;
import us.renbenix.resource.lib.db.installer.IPGDataInstaller;
import us.renbenix.resource.poster.model.PGPosterFont;
import us.renbenix.resource.poster.db.table.PGPosterFontTable;

/**
 * 海报模板需要你的下载地址资源安装类
 */
public class PGPosterFontInstaller implements IPGDataInstaller<PGPosterFont> {

    /**
     * Used to open the database; a null value disables writes.
     */
    private final Context mContext;

    public PGPosterFontInstaller(Context context) {
        this.mContext = context;
    }

    @Override
    public boolean install(PGPosterFont resource) {
        if (mContext != null) {
            SQLiteDatabase db = PGProductDbHolder.instance().getWritableDatabase(mContext);
            try {
                db.beginTransaction();

                ContentValues values = new ContentValues();
                values.put("parent", resource.parent);
                values.put("guid", resource.guid);
                values.put("key", resource.key);
                // The uri field of the model is written to the url column.
                values.put("url", resource.uri);

                // With CONFLICT_REPLACE, an existing row with the same unique key is removed and
                // this one inserted; a result of -1 signals failure.
                long id = db.insertWithOnConflict(PGPosterFontTable.TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                if (id < 0) {
                    return false;
                }
                // Reached only after a successful insert, so the transaction commits only then.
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
    public boolean unInstall(PGPosterFont data) {
        return true;
    }

    @Override
    public boolean unInstallAll(String parent) {
        if (mContext != null) {
            SQLiteDatabase db = PGProductDbHolder.instance().getWritableDatabase(mContext);
            try {
                db.beginTransaction();

                // No where clause, so all font rows go; parent is ignored.
                db.delete(PGPosterFontTable.TABLE_NAME, null, null);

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
    public boolean update(PGPosterFont data) {
        return true;
    }
}
