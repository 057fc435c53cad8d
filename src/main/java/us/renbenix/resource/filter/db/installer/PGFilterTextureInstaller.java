/*
 * Stores the textures of a filter in the product database through PGProductDbHolder, one row for
 * each SparseArray value. Unlike the command and parameter installers, install stops at the first
 * failed insert and returns false. That leaves the transaction unmarked, so finally rolls back
 * every row written in the call. unInstallAll clears the table, and unInstall and update do
 * nothing and return false.
 */
package us.renbenix.resource.filter.db.installer;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.SparseArray;

import us.renbenix.resource.filter.model.PGFilterTexture;
import us.renbenix.resource.lib.db.PGProductDbHolder;
import us.renbenix.resource.lib.db.installer.IPGDataInstaller;
import us.renbenix.resource.filter.db.table.PGFilterTextureTable;

public class PGFilterTextureInstaller implements IPGDataInstaller<SparseArray<PGFilterTexture>> {
    private final Context mContext;

    public PGFilterTextureInstaller(Context context) {
        mContext = context;
    }

    @Override
    public boolean install(SparseArray<PGFilterTexture> list) {
        // A null Context writes nothing and returns true.
        if (mContext != null) {
            SQLiteDatabase db = PGProductDbHolder.instance().getWritableDatabase(mContext);
            try {
                db.beginTransaction();
                ContentValues cv = new ContentValues();
                // Only the values are stored; the SparseArray keys are ignored, and the
                // textureIndex column comes from each texture's own index field.
                for (int i=0; i<list.size(); ++i) {
                	PGFilterTexture texture = list.valueAt(i);
                    cv.clear();
                    cv.put("filterKey", texture.filterKey);
                    // stored inverted: 1 when rotation is disabled
                    cv.put("enableRotation", !texture.enableRotation ? 1 : 0);
                    cv.put("textureIndex", texture.index);
                    cv.put("textureName", texture.name);
                    cv.put("textureType", texture.type);
                    // The dir field of the texture is written to the text_dir column.
                    cv.put("text_dir", texture.dir);
                    long r = db.insertWithOnConflict(PGFilterTextureTable.TABLE_NAME, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
                    if( r < 0) {
                    	// Returning here skips setTransactionSuccessful, so finally rolls back the
                    	// rows already inserted by this loop.
                    	return false;
                    }
                }

                db.setTransactionSuccessful();
            } catch (Exception e) {
            	e.printStackTrace();
            	// After the trace is printed, finally ends the unmarked transaction, so no row
            	// from this call is kept.
            	return false;
            } finally {
                db.endTransaction();
                PGProductDbHolder.instance().close();
            }
        }
        return true;
    }

    @Override
    public boolean unInstall(SparseArray<PGFilterTexture> keys) {
    	return false;
    }
    
    @Override
    public boolean unInstallAll(String resKey) {
        if (mContext != null) {
            SQLiteDatabase db = PGProductDbHolder.instance().getWritableDatabase(mContext);
            try {
                db.beginTransaction();
                // resKey is not used; every row of the texture table is deleted.
                db.delete(PGFilterTextureTable.TABLE_NAME, null, null);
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
    public boolean update(SparseArray<PGFilterTexture> list) {
        // Writes nothing and reports false.
        return false;
    }
}
