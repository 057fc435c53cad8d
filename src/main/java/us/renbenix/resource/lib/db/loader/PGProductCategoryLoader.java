/*
 * Builds PGProductCategory trees from one of two parallel category tables. Each matching row
 * becomes a category. Its items come from PGProductItemLoader over the paired item table, and its
 * children come from a recursive loadList on parentPid equal to its pid. Install state is checked
 * with ProductInstallTableCRUD on the same database. Each call runs in a transaction on the shared
 * PGProductDbHolder, which is closed in finally.
 */
package us.renbenix.resource.lib.db.loader;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import us.renbenix.resource.lib.db.PGProductDbHolder;
import us.renbenix.resource.lib.db.table.PGProductCategoryTable0;
import us.renbenix.resource.lib.db.table.PGProductCategoryTable1;
import us.renbenix.resource.lib.db.table.PGProductItemTable0;
import us.renbenix.resource.lib.model.PGProductCategory;
import us.renbenix.resource.store.db.crud.ProductInstallTableCRUD;

public class PGProductCategoryLoader implements IPGDataLoader<PGProductCategory> {
    private Context mContext;
    /**
     * True reads the table0 pair and false reads the table1 pair; the one-argument constructor
     * leaves it false.
     */
    private boolean isUse0DB;

    public PGProductCategoryLoader(Context context) {
        super();
        this.mContext = context;
    }

    public PGProductCategoryLoader(Context context, boolean isUse0DB) {
        super();
        this.mContext = context;
        this.isUse0DB = isUse0DB;
    }

    @Override
    public List<PGProductCategory> loadList(ContentValues whereArgs) {
        List<PGProductCategory> productCategories = new ArrayList<PGProductCategory>();
        // With a null context no query runs and the empty list is returned.
        if (mContext != null) {
            PGProductDbHolder helper = PGProductDbHolder.instance();
            SQLiteDatabase db = helper.getWritableDatabase(mContext);
            try {
                db.beginTransaction();
                PGProductItemLoader productItemLoader = new PGProductItemLoader(mContext, isUse0DB);
                // Each entry becomes "key = ?", joined by AND, with String.valueOf of its value
                // bound in the same slot. For example, {parentPid: "p1"} gives "parentPid = ?"
                // with ["p1"]. An empty ContentValues yields an empty selection, so the query is
                // unfiltered.
                StringBuilder whereClauseBuilder = new StringBuilder();
                String[] whereArgsArray = new String[whereArgs.size()];
                int argsIndex = 0;
                for (Map.Entry<String, Object> set : whereArgs.valueSet()) {
                    whereClauseBuilder.append(set.getKey());
                    whereClauseBuilder.append(" = ?");
                    whereArgsArray[argsIndex] = String.valueOf(set.getValue());
                    argsIndex++;
                    if (argsIndex < whereArgs.keySet().size()) {
                        whereClauseBuilder.append(" AND ");
                    }
                }
                String table_name = isUse0DB ? PGProductCategoryTable0.TABLE_NAME : PGProductCategoryTable1.TABLE_NAME;
                Cursor cursor = db.query(table_name, null, whereClauseBuilder.toString(),
                        whereArgsArray, null, null, null);
                if (cursor != null) {
                    if (cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        int index = 0;
                        do {
                            PGProductCategory pgProductCategory = new PGProductCategory();
                            // The positional constants of PGProductCategoryTable0 also fit table1
                            // because both CREATE statements share one column order. Here
                            // pckLocalLang takes column pckLanguage (index 4) and pckLanguage
                            // takes column lang (index 7).
                            pgProductCategory.parentPid = cursor.getString(PGProductCategoryTable0.PARENT_PID_INDEX);
                            pgProductCategory.pckVersion = cursor.getString(PGProductCategoryTable0.VERSION_INDEX);
                            pgProductCategory.pckLocalLang = cursor.getString(PGProductCategoryTable0.LAN_INDEX);
                            pgProductCategory.changeVersion = cursor.getInt(PGProductCategoryTable0.CHANGE_V_INDEX);
                            pgProductCategory.pckLanguage = cursor.getString(PGProductCategoryTable0.PD_LANG_INDEX);
                            pgProductCategory.pid = cursor.getString(PGProductCategoryTable0.PID_INDEX);
                            pgProductCategory.type = cursor.getString(PGProductCategoryTable0.TYPE_INDEX);
                            pgProductCategory.pckItemCount = cursor.getInt(PGProductCategoryTable0.COUNT_INDEX);
                            // 0-based cursor position; the query has no ORDER BY.
                            pgProductCategory.orderIndex = index;

                            ContentValues productItemValues = new ContentValues();
                            productItemValues.put(PGProductItemTable0.COLUMN_KEY_PD_CATEGORY_PID, pgProductCategory.pid);
                            pgProductCategory.productItemList = productItemLoader.loadList(productItemValues);
                            productItemValues.clear();
                            // The same ContentValues, now cleared, selects child categories whose
                            // parentPid is this pid.
                            productItemValues.put(PGProductCategoryTable0.COLUMN_KEY_PD_PARENT_PID, pgProductCategory.pid);
                            // Each recursive call opens its own transaction and closes the helper.
                            // Descent stops at a category that no row names as parent.
                            List<PGProductCategory> subProdCategories = loadList(productItemValues);
                            pgProductCategory.productCategoryList = subProdCategories;
                            ProductInstallTableCRUD installTableCRUD = new ProductInstallTableCRUD(mContext);
                            if (installTableCRUD.isInstalled(db, pgProductCategory.pid)) {
                                // Set only when installed; otherwise the constructed value stays.
                                pgProductCategory.installState = 2;
                            }
                            productCategories.add(pgProductCategory);
                            index++;
                        } while (cursor.moveToNext());
                    }
                }
                if (cursor != null) {
                    cursor.close();
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.endTransaction();
                helper.close();
            }
        }
        return productCategories;
    }

    /**
     * Always returns null.
     */
    @Override
    public PGProductCategory load(ContentValues whereArgs) {
        return null;
    }


}
