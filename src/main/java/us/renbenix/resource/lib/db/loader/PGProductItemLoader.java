/*
 * Reads product items from one of two parallel item tables into PGProductItem objects. load fills
 * one item from the first matching row by column position. loadList maps every matching row by
 * column name in ROWID order and marks each installed item via ProductInstallTableCRUD. Both
 * methods build an AND-joined equality filter from ContentValues and run in a transaction on the
 * shared PGProductDbHolder, closing it in finally.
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
import us.renbenix.resource.lib.db.table.PGProductItemTable0;
import us.renbenix.resource.lib.db.table.PGProductItemTable1;
import us.renbenix.resource.lib.model.PGProductItem;
import us.renbenix.resource.store.db.crud.ProductInstallTableCRUD;

public class PGProductItemLoader implements IPGDataLoader<PGProductItem> {
    /**
     * If null, both methods skip the database and return their empty result.
     */
    private Context mContext;
    /**
     * Set only by the two-argument constructor: table0 for true, table1 for false. The
     * one-argument constructor leaves it null.
     */
    private String mTableName;

    public PGProductItemLoader(Context context) {
        super();
        this.mContext = context;
    }

    public PGProductItemLoader(Context context, boolean isUse0DB) {
        super();
        this.mContext = context;
        mTableName = isUse0DB ? PGProductItemTable0.TABLE_NAME : PGProductItemTable1.TABLE_NAME;
    }

    @Override
    public PGProductItem load(ContentValues whereArgs) {
        // Returned even when nothing matches or the query fails, so callers never get null; its
        // fields then keep their constructed values.
        PGProductItem pgProductItem = new PGProductItem();
        if (mContext != null) {
            PGProductDbHolder helper = PGProductDbHolder.instance();
            SQLiteDatabase db = helper.getWritableDatabase(mContext);
            try {
                db.beginTransaction();

                // Same filter scheme as loadList: {itemGuid: "g1"} gives "itemGuid = ?" bound to
                // ["g1"]. With several entries, clauses follow the map's iteration order, and keys
                // and values stay paired because both advance with argsIndex.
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
                Cursor cursor = db.query(mTableName, null, whereClauseBuilder.toString(),
                        whereArgsArray, null, null, null);
                if (cursor != null) {
                    // Only the first row is read, and installState is not set here.
                    if (cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        // The positional constants from PGProductItemTable0 fit table1 too, as
                        // both tables share one column order. SUB_TYPE_INDEX (itemSubType) fills
                        // type and TYPE_INDEX (resType) fills resType.
                        pgProductItem.itemGuid = cursor.getString(PGProductItemTable0.GUID_INDEX);
                        pgProductItem.itemKey = cursor.getString(PGProductItemTable0.KEY_INDEX);
                        pgProductItem.pid = cursor.getString(PGProductItemTable0.PID_INDEX);
                        pgProductItem.type = cursor.getString(PGProductItemTable0.SUB_TYPE_INDEX);
                        pgProductItem.resType = cursor.getString(PGProductItemTable0.TYPE_INDEX);
                        pgProductItem.categoryPid = cursor.getString(PGProductItemTable0.PKG_PID_INDEX);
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
                PGProductDbHolder.instance().close();
            }

        }
        return pgProductItem;
    }

    @Override
    public List<PGProductItem> loadList(ContentValues whereArgs) {
        // Stays empty for a null context or no matches, and keeps any rows added before an
        // exception.
        List<PGProductItem> productCategories = new ArrayList<PGProductItem>();
        if (mContext != null) {
            PGProductDbHolder helper = PGProductDbHolder.instance();
            SQLiteDatabase db = helper.getWritableDatabase(mContext);
            try {
                db.beginTransaction();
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
                Cursor cursor = db.query(mTableName, null, whereClauseBuilder.toString(),
                        whereArgsArray, null, null, "ROWID ASC");
                if (cursor != null) {
                    if (cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        do {
                            PGProductItem pgProductItem = new PGProductItem();
                            // Columns are looked up by name here rather than by position.
                            pgProductItem.itemGuid = cursor.getString(cursor.getColumnIndex(PGProductItemTable0.COLUMN_KEY_PD_ITEM_GUID));
                            pgProductItem.itemKey = cursor.getString(cursor.getColumnIndex(PGProductItemTable0.COLUMN_KEY_PD_ITEM_KEY));
                            pgProductItem.pid = cursor.getString(cursor.getColumnIndex(PGProductItemTable0.COLUMN_KEY_PD_ITEM_PID));
                            pgProductItem.type = cursor.getString(cursor.getColumnIndex(PGProductItemTable0.COLUMN_KEY_PD_ITEM_SUB_TYPE));
                            pgProductItem.resType = cursor.getString(cursor.getColumnIndex(PGProductItemTable0.COLUMN_KEY_PD_ITEM_TYPE));
                            pgProductItem.categoryPid = cursor.getString(cursor.getColumnIndex(PGProductItemTable0.COLUMN_KEY_PD_CATEGORY_PID));
                            ProductInstallTableCRUD installTableCRUD = new ProductInstallTableCRUD(mContext);
                            // Install state is keyed by itemGuid and checked on the same open
                            // database; 2 is set only when the item is installed.
                            if (installTableCRUD.isInstalled(db, pgProductItem.itemGuid)) {
                                pgProductItem.installState = 2;
                            }
                            productCategories.add(pgProductItem);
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
                PGProductDbHolder.instance().close();
            }

        }
        return productCategories;
    }

}
