/*
 * Stores one poster effect resource (parent, guid, key and download address) as a row of the
 * effect table inside its own transaction, and can clear that table. Each database method takes
 * the writable database from PGProductDbHolder and, in finally, ends the transaction and closes
 * the holder. With a null context it writes nothing and returns true. unInstall and update only
 * return true.
 */
package us.renbenix.resource.poster.db.installer;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import us.renbenix.resource.lib.db.PGProductDbHolder;
import us.renbenix.resource.lib.db.installer.IPGDataInstaller;
import us.renbenix.resource.poster.model.PGPosterEffect;
import us.renbenix.resource.poster.db.table.PGPosterEffectTable;

/**
 * 海报模板需要你的下载地址资源安装类
 */
public class PGPosterEffectInstaller implements IPGDataInstaller<PGPosterEffect> {

    /**
     * Needed only to open the database; may be null.
     */
    private final Context mContext;

    public PGPosterEffectInstaller(Context context) {
        this.mContext = context;
    }

    @Override
    public boolean install(PGPosterEffect resource) {
        if (mContext != null) {
            SQLiteDatabase db = PGProductDbHolder.instance().getWritableDatabase(mContext);
            try {
                db.beginTransaction();

                ContentValues values = new ContentValues();
                values.put("parent", resource.parent);
                values.put("guid", resource.guid);
                values.put("key", resource.key);
                // The model's uri field is stored in the url column.
                values.put("url", resource.uri);

                // A conflicting row is replaced rather than rejected; a negative id means the
                // insert failed, and returning before setTransactionSuccessful keeps the
                // transaction from committing.
                long id = db.insertWithOnConflict(PGPosterEffectTable.TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                if (id < 0) {
                    return false;
                }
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
    public boolean unInstall(PGPosterEffect data) {
        return true;
    }

    @Override
    public boolean unInstallAll(String parent) {
        if (mContext != null) {
            SQLiteDatabase db = PGProductDbHolder.instance().getWritableDatabase(mContext);
            try {
                db.beginTransaction();

                // A null where clause removes every effect row, whatever parent is passed.
                db.delete(PGPosterEffectTable.TABLE_NAME, null, null);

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
    public boolean update(PGPosterEffect data) {
        return true;
    }
}
