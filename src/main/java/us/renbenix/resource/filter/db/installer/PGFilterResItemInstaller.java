/*
 * Installs one complete filter resource. It writes the resource's own row, then its make and pre
 * command sets, then optional parameters and textures, handing each to the matching installer. The
 * item row is written inside a transaction that is marked successful only after every delegated
 * install returns true. Any failure therefore returns false, and finally rolls back this
 * transaction. unInstallAll clears the item table and asks the three other installers to clear
 * theirs, while unInstall and update do no work and report true.
 */
package us.renbenix.resource.filter.db.installer;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import us.renbenix.resource.filter.model.PGFilterResItem;
import us.renbenix.resource.lib.db.PGProductDbHolder;
import us.renbenix.resource.lib.db.installer.IPGDataInstaller;
import us.renbenix.resource.filter.db.table.PGFilterResItemTable;

public class PGFilterResItemInstaller implements IPGDataInstaller<PGFilterResItem> {
    private final Context mContext;

    public PGFilterResItemInstaller(Context context) {
        mContext = context;
    }

    @Override
    public boolean install(PGFilterResItem value) {
    	boolean result = true;
        // A null Context skips everything and returns the initial true.
        if (mContext != null) {
            SQLiteDatabase db = PGProductDbHolder.instance().getWritableDatabase(mContext);
            try {
                db.beginTransaction();
                // Both command sets are required. If either is null or empty, nothing is written
                // and false is returned.
                if (value.makeCmd != null && value.makeCmd.size() != 0 && value.preCmd != null && value.preCmd.size() != 0) {
                    ContentValues cv = new ContentValues();
                    cv.put("resKey", value.key);
                    cv.put("itemGuid", value.guid);
                    cv.put("itemPkgPid", value.pid);
                    cv.put("resSubType", value.subType);
                    cv.put("resType", value.type);
                    // The texture rule of the item is stored in the rule column.
                    cv.put("rule", value.textureRule);
                    long r = db.insertWithOnConflict(PGFilterResItemTable.TABLE_NAME, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
                    if(r < 0) {
                    	// Returning before setTransactionSuccessful makes the finally block roll
                    	// back the item row that was just inserted.
                    	return false;
                    }
                    
                    PGFilterCmdInstaller cmdInstaller = new PGFilterCmdInstaller(mContext);
                    // Evaluation stops at the first failure, so preCmd is not installed when
                    // makeCmd fails. Each installer call opens its own transaction and closes the
                    // holder in its own finally block.
                    if( !cmdInstaller.install(value.makeCmd)
                    		|| !cmdInstaller.install(value.preCmd)) {
                    	return false;
                    }
                    
                    // Parameters and textures are optional. An absent or empty collection is
                    // skipped rather than treated as an error.
                    if (value.params != null && value.params.size() > 0) {
                    	PGFilterParamInstaller paramInstaller = new PGFilterParamInstaller(mContext);
                        if (!paramInstaller.install(value.params)) {
                        	return false;
                        }
                    }
                    
                    if (value.textures != null && value.textures.size() > 0) {
                    	PGFilterTextureInstaller textureInstaller = new PGFilterTextureInstaller(mContext);
                        if (!textureInstaller.install(value.textures)) {
                        	return false;
                        }
                    }

                    // This line is reached only when every step above succeeded, and only then
                    // does endTransaction commit.
                    db.setTransactionSuccessful();
                    return true;
                } else {
                    return false;
                }
            } catch (Exception e) {
            	e.printStackTrace();
            	return false;
            } finally {
                db.endTransaction();
                PGProductDbHolder.instance().close();
            }
        }
        return result;
    }

    @Override
    public boolean unInstall(PGFilterResItem keys) {
    	// Removes nothing yet reports success, unlike the unInstall of the other installers, which
    	// returns false.
    	return true;
    }
    
    @Override
    public boolean unInstallAll(String resKey) {
        if (mContext != null) {
            SQLiteDatabase db = PGProductDbHolder.instance().getWritableDatabase(mContext);
            try {
                db.beginTransaction();
                // resKey is ignored; every row of the item table is deleted.
                db.delete(PGFilterResItemTable.TABLE_NAME, null, null);
                
                PGFilterCmdInstaller cmdInstaller = new PGFilterCmdInstaller(mContext);
                // The results of these three clears are never checked, so a failed clear of a
                // sub-table still lets this method return true.
                cmdInstaller.unInstallAll(null);
                
                PGFilterParamInstaller paramInstaller = new PGFilterParamInstaller(mContext);
                paramInstaller.unInstallAll(null);
                
                PGFilterTextureInstaller textureInstaller = new PGFilterTextureInstaller(mContext);
                textureInstaller.unInstallAll(null);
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
    public boolean update(PGFilterResItem value) {
        return true;
    }
}
