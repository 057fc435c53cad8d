/*
 * Keeps a product package's database records and its resource files in step. Incoming package data
 * is written to the product data, tag and category tables in one transaction. Only when that
 * succeeds are the resources installed or upgraded through PGProductResMgr. Lookup methods read
 * the stored product row and its categories back. When the shared Context is null, lookups return
 * null and the database step is skipped.
 */
package us.renbenix.resource.store.strategy;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

import us.renbenix.resource.lib.util.FileUtils;
import us.renbenix.resource.lib.PGProductResMgr;
import us.renbenix.resource.lib.db.PGProductDbHolder;
import us.renbenix.resource.lib.db.loader.PGProductCategoryLoader;
import us.renbenix.resource.lib.json.PGTreeJsonParser;
import us.renbenix.resource.lib.model.PGProductCategory;
import us.renbenix.resource.lib.model.PGProductData;
import us.renbenix.resource.store.db.crud.ProductDataTableCRUD;
import us.renbenix.resource.store.db.crud.ProductTagTableCRUD;
import us.renbenix.resource.store.jsonbean.Data;

public class DataTypeStrategy {
    protected final Context mContext;

    public DataTypeStrategy(Context context) {
        mContext = context;
    }


    /**
     * The zip at pathZip is deleted only after a successful install, so a failed install leaves it
     * in place.
     */
    public boolean installZip(String targetPath, String pathZip) {
        boolean ret = PGProductResMgr.instance().installSingleZip(targetPath, pathZip);
        if (ret) {
            FileUtils.deleteFile(pathZip);
        }
        return ret;
    }

    /**
     * Records are replaced first, and resources from path are installed only when handleResultData
     * returns true.
     */
    public boolean installInnerRes(Data data, String type, String path, boolean migrate) {
        if (!handleResultData(data, type, migrate)) {
            return false;
        }

        return PGProductResMgr.instance().installMultiRes(path);
    }

    /**
     * Same order as installInnerRes, but the resources at newPath go through upgradeMultiRes;
     * isLocal is passed on as the migrate flag.
     */
    public boolean upgradeInnerRes(Data data, String type, String newPath, boolean isLocal) {
        if (!handleResultData(data, type, isLocal)) {
            return false;
        }

        return PGProductResMgr.instance().upgradeMultiRes(newPath);

    }

    /**
     * The local flag chooses which table the CRUD object reads; the row must match both package
     * type and language, and the shared database holder is closed after the query.
     */
    public PGProductData getValidDataInfo(boolean local, String pckType, String productLang) {
        if (mContext != null) {
            SQLiteDatabase db = PGProductDbHolder.instance().getWritableDatabase(mContext);
            ProductDataTableCRUD dataTableCRUD = new ProductDataTableCRUD(mContext, local);
            ContentValues value = new ContentValues();
            value.put("type", pckType);
            value.put("local_language", productLang);
            PGProductData data = dataTableCRUD.query(db, value);
            PGProductDbHolder.instance().close();
            return data;
        }

        return null;
    }

    public List<PGProductCategory> getAllCategory(String pckType, boolean isLocal) {
        if (mContext != null) {
            List<PGProductCategory> list = null;
            ContentValues values = new ContentValues();
            PGProductCategoryLoader ctgLoader = new PGProductCategoryLoader(mContext, isLocal);
            values.put("pckType", pckType);
            values.put("pckItemCount", 0);
            list = ctgLoader.loadList(values);
            return list;
        }
        return null;
    }

    /**
     * Returns false for null data or any failed step, but true when mContext is null, because the
     * database work is then skipped.
     */
    public boolean handleResultData(Data data, String type, boolean migrate) {
        if (data == null) {
            return false;
        }

        if (mContext != null) {
            SQLiteDatabase db = PGProductDbHolder.instance().getWritableDatabase(mContext);
            try {
                // An early return false or an exception skips setTransactionSuccessful, so
                // endTransaction in the finally block rolls back the delete and insert made on db.
                db.beginTransaction();
                deleteProduct(db, data, type, migrate);
                if (!insertProduct(db, data, migrate)) {
                    return false;
                }
                PGTreeJsonParser parser = new PGTreeJsonParser();
                List<PGProductCategory> categories = parser.parseProductCategory(data, type);
                if (!PGProductResMgr.instance().saveAllProductCategory(categories, migrate)) {
                    return false;
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            } finally {
                try {
                    db.endTransaction();
                    PGProductDbHolder.instance().close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
        return true;
    }

    /**
     * The row is read before it is deleted because its uuid is needed to remove the matching tag
     * rows; productLang here receives the type argument of handleResultData.
     */
    private void deleteProduct(SQLiteDatabase db, Data data, String productLang,
            boolean migrate) {
        ProductDataTableCRUD dataTableCRUD = new ProductDataTableCRUD(mContext, migrate);
        ContentValues value = new ContentValues();
        value.put("local_language", productLang);
        value.put("type", data.t);
        PGProductData productData = dataTableCRUD.query(db, value);
        dataTableCRUD.delete(value, db);

        if (productData != null) {
            ProductTagTableCRUD tagTableCRUD = new ProductTagTableCRUD(mContext, migrate);
            value.clear();
            value.put("uuid", productData.uuid);
            tagTableCRUD.delete(value, db);
        }
    }

    private boolean insertProduct(SQLiteDatabase db, Data data, boolean migrate) {
        ProductDataTableCRUD dataTableCRUD = new ProductDataTableCRUD(mContext, migrate);
        PGTreeJsonParser parser = new PGTreeJsonParser();
        PGProductData productData = parser.parseProductData(data);
        long ret = dataTableCRUD.insert(productData, db);
        // A negative insert result counts as failure, and tag rows are inserted only after the
        // product row succeeded.
        if (ret < 0) {
            return false;
        }

        ProductTagTableCRUD tagTableCRUD = new ProductTagTableCRUD(mContext, migrate);
        ret = tagTableCRUD.insert(parser.parseProductTag(data), db);
        return ret >= 0;
    }

}
