/*
 * Stores filter parameter records in the product database through PGProductDbHolder, one row for
 * each map value. install writes all values in one transaction and rolls back only when an
 * exception is thrown. A single failed insert just makes it return false after the remaining rows
 * are committed. unInstallAll clears the whole table, and unInstall and update do nothing and
 * return false.
 */
package us.renbenix.resource.filter.db.installer;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.Collection;
import java.util.Map;

import us.renbenix.resource.filter.model.PGFilterParam;
import us.renbenix.resource.lib.db.PGProductDbHolder;
import us.renbenix.resource.lib.db.installer.IPGDataInstaller;
import us.renbenix.resource.filter.db.table.PGFilterParamTable;

public class PGFilterParamInstaller implements IPGDataInstaller<Map<String, PGFilterParam>> {
    private final Context mContext;

    public PGFilterParamInstaller(Context context) {
        mContext = context;
    }

    @Override
    public boolean install(Map<String, PGFilterParam> params) {
    	boolean result = true;
        // A null Context writes nothing and still returns true.
        if (mContext != null) {
            SQLiteDatabase db = PGProductDbHolder.instance().getWritableDatabase(mContext);
            try {
                db.beginTransaction();
                ContentValues cv = new ContentValues();
                // Map keys are not stored. The paramKey column comes from each value's own key
                // field.
                Collection<PGFilterParam> values = params.values();
                for (PGFilterParam param : values) {
                    cv.clear();
                    // Field and column names differ: key goes to paramKey, max and min go to
                    // maxValue and minValue, value goes to val, and type goes to paramType.
                    cv.put("filterKey", param.filter_key);
                    cv.put("gpu_cmd", param.gpu_cmd);
                    cv.put("paramKey", param.key);
                    cv.put("cmdType", param.cmdType);
                    cv.put("defaultValue", param.defaultValue);
                    cv.put("maxValue", param.max);
                    cv.put("minValue", param.min);
                    cv.put("val", param.value);
                    cv.put("paramType", param.type);
                    cv.put("step", param.step);
                    long r = db.insertWithOnConflict(PGFilterParamTable.TABLE_NAME, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
                    if( r < 0) {
                    	// The failure is only recorded here. The loop continues, and the
                    	// transaction is still marked successful afterwards.
                    	result = false;
                    }
                }

                db.setTransactionSuccessful();
            } catch (Exception e) {
            	// The exception is printed. Then finally ends a transaction that was never marked
            	// successful, so all of this call's inserts are rolled back.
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
    public boolean unInstall(Map<String, PGFilterParam> keys) {
    	return false;
    }
    
    @Override
    public boolean unInstallAll(String resKey) {
        if (mContext != null) {
            SQLiteDatabase db = PGProductDbHolder.instance().getWritableDatabase(mContext);
            try {
                db.beginTransaction();
                // resKey is not used; every row of the parameter table is deleted.
                db.delete(PGFilterParamTable.TABLE_NAME, null, null);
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
    public boolean update(Map<String, PGFilterParam> params) {
        // Writes nothing and reports false.
        return false;
    }
}
