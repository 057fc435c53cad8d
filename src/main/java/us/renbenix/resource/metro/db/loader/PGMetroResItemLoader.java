/*
 * Loads resource entries from the resource table and attaches to each one the item rows whose
 * parent column equals its guid. load returns only the first matching row, and loadList returns
 * every row. Both build the same equality filter from a ContentValues and share
 * parsePGMetroResItem for mapping. Mapping one row runs a second query through PGMetroItemLoader
 * while this loader's cursor is still open and its transaction has begun. So each resource row
 * costs one extra query.
 */
package us.renbenix.resource.metro.db.loader;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import us.renbenix.resource.lib.db.PGProductDbHolder;
import us.renbenix.resource.lib.db.loader.IPGDataLoader;
import us.renbenix.resource.metro.db.table.PGMetroItemTable;
import us.renbenix.resource.metro.db.table.PGMetroResItemTable;
import us.renbenix.resource.metro.model.PGMetroResItem;

public class PGMetroResItemLoader implements IPGDataLoader<PGMetroResItem> {

    /**
     * Passed on to the child item loader. When it is null, both load methods skip the database.
     */
    private Context mContext;

    public PGMetroResItemLoader(Context context) {
        mContext = context;
    }

    @Override
    public PGMetroResItem load(ContentValues selection) {
        // Stays null when the context is null, no row matches, or the query throws.
        PGMetroResItem item = null;
        if (mContext != null) {
            SQLiteDatabase db =
                    PGProductDbHolder.instance().getWritableDatabase(mContext);
            try {
                db.beginTransaction();
                //build selection
                StringBuilder sb = new StringBuilder();
                // Each key becomes "key = ?", and the terms are joined by AND. Each value, turned
                // into a string, fills the matching argument slot, exactly as in loadList.
                String[] temp = new String[selection.size()];
                int j = 0;
                for (Map.Entry<String, Object> value : selection.valueSet()) {
                    sb.append(value.getKey());
                    sb.append(" = ?");
                    temp[j++] = String.valueOf(value.getValue());
                    if (j < selection.keySet().size()) {
                        sb.append(" AND ");
                    }
                }
                Cursor cursor = db.query(PGMetroResItemTable.TABLE_NAME, null,
                        sb.toString(), temp, null, null, null);
                // Only the first matching row is mapped; any further rows are ignored.
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    item = parsePGMetroResItem(cursor);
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
        return item;
    }

    @Override
    public List<PGMetroResItem> loadList(ContentValues selection) {
        // Never null. It is empty when the context is null, nothing matches, or the query fails
        // before the first row.
        List<PGMetroResItem> items = new ArrayList<PGMetroResItem>();
        if (mContext != null) {
            SQLiteDatabase db =
                    PGProductDbHolder.instance().getWritableDatabase(mContext);
            try {
                db.beginTransaction();
                //build selection
                StringBuilder sb = new StringBuilder();
                String[] temp = new String[selection.size()];
                int j = 0;
                for (Map.Entry<String, Object> value : selection.valueSet()) {
                    sb.append(value.getKey());
                    sb.append(" = ?");
                    temp[j++] = String.valueOf(value.getValue());
                    if (j < selection.keySet().size()) {
                        sb.append(" AND ");
                    }
                }
                Cursor cursor = db.query(PGMetroResItemTable.TABLE_NAME, null,
                        sb.toString(), temp, null, null, null);
                // Rows are mapped in cursor order, and each call to parsePGMetroResItem also
                // queries that row's child items.
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    do {
                        items.add(parsePGMetroResItem(cursor));
                    } while (cursor.moveToNext());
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
        return items;
    }

    /**
     * Requires the cursor to sit on a valid row. Columns are read by the fixed positions of
     * PGMetroResItemTable. These match the create statement only because the query selects all
     * columns.
     */
    private PGMetroResItem parsePGMetroResItem(Cursor cursor) {
        PGMetroResItem metroItem = new PGMetroResItem();
        metroItem.guid = cursor.getString(PGMetroResItemTable.RES_GUID_INDEX);
        metroItem.pid = cursor.getString(PGMetroResItemTable.RES_PID_INDEX);
        // key is read before type, but RES_KEY_INDEX is 3 and RES_TYPE_INDEX is 2, which matches
        // the table's column order, so the order of assignments does not matter.
        metroItem.key = cursor.getString(PGMetroResItemTable.RES_KEY_INDEX);
        metroItem.type = cursor.getString(PGMetroResItemTable.RES_TYPE_INDEX);
        metroItem.subType = cursor.getString(PGMetroResItemTable.RES_SUB_TYPE_INDEX);
        metroItem.name = cursor.getString(PGMetroResItemTable.RES_NAME_INDEX);
        metroItem.icon = cursor.getString(PGMetroResItemTable.RES_ICON_INDEX);
        metroItem.width = cursor.getString(PGMetroResItemTable.RES_WIDTH_INDEX);
        metroItem.height = cursor.getString(PGMetroResItemTable.RES_HEIGHT_INDEX);
        metroItem.background = cursor.getString(PGMetroResItemTable.RES_BACKGROUND_INDEX);
        metroItem.typeName = cursor.getString(PGMetroResItemTable.RES_TYPE_NAME_INDEX);
        metroItem.layoutType = cursor.getString(PGMetroResItemTable.RES_LAYOUT_TYPE_INDEX);
        metroItem.photoCount = cursor.getString(PGMetroResItemTable.RES_PHOTO_COUNT_INDEX);
        metroItem.groupName = cursor.getString(PGMetroResItemTable.RES_GROUP_NAME_INDEX);
        //load items
        ContentValues selection = new ContentValues();
        // Children are the item rows whose parent equals this resource's guid. A null guid is sent
        // as the string "null".
        selection.put(PGMetroItemTable.COLUMN_KEY_PARENT, metroItem.guid);
        PGMetroItemLoader loader = new PGMetroItemLoader(mContext);
        // The nested load gets and closes the database through PGProductDbHolder on its own. It
        // returns a non-null list, which is empty when nothing matches or the load fails.
        metroItem.items = loader.load(selection);
        return metroItem;
    }
}
