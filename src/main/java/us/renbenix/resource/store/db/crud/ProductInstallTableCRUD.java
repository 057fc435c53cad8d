/*
 * Records product pids and their installed flag in product_install_table. Insert loads every
 * stored pid first, skips incoming products already present, and writes the rest inside one
 * transaction, so a failure rolls back the whole batch. Delete, query and getAllInstallPid build
 * the same AND-joined equality selection from a ContentValues map, while isInstalled checks a
 * single pid. indexOf is the linear lookup that insert runs against the loaded pid list.
 */
package us.renbenix.resource.store.db.crud;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import us.renbenix.resource.lib.model.PGProductInstall;

public class ProductInstallTableCRUD implements IProductCRUD<List<PGProductInstall>> {
    private Context mContext;
    /**
     * Only pid and is_installed are read back, by index 0 and 1, so the type column written by
     * insert never appears in query results.
     */
    public static final String[] PROJECTION_DETAIL= new String[]{
        "pid",
        "is_installed"
    };

    public ProductInstallTableCRUD(Context context) {
        mContext=context;
    }
    @Override
    public long insert( List<PGProductInstall> productInstalls, SQLiteDatabase db) {
        // A null list returns -1 without touching the database.
        if (productInstalls==null){
            return -1;
        }
        long ret=-1;
        // Without a context nothing is written, and ret is still -1 when returned.
        if (mContext!=null){
            try{
                db.beginTransaction();
                // An empty ContentValues means no filter, so this fetches every stored pid once
                // before the loop instead of querying once per product.
                List<String> pids=getAllInstallPid(db,new ContentValues());
                for(PGProductInstall productInstall:productInstalls){
                    // skip products whose pid is already stored
                    ret=indexOf(productInstall.pid,pids);
                    if (ret>=0){
                        continue;
                    }
                    ContentValues values = new ContentValues();
                    values.put("pid",productInstall.pid);
                    values.put("type",productInstall.type);
                    values.put("is_installed",productInstall.isInstalled);
                    // CONFLICT_REPLACE makes a row that clashes with a unique constraint get
                    // deleted and replaced by this one rather than failing the insert.
                    ret=db.insertWithOnConflict("product_install_table", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                    if (ret<0){
                        // Returning here skips setTransactionSuccessful, so the endTransaction in
                        // finally rolls back every row inserted during this call.
                        return -1;
                    }
                }
                db.setTransactionSuccessful();

            }catch (Exception e){
                e.printStackTrace();
            }finally {
                // endTransaction runs on every path, including the early return and the exception,
                // to close the transaction begun above.
                db.endTransaction();
            }
            
        }
        return ret;
    }

    @Override
    public void update( List<PGProductInstall> productInstalls, SQLiteDatabase db) {

    }

    @Override
    public void delete( ContentValues cv, SQLiteDatabase db) {
        ContentValues cvCondition = cv==null?new ContentValues():cv;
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
        db.delete("product_install_table",selection.toString(),selectionArgs);
    }

    @Override
    public List<PGProductInstall> query(SQLiteDatabase db, ContentValues cv) {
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
        Cursor cursor = db.query("product_install_table", PROJECTION_DETAIL,selection.toString(),selectionArgs,null,null,null,null);
        if (cursor != null) {
            List<PGProductInstall> productInstalls=new ArrayList<PGProductInstall>();
            while (cursor.moveToNext()) {
                PGProductInstall productInstall=new PGProductInstall();
                productInstall.pid=cursor.getString(0);
                // The flag is stored as an integer: 1 reads back as true, and any other value
                // reads back as false.
                productInstall.isInstalled=cursor.getInt(1)==1;
                productInstalls.add(productInstall);
            }
            cursor.close();
            return productInstalls;
        }
        return null;
    }

    /**
     * Returns true when any row with this pid exists, whatever its is_installed value; the finally
     * block closes the cursor on both the true and the false return.
     */
    public boolean isInstalled(SQLiteDatabase db,String pid){
        Cursor cursor = null;
        try {
            cursor = db.query("product_install_table", PROJECTION_DETAIL, "pid = ?", new String[]{pid}, null, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    return true;
                }
            }
            return false;
        }finally {
            if (cursor!=null){
                cursor.close();
            }
        }

    }
    /**
     * Builds the selection the same way as query but keeps only the pid column; an empty
     * ContentValues selects every row.
     */
    public List<String> getAllInstallPid(SQLiteDatabase db,ContentValues cv){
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
        Cursor cursor = db.query("product_install_table", PROJECTION_DETAIL,selection.toString(),selectionArgs,null,null,null,null);
        if (cursor != null) {
            List<String> pids=new ArrayList<String>();
            while (cursor.moveToNext()) {
                pids.add(cursor.getString(0));
            }
            cursor.close();
            return pids;
        }
        return null;
    }
    /**
     * Linear search that returns the position of pid in pids, or -1; a null list counts as empty.
     * For example, pid "b" in ["a", "b"] gives 1.
     */
    private int  indexOf(String pid,List<String> pids){
        int len=pids!=null?pids.size():0;
        for (int i=0;i<len;i++){
            String temp=pids.get(i);
            if (pid.equals(temp)){
                return i;
            }
        }
        return -1;
    }
}
