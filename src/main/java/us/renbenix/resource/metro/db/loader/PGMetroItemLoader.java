/*
 * Reads rows of the item table that match every key/value pair of a ContentValues filter and maps
 * each row to a PGMetroItem. The filter becomes a parameterized WHERE clause. The query runs
 * inside a transaction on the database that PGProductDbHolder provides. Columns are read by the
 * fixed positions declared in PGMetroItemTable. PGMetroResItemLoader calls load with a parent key
 * to fill each resource item's children.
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
import us.renbenix.resource.metro.model.PGMetroItem;

public class PGMetroItemLoader implements IPGDataLoader<List<PGMetroItem>> {

    /**
     * May be null; load then returns an empty list without touching the database.
     */
    private final Context mContext;

    public PGMetroItemLoader(Context context) {
        mContext = context;
    }

    @Override
    public List<PGMetroItem> load(ContentValues selection) {
        // The method returns this list in every case, so callers never get null. After a failure
        // it holds only the rows mapped before the exception.
        List<PGMetroItem> items = new ArrayList<PGMetroItem>();
        if (mContext != null) {
            SQLiteDatabase db =
                    PGProductDbHolder.instance().getWritableDatabase(mContext);
            try {
                // The transaction is marked successful only if the whole read finishes. The
                // finally block always ends it.
                db.beginTransaction();
                //build selection
                StringBuilder sb = new StringBuilder();
                // There is one bind argument per entry. A null selection throws here inside the
                // try, so the error is logged and an empty list is returned.
                String[] temp = new String[selection.size()];
                int j = 0;
                // Example: {parent: "p1", filter: "f"} gives "parent = ? AND filter = ?" with
                // arguments ["p1", "f"]. The order follows the map's iteration, but each key and
                // its argument are added in the same pass, so they stay paired. An empty selection
                // gives an empty clause and no arguments.
                for (Map.Entry<String, Object> value : selection.valueSet()) {
                    sb.append(value.getKey());
                    sb.append(" = ?");
                    // String.valueOf turns a null value into the text "null", which is then
                    // compared as a string, not as SQL NULL.
                    temp[j++] = String.valueOf(value.getValue());
                    // The separator is added only between terms, so no trailing AND is left.
                    if (j < selection.keySet().size()) {
                        sb.append(" AND ");
                    }
                }
                // A null projection selects all columns in table order, which the fixed column
                // positions used below depend on.
                Cursor cursor = db.query(PGMetroItemTable.TABLE_NAME, null,
                        sb.toString(), temp, null, null, null);
                // An empty result skips mapping. moveToFirst must come before the do-while so the
                // first row is read before moveToNext advances.
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    do {
                        PGMetroItem poster = new PGMetroItem();
                        poster.guid = cursor.getString(PGMetroItemTable.GUID_INDEX);
                        poster.parent = cursor.getString(PGMetroItemTable.PARENT_INDEX);
                        poster.filter = cursor.getString(PGMetroItemTable.FILTER_INDEX);
                        poster.shape = cursor.getString(PGMetroItemTable.SHAPE_INDEX);
                        poster.itemType = cursor.getString(PGMetroItemTable.ITEM_TYPE_INDEX);
                        poster.dataType = cursor.getString(PGMetroItemTable.DATA_TYPE_INDEX);
                        poster.frame = cursor.getString(PGMetroItemTable.FRAME_INDEX);
                        poster.font = cursor.getString(PGMetroItemTable.FONT_INDEX);
                        poster.fontSize = cursor.getString(PGMetroItemTable.FONT_SIZE_INDEX);
                        poster.rowCount = cursor.getString(PGMetroItemTable.ROW_COUNT_INDEX);
                        poster.text = cursor.getString(PGMetroItemTable.TEXT_INDEX);
                        poster.textOri = cursor.getString(PGMetroItemTable.TEXT_ORI_INDEX);
                        poster.textColor = cursor.getString(PGMetroItemTable.TEXT_COLOR_INDEX);
                        poster.lineSpacing = cursor.getString(PGMetroItemTable.LINE_SPACING_INDEX);
                        poster.charSpacing = cursor.getString(PGMetroItemTable.CHAR_SPACING_INDEX);
                        poster.horAlign = cursor.getString(PGMetroItemTable.HOR_ALIGN_INDEX);
                        poster.verAlign = cursor.getString(PGMetroItemTable.VER_ALIGN_INDEX);
                        poster.horFlip = cursor.getString(PGMetroItemTable.HOR_FLIP_INDEX);
                        poster.verFlip = cursor.getString(PGMetroItemTable.VER_FLIP_INDEX);
                        poster.iconPath = cursor.getString(PGMetroItemTable.ICON_PATH_INDEX);
                        // suspension is the only column read as an integer; every other field
                        // keeps the stored text.
                        poster.suspension = cursor.getInt(PGMetroItemTable.SUSPENSION_INDEX);
                        items.add(poster);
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
                // Runs after every call, success or failure, right after the transaction ends.
                PGProductDbHolder.instance().close();
            }
        }
        return items;
    }

    @Override
    public List<List<PGMetroItem>> loadList(ContentValues selection) {
        // Not supported by this loader; it always returns null, so callers must use load.
        return null;
    }
}
