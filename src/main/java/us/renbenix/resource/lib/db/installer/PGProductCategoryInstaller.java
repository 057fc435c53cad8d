/*
 * Stores a tree of product categories in one of two table sets chosen by the flag, inside one
 * transaction on the shared writable database. install walks each category in turn. It inserts the
 * category row, recurses into the child categories, hands the category's items to
 * PGProductItemInstaller, then records the category as installed through ProductInstallTableCRUD,
 * stopping at the first failure. The nested calls open their own transactions on the same
 * database, so a failed inner step leaves the work uncommitted and rolled back. unInstallAll
 * removes categories and items of one type, while unInstall and update change nothing and report
 * success.
 */
package us.renbenix.resource.lib.db.installer;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.Arrays;
import java.util.List;

import us.renbenix.resource.lib.db.PGProductDbHolder;
import us.renbenix.resource.lib.model.PGProductCategory;
import us.renbenix.resource.lib.model.PGProductInstall;
import us.renbenix.resource.store.db.crud.ProductInstallTableCRUD;

public class PGProductCategoryInstaller implements IPGDataInstaller<List<PGProductCategory>> {

    private Context mContext;

    /**
     * Chooses between the "0" and "1" table names for categories and is passed on to the item
     * installer, so both write the same table set.
     */
    private boolean mIsUse0Db = false;

    public PGProductCategoryInstaller(Context context, boolean isUse0Db) {
        mContext = context;
        mIsUse0Db = isUse0Db;
    }

    @Override
    public boolean install(List<PGProductCategory> categories) {
        // Starts true, so an empty list or a null context reports success with nothing written.
        boolean result = true;

        if (null != mContext) {
            SQLiteDatabase database = PGProductDbHolder.instance().getWritableDatabase(mContext);
            try {
                database.beginTransaction();
                PGProductItemInstaller puProductItemInstaller = new PGProductItemInstaller(mContext, mIsUse0Db);
                ContentValues values = new ContentValues();
                for (PGProductCategory category : categories) {
                    // One ContentValues is reused for every category, and clearing it keeps
                    // columns from the previous category out of this row.
                    values.clear();
                    values.put("pckLanguage", category.pckLanguage);
                    values.put("lang", category.pckLocalLang);
                    values.put("parentPid", category.parentPid);
                    values.put("pckPid", category.pid);
                    values.put("pckType", category.type);
                    values.put("pckVersion", category.pckVersion);
                    values.put("changeVersion", category.changeVersion);
                    // When a category has no item list, the item count column is left out of its
                    // row.
                    if (null != category.productItemList) {
                        values.put("pckItemCount", category.productItemList.size());
                    }
                    long insertRow = database.insertWithOnConflict(mIsUse0Db ? "product_category_table0" : "product_category_table1", null, values, SQLiteDatabase.CONFLICT_IGNORE);
                    if (insertRow < 0) {
                        result = false;
                        break;
                    }

                    // Child categories are stored before this category's items and install record.
                    // The recursive call ends its own nested transaction, so a failure in a child
                    // leaves the whole tree rolled back.
                    result = this.install(category.productCategoryList);
                    if (!result) {
                        break;
                    }
                    result = puProductItemInstaller.install(category.pid, category.pckLocalLang, category.productItemList);
                    if (!result) {
                        break;
                    }
                    // The installed mark is keyed by the category pid and type. It is written
                    // through the same database handle, so it belongs to the same transaction.
                    ProductInstallTableCRUD puProductInstallTableCRUD = new ProductInstallTableCRUD(mContext);
                    PGProductInstall installBean = new PGProductInstall();
                    installBean.pid = category.pid;
                    installBean.type = category.type;
                    installBean.isInstalled = true;
                    insertRow = puProductInstallTableCRUD.insert(Arrays.asList(installBean), database);
                    if (insertRow < 0) {
                        result = false;
                        break;
                    }
                }

                // Success is marked only when every step passed, so endTransaction either commits
                // the whole batch or rolls all of it back.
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
    public boolean unInstall(List<PGProductCategory> object) {
        return true;
    }

    @Override
    public boolean update(List<PGProductCategory> object) {
        return true;
    }

    @Override
    public boolean unInstallAll(String type) {
        boolean result = true;
        if (null != mContext) {
            SQLiteDatabase database = PGProductDbHolder.instance().getWritableDatabase(mContext);
            try {
                database.beginTransaction();
                // Deletes every category row whose pckType equals type, then removes the items of
                // the same type through the item installer.
                int deleteRow = database.delete(mIsUse0Db ? "product_category_table0" : "product_category_table1", "pckType = ?", new String[]{type});
                if (deleteRow < 0) {
                    return false;
                }

                PGProductItemInstaller puProductItemInstaller = new PGProductItemInstaller(mContext, mIsUse0Db);
                boolean unInstalled = puProductItemInstaller.unInstallAll(type);
                // The item installer's result becomes the return value, but the transaction is
                // marked successful either way.
                result = unInstalled;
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
