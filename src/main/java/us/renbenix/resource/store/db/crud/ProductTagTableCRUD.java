/*
 * Stores product tag rows (uuid, pid, key, md5 and json) in one of two tables, chosen once per
 * instance by the constructor flag. Insert adds each tag and ignores conflicts, and delete and
 * query turn a ContentValues map into an AND-joined equality selection against that same table.
 * Query returns the rows in ascending id order.
 */
package us.renbenix.resource.store.db.crud;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import us.renbenix.resource.lib.model.PGProductTag;

public class ProductTagTableCRUD implements IProductCRUD<List<PGProductTag>> {
    private Context mContext;
    private String mTableName;
    /**
     * Query reads these columns by position, so indexes 0 to 5 must stay in this order to land in
     * tag_id, pid, uuid, key, md5 and json.
     */
    public static final String[] PROJECTION_DETAIL=new String[]{
            "id","pid","uuid","key","md5","json"
    };

    public ProductTagTableCRUD(Context context,boolean isFirst) {
        mContext=context;
        // true selects product_tag_table0 and false selects product_tag_table1; every operation on
        // this instance then uses that table.
        mTableName=isFirst?"product_tag_table0":"product_tag_table1";
    }
    @Override
    public long insert( List<PGProductTag> productTags, SQLiteDatabase db) {
        // ret keeps only the result for the last tag, the loop carries on past a negative result,
        // and an empty list returns -1.
        long ret=-1;
        for (PGProductTag productTag:productTags){
            ContentValues values = new ContentValues();
            values.put("uuid",productTag.uuid);
            values.put("pid",productTag.pid);
            values.put("key",productTag.key);
            values.put("md5",productTag.md5);
            values.put("json",productTag.json);
            ret=db.insertWithOnConflict(mTableName, null, values, SQLiteDatabase.CONFLICT_IGNORE);
        }

        return ret;
    }

    @Override
    public void update( List<PGProductTag> productTags, SQLiteDatabase db) {

    }

    @Override
    public void delete( ContentValues cv, SQLiteDatabase db) {
        // A null filter becomes an empty one, which leaves the selection empty, so the delete
        // applies no row condition.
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
        db.delete(mTableName,selection.toString(),selectionArgs);
    }

    @Override
    public List<PGProductTag> query(SQLiteDatabase db, ContentValues cv) {
        ContentValues cvCondition = cv;
        StringBuilder selection = new StringBuilder();
        String[] selectionArgs = new String[cvCondition.size()];
        int j = 0;
        // Selection and arguments are built together, so {pid=p1, key=k} yields "pid = ? AND key =
        // ?" with ["p1", "k"], in the map's iteration order.
        for (Map.Entry<String, Object> item : cvCondition.valueSet()) {
            selection.append(item.getKey());
            selection.append(" = ?");
            selectionArgs[j] = String.valueOf(item.getValue());
            j++;
            if (j < cvCondition.keySet().size()) {
                selection.append(" AND ");
            }
        }
        Cursor cursor = db.query(mTableName, PROJECTION_DETAIL,selection.toString(),selectionArgs,null,null,"id asc",null);
        // An empty list means no rows matched; null is returned only when the cursor is null.
        if (cursor != null) {
            List<PGProductTag> productTags=new ArrayList<PGProductTag>();
            while (cursor.moveToNext()) {
                PGProductTag productTag=new PGProductTag();
                productTag.tag_id=cursor.getInt(0);
                productTag.pid=cursor.getString(1);
                productTag.uuid=cursor.getLong(2);
                productTag.key=cursor.getString(3);
                productTag.md5=cursor.getString(4);
                productTag.json=cursor.getString(5);
                productTags.add(productTag);
            }
            cursor.close();
            return productTags;
        }
        return null;
    }

}
