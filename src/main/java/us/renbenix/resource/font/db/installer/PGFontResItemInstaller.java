/*
 * Writes font resource items into the shared product database. Each write gets a writable database
 * from the singleton holder, runs inside one transaction, and closes the holder in finally, so no
 * connection stays open between calls. With a null context, install and unInstallAll skip the
 * database and return true.
 */
package us.renbenix.resource.font.db.installer;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import us.renbenix.resource.font.db.table.PGFontResItemTable;
import us.renbenix.resource.font.model.PGFontResItem;
import us.renbenix.resource.lib.db.PGProductDbHolder;
import us.renbenix.resource.lib.db.installer.IPGDataInstaller;

public class PGFontResItemInstaller implements IPGDataInstaller<PGFontResItem> {

    private final Context mContext;

    public PGFontResItemInstaller(Context context) {
        mContext = context;
    }

    @Override
    public boolean install(PGFontResItem item) {
        if (mContext != null) {
            SQLiteDatabase db = PGProductDbHolder.instance().getWritableDatabase(mContext);
            try {
                db.beginTransaction();
                ContentValues values = new ContentValues();
                values.put(PGFontResItemTable.COLUMN_KEY_RES_GUID, item.guid);
                values.put(PGFontResItemTable.COLUMN_KEY_RES_TYPE, item.type);
                values.put(PGFontResItemTable.COLUMN_KEY_RES_SUB_TYPE, item.subType);
                values.put(PGFontResItemTable.COLUMN_KEY_RES_KEY, item.key);
                values.put(PGFontResItemTable.COLUMN_KEY_RES_NAME, item.name);
                values.put(PGFontResItemTable.COLUMN_KEY_RES_NICK, item.nick);
                values.put(PGFontResItemTable.COLUMN_KEY_RES_LANG, item.lang);
                // The guid column is the primary key, so installing an item whose guid already
                // exists replaces that whole row instead of failing. A negative row id means the
                // insert did not happen.
                long ret = db.insertWithOnConflict(PGFontResItemTable.TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                // Returning here skips setTransactionSuccessful, so endTransaction in finally
                // rolls the transaction back and the caller gets false.
                if (ret < 0) {
                    return false;
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            } finally {
                // Runs on every path out of the try block, including the early returns, so the
                // transaction is ended and the holder closed. It commits only if
                // setTransactionSuccessful was reached.
                db.endTransaction();
                PGProductDbHolder.instance().close();
            }
        }
        return true;
    }

    @Override
    public boolean unInstallAll(String guid) {
        if (mContext != null) {
            SQLiteDatabase db = PGProductDbHolder.instance().getWritableDatabase(mContext);
            try {
                db.beginTransaction();
                // delete all font res item
                db.delete(PGFontResItemTable.TABLE_NAME, null, null);
                // Commits the deletion. If delete throws, this step is skipped and the rollback in
                // finally keeps the rows.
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
    public boolean unInstall(PGFontResItem resItem) {
        return true;
    }

    @Override
    public boolean update(PGFontResItem resItem) {
        return true;
    }
}
