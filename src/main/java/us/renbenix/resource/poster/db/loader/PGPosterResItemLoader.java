/*
 * Loads poster resource items together with the records stored under each. For every mapped row it
 * fills fonts, datas and effects by running PGPosterFontLoader, PGPosterDataLoader and
 * PGPosterEffectLoader with parent = the item's guid, and PGPosterDataLoader in turn loads items
 * per data row, so one call reads five tables. load returns a single item built from the first
 * matching row, or null; loadList returns one item per matching row. Both build an AND-joined
 * equality filter from the given ContentValues and run inside a transaction on the
 * PGProductDbHolder database, whose close is called in finally.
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
import us.renbenix.resource.poster.model.PGPosterResItem;
import us.renbenix.resource.poster.db.table.PGPosterResItemTable;

public class PGPosterResItemLoader implements IPGDataLoader<PGPosterResItem> {
    private Context mContext;

    public PGPosterResItemLoader(Context context) {
        this.mContext = context;
    }

    @Override
    public PGPosterResItem load(ContentValues args) {
        // Stays null when the context is null, no row matches, or the query throws.
        PGPosterResItem item = null;
        if (mContext != null) {
            SQLiteDatabase db = PGProductDbHolder.instance().getWritableDatabase(mContext);
            try {
                db.beginTransaction();
                StringBuilder selectionBuilder = new StringBuilder();
                String[] selectionArgs = new String[args.size()];
                int i = 0;
                // Same filter as the other loaders: {pid="p1"} becomes "pid = ?" bound to ["p1"];
                // with several pairs an AND goes between them.
                for (Map.Entry<String, Object> entry : args.valueSet()) {
                    selectionBuilder.append(entry.getKey()).append(" = ?");
                    selectionArgs[i] = String.valueOf(entry.getValue());
                    i++;
                    if (i < args.keySet().size()) {
                        selectionBuilder.append(" AND ");
                    }
                }
                Cursor cursor = db.query(PGPosterResItemTable.TABLE_NAME, null, selectionBuilder.toString(),
                        selectionArgs, null, null, null);
                // Only the first matching row is mapped; any further rows are ignored.
                if (cursor != null && cursor.getCount() > 0) {
                    item = new PGPosterResItem();
                    cursor.moveToFirst();
                    //pid text
                    item.pid = cursor.getString(PGPosterResItemTable.RES_PID_INDEX);
                    //guid text
                    item.guid = cursor.getString(PGPosterResItemTable.RES_GUID_INDEX);
                    //type text
                    item.type = cursor.getString(PGPosterResItemTable.RES_TYPE_INDEX);
                    //subType text
                    item.subType = cursor.getString(PGPosterResItemTable.RES_SUB_TYPE_INDEX);
                    //key text
                    item.key = cursor.getString(PGPosterResItemTable.RES_KEY_INDEX);

                    // The caller's ContentValues is reused for the child queries, so after the
                    // call it holds only parent = this item's guid instead of the original filter.
                    // Each child loader begins and ends its own transaction while this one is
                    // still open.
                    args.clear();
                    args.put("parent", item.guid);
                    item.fonts = new PGPosterFontLoader(mContext).load(args);

                    args.clear();
                    args.put("parent", item.guid);
                    item.datas = new PGPosterDataLoader(mContext).load(args);

                    args.clear();
                    args.put("parent", item.guid);
                    item.effects = new PGPosterEffectLoader(mContext).load(args);
                }
                if (cursor != null) {
                    cursor.close();
                }
                // Reached only without an exception; otherwise the catch prints it and whatever
                // item was built, possibly without its children, is returned.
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
    public List<PGPosterResItem> loadList(ContentValues args) {
        // Empty when the context is null or nothing matches.
        List<PGPosterResItem> items = new ArrayList<>();
        if (mContext != null) {
            SQLiteDatabase db = PGProductDbHolder.instance().getWritableDatabase(mContext);
            try {
                db.beginTransaction();
                StringBuilder selectionBuilder = new StringBuilder();
                String[] selectionArgs = new String[args.size()];
                int i = 0;
                for (Map.Entry<String, Object> entry : args.valueSet()) {
                    selectionBuilder.append(entry.getKey()).append(" = ?");
                    selectionArgs[i] = String.valueOf(entry.getValue());
                    i++;
                    if (i < args.keySet().size()) {
                        selectionBuilder.append(" AND ");
                    }
                }
                Cursor cursor = db.query(PGPosterResItemTable.TABLE_NAME, null, selectionBuilder.toString(),
                        selectionArgs, null, null, null);
                if (cursor != null && cursor.getCount() > 0) {
                    //循环读出
                    cursor.moveToFirst();
                    do {
                        PGPosterResItem item = new PGPosterResItem();

                        //pid text
                        item.pid = cursor.getString(PGPosterResItemTable.RES_PID_INDEX);
                        //guid text
                        item.guid = cursor.getString(PGPosterResItemTable.RES_GUID_INDEX);
                        //type text
                        item.type = cursor.getString(PGPosterResItemTable.RES_TYPE_INDEX);
                        //subType text
                        item.subType = cursor.getString(PGPosterResItemTable.RES_SUB_TYPE_INDEX);
                        //key text
                        item.key = cursor.getString(PGPosterResItemTable.RES_KEY_INDEX);

                        // The cursor over this table was built before args is cleared, so
                        // overwriting args for the child loaders does not change which resource
                        // rows this loop visits.
                        args.clear();
                        args.put("parent", item.guid);
                        item.fonts = new PGPosterFontLoader(mContext).load(args);

                        args.clear();
                        args.put("parent", item.guid);
                        item.datas = new PGPosterDataLoader(mContext).load(args);

                        args.clear();
                        args.put("parent", item.guid);
                        item.effects = new PGPosterEffectLoader(mContext).load(args);

                        items.add(item);
                    } while (cursor.moveToNext());
                }
                if (cursor != null) {
                    cursor.close();
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Unlike load, errors from endTransaction or the holder's close are caught and
                // printed here instead of propagating to the caller.
                try {
                    db.endTransaction();
                    PGProductDbHolder.instance().close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return items;
    }
}
