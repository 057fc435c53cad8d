/*
 * Reads poster font rows whose columns equal every key/value pair in the given ContentValues and
 * maps each to a PGPosterFont with parent, guid, key and uri. PGPosterResItemLoader calls it with
 * parent = a resource item's guid. The query runs inside a transaction on the PGProductDbHolder
 * database, the holder's close is called in finally, and loadList always returns null.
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
import us.renbenix.resource.poster.model.PGPosterFont;
import us.renbenix.resource.poster.db.table.PGPosterFontTable;

public class PGPosterFontLoader implements IPGDataLoader<List<PGPosterFont>> {
    private final Context mContext;

    public PGPosterFontLoader(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public List<PGPosterFont> load(ContentValues args) {
        List<PGPosterFont> fonts = new ArrayList<>();
        // With a null context the empty list is returned without touching the database.
        if (mContext != null) {
            SQLiteDatabase db = PGProductDbHolder.instance().getWritableDatabase(mContext);
            try {
                db.beginTransaction();
                StringBuilder selectionBuilder = new StringBuilder();
                // One bound argument per pair, so the array length equals args.size(); values are
                // stringified, e.g. an Integer 3 is bound as "3".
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
                Cursor cursor = db.query(PGPosterFontTable.TABLE_NAME, null, selectionBuilder.toString(),
                        selectionArgs, null, null, null);
                // getCount() > 0 protects the do-while, which reads a row before the first
                // moveToNext test.
                if (cursor != null && cursor.getCount() > 0) {
                    //循环读出
                    cursor.moveToFirst();
                    do {
                        PGPosterFont mFont = new PGPosterFont();
                        //parent text
                        mFont.parent = cursor.getString(PGPosterFontTable.PARENT_INDEX);
                        //guid text
                        mFont.guid = cursor.getString(PGPosterFontTable.GUID_INDEX);
                        //key text
                        mFont.key = cursor.getString(PGPosterFontTable.KEY_INDEX);
                        //uri text
                        mFont.uri = cursor.getString(PGPosterFontTable.URI_INDEX);


                        fonts.add(mFont);
                    } while (cursor.moveToNext());
                }
                if (cursor != null) {
                    cursor.close();
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                // Errors are only printed; the caller gets the fonts read before the failure, or
                // an empty list.
                e.printStackTrace();
            } finally {
                db.endTransaction();
                PGProductDbHolder.instance().close();
            }
        }

        return fonts;
    }

    @Override
    public List<List<PGPosterFont>> loadList(ContentValues args) {
        return null;
    }
}
