/*
 * Stores product icon key and URI pairs in product_icon_table and reads them back. Insert writes
 * one row per icon and ignores conflicts. Delete and query turn a ContentValues map into an
 * AND-joined equality selection with bound arguments, so keys become column names and values
 * become the arguments.
 */
package us.renbenix.resource.store.db.crud;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import us.renbenix.resource.lib.model.PGProductIcon;

public class ProductIconTableCRUD implements IProductCRUD<List<PGProductIcon>> {
    private Context mContext;
    /**
     * Query reads these columns by position, so indexes 0, 1 and 2 must stay in this order to fill
     * id, key and uri.
     */
    public static final String[] PROJECTION_DETAIL= new String[]{
        "id",
        "key",
        "value"
    };

    public ProductIconTableCRUD(Context context) {
        mContext=context;
    }
    @Override
    public long insert( List<PGProductIcon> productIcons, SQLiteDatabase db) {
        // A null or empty list writes nothing and reports 0 rather than a row id.
        if (productIcons==null||productIcons.isEmpty()){
            return 0;
        }else {
            long ret=-1;
            for(PGProductIcon productIcon:productIcons){
                ContentValues values = new ContentValues();
                values.put("key",productIcon.key);
                // The icon's uri goes into the column named value, and query maps that column back
                // to uri.
                values.put("value",productIcon.uri);
                ret=db.insertWithOnConflict("product_icon_table", null, values, SQLiteDatabase.CONFLICT_IGNORE);
                // No transaction wraps this loop, so on a negative result the rows inserted before
                // it stay in the table and the caller sees only -1.
                if (ret<0){
                    return -1;
                }
                
            }
            // On success this is the row id returned for the last icon in the list.
            return ret;
        }

    }

    @Override
    public void update( List<PGProductIcon> productIcons, SQLiteDatabase db) {

    }

    @Override
    public void delete( ContentValues cv, SQLiteDatabase db) {
        // A null filter becomes an empty one; with no entries the selection stays empty, so the
        // delete applies no row condition.
        ContentValues cvCondition = cv==null?new ContentValues():cv;
        StringBuilder selection = new StringBuilder();
        String[] selectionArgs = new String[cvCondition.size()];
        int j = 0;
        // Selection text and argument array are filled in the same pass, so each ? lines up with
        // its value; for example {key=a, id=3} gives "key = ? AND id = ?" with ["a", "3"], in the
        // map's iteration order.
        for (Map.Entry<String, Object> item : cvCondition.valueSet()) {
            selection.append(item.getKey());
            selection.append(" = ?");
            selectionArgs[j] = String.valueOf(item.getValue());
            j++;
            if (j < cvCondition.keySet().size()) {
                selection.append(" AND ");
            }
        }
        db.delete("product_icon_table",selection.toString(),selectionArgs);
    }

    @Override
    public List<PGProductIcon> query(SQLiteDatabase db, ContentValues cv) {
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
        Cursor cursor = db.query("product_icon_table", PROJECTION_DETAIL,selection.toString(),selectionArgs,null,null,null,null);
        // An empty list means nothing matched; null comes back only when the cursor itself is
        // null.
        if (cursor != null) {
            List<PGProductIcon> productIcons=new ArrayList<PGProductIcon>();
            while (cursor.moveToNext()) {
                PGProductIcon productIcon=new PGProductIcon();
                productIcon.id=cursor.getInt(0);
                productIcon.key=cursor.getString(1);
                productIcon.uri=cursor.getString(2);
                productIcons.add(productIcon);
            }
            cursor.close();
            return productIcons;
        }
        return null;
    }

}
