/*
 * Stores filter command records in the product database through the shared PGProductDbHolder.
 * install writes each SparseArray entry as one row inside a single transaction. unInstallAll
 * empties the table, and unInstall and update do nothing and report false. Every database method
 * opens a writable database, ends its transaction in finally and then closes the holder.
 */
package us.renbenix.resource.filter.db.installer;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.SparseArray;

import us.renbenix.resource.filter.model.PGFilterCmd;
import us.renbenix.resource.lib.db.PGProductDbHolder;
import us.renbenix.resource.lib.db.installer.IPGDataInstaller;
import us.renbenix.resource.filter.db.table.PGFilterCmdTable;

public class PGFilterCmdInstaller implements IPGDataInstaller<SparseArray<PGFilterCmd>> {
    private final Context mContext;

    public PGFilterCmdInstaller(Context context) {
        mContext = context;
    }

    @Override
    public boolean install(SparseArray<PGFilterCmd> list) {
    	boolean result = true;
        // A null Context skips all work, and the method reports true rather than failure.
        if (mContext != null) {
            SQLiteDatabase db = PGProductDbHolder.instance().getWritableDatabase(mContext);
            try {
                db.beginTransaction();
                ContentValues cv = new ContentValues();
                // Only the values are stored; the SparseArray keys are never written. A null list
                // throws inside the try, so the method returns false and nothing is committed.
                for (int i=0; i<list.size(); ++i) {
                	PGFilterCmd key = list.valueAt(i);
                    cv.clear();
                    cv.put("filterKey", key.filterKey);
                    cv.put("cmd", key.cmd);
                    cv.put("device", key.device);
                    cv.put("usage", key.usage);
                    // With CONFLICT_REPLACE, a row that clashes on a unique constraint of the
                    // table replaces the old row instead of failing; a return of -1 signals an
                    // insert error.
                    long r = db.insertWithOnConflict(PGFilterCmdTable.TABLE_NAME, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
                    if( r < 0) {
                    	// A failed row only marks the result false. The loop goes on, and the
                    	// other rows are still committed.
                    	result = false;
                    }
                }

                db.setTransactionSuccessful();
            } catch (Exception e) {
            	// Returning here still runs finally, and because setTransactionSuccessful was
            	// never reached, endTransaction rolls the transaction back.
            	return false;
            } finally {
                db.endTransaction();
                PGProductDbHolder.instance().close();
            }
        }
        return result;
    }

    @Override
    public boolean unInstall(SparseArray<PGFilterCmd> keys) {
    	// Removes nothing and reports false.
    	return false;
    }
    
    @Override
    public boolean unInstallAll(String resKey) {
        if (mContext != null) {
            SQLiteDatabase db = PGProductDbHolder.instance().getWritableDatabase(mContext);
            try {
                db.beginTransaction();
                // resKey is ignored; a null where clause with no arguments deletes every row of
                // the table.
                db.delete(PGFilterCmdTable.TABLE_NAME, null, null);
                db.setTransactionSuccessful();
            } catch (Exception e) {
            	return false;
            } finally {
                db.endTransaction();
                PGProductDbHolder.instance().close();
            }
        }
        return true;
    }

    @Override
    public boolean update(SparseArray<PGFilterCmd> list) {
        return false;
    }
}
