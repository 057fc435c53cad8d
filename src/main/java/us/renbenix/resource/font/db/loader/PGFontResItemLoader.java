/*
 * Reads font resource items from the shared product database. A row matches when every
 * column/value pair in a ContentValues equals that row's value, with the tests joined by AND. load
 * returns the first matching row or null, and loadList returns every matching row in a new list.
 * Each call gets a database from the singleton holder, reads inside a transaction, and closes the
 * holder in finally. Rows are mapped to fields by the fixed column positions defined in the table
 * class.
 */
package us.renbenix.resource.font.db.loader;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import us.renbenix.resource.font.db.table.PGFontResItemTable;
import us.renbenix.resource.font.model.PGFontResItem;
import us.renbenix.resource.lib.db.PGProductDbHolder;
import us.renbenix.resource.lib.db.loader.IPGDataLoader;

public class PGFontResItemLoader implements IPGDataLoader<PGFontResItem> {
    /* 上下文 */
    private Context mContext;

    public PGFontResItemLoader(Context context) {
        mContext = context;
    }

    @Override
    public PGFontResItem load(ContentValues values) {
        PGFontResItem resItem = null;
        if (mContext != null) {
            SQLiteDatabase db = PGProductDbHolder.instance().getWritableDatabase(mContext);
            try {
                db.beginTransaction();
                /* selection */
                StringBuilder selection = new StringBuilder();
                int selIndex = 0;
                String[] selectionArgs = new String[values.size()];
                // Builds a parameterized WHERE clause. For {resKey="a", resLang="en"} it yields
                // "resKey = ? AND resLang = ?" with args ["a", "en"]; both come from one pass over
                // the entries, so each placeholder lines up with its argument. Every value is
                // passed as text via String.valueOf.
                for (Map.Entry<String, Object> entryTmp : values.valueSet()) {
                    selection.append(entryTmp.getKey()).append(" = ?");
                    selectionArgs[selIndex] = String.valueOf(entryTmp.getValue());
                    selIndex++;
                    // Appends AND only between terms, never after the last one. With empty values
                    // the selection stays empty, so the query has no WHERE clause and matches
                    // every row.
                    if (selIndex < values.keySet().size()) {
                        selection.append(" AND ");
                    }
                }
                /* 查询数据 */
                Cursor cursor = db.query(PGFontResItemTable.TABLE_NAME, null,
                        selection.toString(), selectionArgs, null, null, null);
                // A null projection returns all columns in table order, which is what the fixed
                // *_INDEX positions depend on.
                if (cursor != null && cursor.getCount() > 0) {
                    resItem = new PGFontResItem();
                    // Only the first matching row is read; any further matches are ignored.
                    cursor.moveToFirst();
                    resItem.guid = cursor.getString(PGFontResItemTable.RES_GUID_INDEX);
                    resItem.type = cursor.getString(PGFontResItemTable.RES_TYPE_INDEX);
                    resItem.subType = cursor.getString(PGFontResItemTable.RES_SUB_TYPE_INDEX);
                    resItem.key = cursor.getString(PGFontResItemTable.RES_KEY_INDEX);
                    resItem.name = cursor.getString(PGFontResItemTable.RES_NAME_INDEX);
                    resItem.nick = cursor.getString(PGFontResItemTable.RES_NICK_INDEX);
                    resItem.lang = cursor.getString(PGFontResItemTable.RES_LANG_INDEX);
                }
                if (cursor != null) {
                    cursor.close();
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                // Exceptions are printed and not rethrown, so a failed query makes load return
                // null.
                e.printStackTrace();
            } finally {
                db.endTransaction();
                PGProductDbHolder.instance().close();
            }
        }
        // Null when the context is null, when nothing matched, or when the query failed.
        return resItem;
    }

    @Override
    public List<PGFontResItem> loadList(ContentValues selections) {
        List<PGFontResItem> list = new ArrayList<>();
        if (mContext != null) {
            SQLiteDatabase db = PGProductDbHolder.instance().getWritableDatabase(mContext);
            try {
                db.beginTransaction();
                /* selection */
                StringBuilder selection = new StringBuilder();
                int selIndex = 0;
                String[] selectionArgs = new String[selections.size()];
                // Same clause building as in load: one "column = ?" term and one text argument per
                // pair, joined by AND.
                for (Map.Entry<String, Object> entryTmp : selections.valueSet()) {
                    selection.append(entryTmp.getKey()).append(" = ?");
                    selectionArgs[selIndex] = String.valueOf(entryTmp.getValue());
                    selIndex++;
                    if (selIndex < selections.keySet().size()) {
                        selection.append(" AND ");
                    }
                }
                /* 查询数据 */
                Cursor cursor = db.query(PGFontResItemTable.TABLE_NAME, null,
                        selection.toString(), selectionArgs, null, null, null);
                // getCount() > 0 ensures moveToFirst lands on a row, so the do-while maps at least
                // one row and stops when moveToNext returns false after the last.
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    do {
                        PGFontResItem resItem = new PGFontResItem();
                        resItem.guid = cursor.getString(PGFontResItemTable.RES_GUID_INDEX);
                        resItem.type = cursor.getString(PGFontResItemTable.RES_TYPE_INDEX);
                        resItem.subType = cursor.getString(PGFontResItemTable.RES_SUB_TYPE_INDEX);
                        resItem.key = cursor.getString(PGFontResItemTable.RES_KEY_INDEX);
                        resItem.name = cursor.getString(PGFontResItemTable.RES_NAME_INDEX);
                        resItem.nick = cursor.getString(PGFontResItemTable.RES_NICK_INDEX);
                        resItem.lang = cursor.getString(PGFontResItemTable.RES_LANG_INDEX);
                        list.add(resItem);
                    } while (cursor.moveToNext());
                }
                if (cursor != null) {
                    cursor.close();
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                // Exceptions are printed and not rethrown, so a failed query leaves the list
                // empty.
                e.printStackTrace();
            } finally {
                db.endTransaction();
                PGProductDbHolder.instance().close();
            }
        }
        // Never null: the list is empty when the context is null or nothing matches.
        return list;
    }
}
