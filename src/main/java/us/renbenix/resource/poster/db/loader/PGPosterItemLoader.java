/*
 * Reads poster item rows matching every key/value pair in the given ContentValues and maps each
 * row's columns onto a PGPosterItem. PGPosterDataLoader calls it once per data row with parent =
 * that row's guid, so each poster data entry gets the items stored under it. The query runs in a
 * transaction on the database from PGProductDbHolder, whose close is called in finally, and
 * loadList always returns null.
 */
package us.renbenix.resource.poster.db.loader;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import us.renbenix.resource.lib.db.PGProductDbHolder;
import us.renbenix.resource.lib.db.loader.IPGDataLoader;
import us.renbenix.resource.poster.model.PGPosterItem;
import us.renbenix.resource.poster.db.table.PGPosterItemTable;

public class PGPosterItemLoader implements IPGDataLoader<List<PGPosterItem>> {
    private final Context mContext;

    public PGPosterItemLoader(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public List<PGPosterItem> load(ContentValues args) {
        List<PGPosterItem> items = new ArrayList<>();
        // A null context yields an empty list and no query.
        if (mContext != null) {
            SQLiteDatabase db = PGProductDbHolder.instance().getWritableDatabase(mContext);
            try {
                db.beginTransaction();
                StringBuilder selectionBuilder = new StringBuilder();
                String[] selectionArgs = new String[args.size()];
                int i = 0;
                // Builds "k1 = ? AND k2 = ?" from the pairs; e.g. {parent="g7"} gives selection
                // "parent = ?" with args ["g7"]. Empty args leave the selection empty, so the
                // query has no WHERE clause and returns every row.
                for (Map.Entry<String, Object> entry : args.valueSet()) {
                    selectionBuilder.append(entry.getKey()).append(" = ?");
                    selectionArgs[i] = String.valueOf(entry.getValue());
                    i++;
                    if (i < args.keySet().size()) {
                        selectionBuilder.append(" AND ");
                    }
                }
                // The null projection returns all columns in table order, which is what the
                // *_INDEX constants of PGPosterItemTable index into; adding or reordering columns
                // means updating those constants.
                Cursor cursor = db.query(PGPosterItemTable.TABLE_NAME, null, selectionBuilder.toString(),
                        selectionArgs, null, null, null);
                // The count check is needed because the do-while reads a row before moveToNext is
                // first tested.
                if (cursor != null && cursor.getCount() > 0) {
                    //循环读出
                    cursor.moveToFirst();
                    do {
                        // Every field except suspension is copied with getString, so
                        // numeric-looking columns such as fontSize or rowCount stay strings and a
                        // NULL column gives null; suspension uses getInt, which gives 0 for NULL.
                        PGPosterItem mPosterItem = new PGPosterItem();
                        //guid text
                        mPosterItem.guid = cursor.getString(PGPosterItemTable.GUID_INDEX);
                        //parent text
                        mPosterItem.parent = cursor.getString(PGPosterItemTable.PARENT_INDEX);
                        //filter text
                        mPosterItem.filter = cursor.getString(PGPosterItemTable.FILTER_INDEX);
                        //shape text
                        mPosterItem.shape = cursor.getString(PGPosterItemTable.SHAPE_INDEX);
                        //itemType text
                        mPosterItem.itemType = cursor.getString(PGPosterItemTable.ITEM_TYPE_INDEX);
                        //dataType text
                        mPosterItem.dataType = cursor.getString(PGPosterItemTable.DATA_TYPE_INDEX);
                        //frame text
                        mPosterItem.frame = cursor.getString(PGPosterItemTable.FRAME_INDEX);
                        //font text
                        mPosterItem.font = cursor.getString(PGPosterItemTable.FONT_INDEX);
                        //fontSize text
                        mPosterItem.fontSize = cursor.getString(PGPosterItemTable.FONT_SIZE_INDEX);
                        //rowCount text
                        mPosterItem.rowCount = cursor.getString(PGPosterItemTable.ROW_COUNT_INDEX);
                        //text text
                        mPosterItem.text = cursor.getString(PGPosterItemTable.TEXT_INDEX);
                        //originText text
                        mPosterItem.textOri = cursor.getString(PGPosterItemTable.TEXT_ORI_INDEX);
                        //textColor text
                        mPosterItem.textColor = cursor.getString(PGPosterItemTable.TEXT_COLOR_INDEX);
                        //lineSpace text
                        mPosterItem.lineSpacing = cursor.getString(PGPosterItemTable.LINE_SPACING_INDEX);
                        //charSpace text
                        mPosterItem.charSpacing = cursor.getString(PGPosterItemTable.CHAR_SPACING_INDEX);
                        //horAlign text
                        mPosterItem.horAlign = cursor.getString(PGPosterItemTable.HOR_ALIGN_INDEX);
                        //verAlign text
                        mPosterItem.verAlign = cursor.getString(PGPosterItemTable.VER_ALIGN_INDEX);
                        //horFlip text
                        mPosterItem.horFlip = cursor.getString(PGPosterItemTable.HOR_FLIP_INDEX);
                        //verFlip text
                        mPosterItem.verFlip = cursor.getString(PGPosterItemTable.VER_FLIP_INDEX);
                        //iconPath text
                        mPosterItem.iconPath = cursor.getString(PGPosterItemTable.ICON_PATH_INDEX);
                        //suspension int
                        mPosterItem.suspension = cursor.getInt(PGPosterItemTable.SUSPENSION_INDEX);


                        items.add(mPosterItem);
                    } while (cursor.moveToNext());
                }
                if (cursor != null) {
                    cursor.close();
                }
                // Skipped on an exception, so endTransaction ends without success; the catch
                // prints the error and the items added so far are still returned.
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

    @Override
    public List<List<PGPosterItem>> loadList(ContentValues args) {
        return null;
    }
}
