/*
 * Stores and reads product records in one of two SQLite tables, chosen once in the constructor.
 * Each of insert, delete, query and getAllValidLang takes a caller-supplied database. The read and
 * delete methods turn a ContentValues map into an ANDed equality WHERE clause with bound
 * arguments, and the reads keep only the newest matching row by descending id.
 */
package us.renbenix.resource.store.db.crud;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import us.renbenix.resource.lib.model.PGProductData;
import us.renbenix.resource.lib.util.LocaleUtils;

public class ProductDataTableCRUD implements IProductCRUD<PGProductData> {
    private Context mContext;
    private String mTableName;
    /**
     * Column order fixes the cursor indexes used in query.
     */
    public static final String[] PROJECTION_DETAIL=new String[]{
        "id",
        "type",
        "version",
        "uuid",
        "local_language",
        "server_language",
        "count"
    };

    public ProductDataTableCRUD(Context context,boolean isFirst) {
        mContext=context;
        // isFirst decides which table every method on this instance touches.
        mTableName=isFirst?"product_data_table0":"product_data_table1";
    }
    @Override
    public long insert(PGProductData productData, SQLiteDatabase db) {
        ContentValues values = new ContentValues();
        values.put("type", productData.type);
        values.put("version", productData.versionCode);
        // local_language records the device locale at insert time, not a field of productData.
        values.put("local_language", LocaleUtils.getLocaleDefault());
        values.put("server_language", productData.language);
        values.put("count", productData.count);
        values.put("uuid", productData.uuid);
        // With CONFLICT_IGNORE, a row clashing with a constraint is skipped and -1 is returned
        // instead of a row id.
        return db.insertWithOnConflict(mTableName, null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    @Override
    public void update(PGProductData productData, SQLiteDatabase db) {

    }

    @Override
    public void delete(ContentValues cv, SQLiteDatabase db) {
        // A null map yields an empty selection, which Android treats as no WHERE clause, so every
        // row in the table is deleted.
        ContentValues cvCondition = cv==null?new ContentValues():cv;
        StringBuilder selection = new StringBuilder();
        String[] selectionArgs = new String[cvCondition.size()];
        int j = 0;
        // Each key and its argument are written in the same pass, so placeholders and arguments
        // stay paired. For example, {type=a, uuid=7} gives "type = ? AND uuid = ?" with arguments
        // ["a","7"].
        for (Map.Entry<String, Object> item : cvCondition.valueSet()) {
            selection.append(item.getKey());
            selection.append(" = ?");
            selectionArgs[j] = String.valueOf(item.getValue());
            j++;
            if (j < cvCondition.keySet().size()) {
                selection.append(" AND ");
            }
        }
        db.delete(mTableName,selection.toString(),selectionArgs);
    }
    public List<String> getAllValidLang(SQLiteDatabase db,ContentValues cv){
        List<String> versionCodes= new ArrayList<String>();

        ContentValues cvCondition = cv;
        StringBuilder selection = new StringBuilder();
        String[] selectionArgs = new String[cvCondition.size()];
        int j = 0;
        for (Map.Entry<String, Object> item : cvCondition.valueSet()) {
            selection.append(item.getKey());
            selection.append(" = ?");
            selectionArgs[j] = String.valueOf(item.getValue());
            j++;
            if (j < cvCondition.keySet().size()) {
                selection.append(" AND ");
            }
        }
        Cursor cursor = db.query(mTableName, new String[]{"local_language"}, selection.toString(), selectionArgs,null,null,"id desc",null);
        if (cursor != null) {
            // The break keeps only the first row, which is the highest id under "id desc", so the
            // list holds at most one locale.
            while (cursor.moveToNext()) {
                versionCodes.add(cursor.getString(0));
                break;
            }


            cursor.close();
        }

        return versionCodes;
    }

    @Override
    public PGProductData query(SQLiteDatabase db,ContentValues cv) {
        ContentValues cvCondition = cv;
        StringBuilder selection = new StringBuilder();
        String[] selectionArgs = new String[cvCondition.size()];
        int j = 0;
        for (Map.Entry<String, Object> item : cvCondition.valueSet()) {
            selection.append(item.getKey());
            selection.append(" = ?");
            selectionArgs[j] = String.valueOf(item.getValue());
            j++;
            if (j < cvCondition.keySet().size()) {
                selection.append(" AND ");
            }
        }
        Cursor cursor = db.query(mTableName, PROJECTION_DETAIL, selection.toString(), selectionArgs,null,null,"id desc",null);
        PGProductData productData=null;
        if (cursor != null) {
            while (cursor.moveToNext()) {
                productData=new PGProductData();
                productData.keyId=cursor.getInt(0);
                productData.type=cursor.getString(1);
                productData.versionCode=cursor.getString(2);
                productData.uuid=cursor.getLong(3);
                // Index 5 is server_language, so language gets the server value, and
                // local_language at index 4 is not read.
                productData.language=cursor.getString(5);
                productData.count=cursor.getInt(6);
                break;
            }


            cursor.close();
        }
        // null is returned when no row matches or the cursor is null.
        return productData;
    }


}
