/*
 * Writes and deletes product item rows in one of two tables, picked at construction. The
 * three-argument install stores each item tagged with its owning category pid and language and
 * replaces any conflicting row. All of these inserts run in one transaction that commits only if
 * every insert succeeds. unInstallAll deletes items by sub type. The interface forms of install,
 * unInstall and update only return true, so storing items needs the three-argument form.
 */
package us.renbenix.resource.lib.db.installer;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

import us.renbenix.common.log.Logger;
import us.renbenix.resource.lib.db.PGProductDbHolder;
import us.renbenix.resource.lib.model.PGProductItem;

public class PGProductItemInstaller implements IPGDataInstaller<List<PGProductItem>> {
    private Context mContext;
    private String mTableName;

    public PGProductItemInstaller(Context context, boolean isUse0Db) {
        mContext = context;
        // The flag is read only once, here, and every later call uses this table.
        mTableName = (isUse0Db ? "product_item_table0" : "product_item_table1");
    }

    @Override
    public boolean install(List<PGProductItem> objects) {
        return true;
    }

    @Override
    public boolean unInstall(List<PGProductItem> objects) {
        return true;
    }

    @Override
    public boolean update(List<PGProductItem> objects) {
        return true;
    }

    /**
     * PGProductCategoryInstaller calls this while its own transaction is open, so this transaction
     * nests inside it and a failure here makes the outer one roll back too.
     */
    public boolean install(String categoryPid, String categoryLang, List<PGProductItem> list) {
        boolean result = true;
        if (null != mContext) {
            SQLiteDatabase database = PGProductDbHolder.instance().getWritableDatabase(mContext);
            try {
                database.beginTransaction();
                ContentValues values = new ContentValues();
                // An empty list inserts nothing, commits, and returns true.
                for (PGProductItem productItem : list) {
                    values.clear();
                    values.put("itemKey", productItem.itemKey);
                    values.put("itemKey", productItem.itemKey);
                    values.put("itemGuid", productItem.itemGuid);
                    values.put("itemPid", productItem.pid);
                    values.put("resType", productItem.resType);
                    values.put("itemSubType", productItem.type);
                    values.put("categoryPid", categoryPid);
                    values.put("lang", categoryLang);
                    // With CONFLICT_REPLACE, reinstalling a category overwrites item rows that
                    // clash on a unique constraint instead of failing.
                    long insertRow = database.insertWithOnConflict(mTableName, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                    if (insertRow < 0) {
                        result = false;
                        break;
                    }
                }

                if (result) {
                    database.setTransactionSuccessful();
                }
            } catch (Exception e) {
                e.printStackTrace();
                result = false;
            } finally {
                database.endTransaction();
                PGProductDbHolder.instance().close();
            }
        }
        return result;
    }

    @Override
    public boolean unInstallAll(String type) {
        boolean result = true;
        if (null != mContext) {
            SQLiteDatabase database = PGProductDbHolder.instance().getWritableDatabase(mContext);
            try {
                database.beginTransaction();
                Logger.log("PGEftResMgr PGProductItemTable0 delete start");
                // Matches on itemSubType, the column that install fills from each item's type.
                int deleteRow = database.delete(mTableName, "itemSubType=?", new String[]{type});
                Logger.log("PGEftResMgr PGProductItemTable0 delete end");
                if (deleteRow < 0) {
                    // Returning here still runs the finally block, which ends the transaction
                    // without it being marked successful.
                    return false;
                }
                database.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
                result = false;
            } finally {
                database.endTransaction();
                PGProductDbHolder.instance().close();
            }
        }
        return result;
    }
}
