/*
 * Reads rows of the poster data table whose columns equal every key/value pair in the given
 * ContentValues, and turns each row into a PGPosterData. Each PGPosterData's items list is filled
 * by a nested PGPosterItemLoader query on parent = that row's guid. The work runs inside a
 * transaction on the database from PGProductDbHolder, and the holder's close is called in finally.
 * Only load returns data; loadList always returns null.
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
import us.renbenix.resource.poster.model.PGPosterData;
import us.renbenix.resource.poster.db.table.PGPosterDataTable;

public class PGPosterDataLoader implements IPGDataLoader<List<PGPosterData>> {
    private final Context mContext;

    public PGPosterDataLoader(Context context) {
        mContext = context;
    }

    @Override
    public List<PGPosterData> load(ContentValues args) {
        List<PGPosterData> datas = new ArrayList<>();
        // With a null context nothing is queried and the empty list is returned.
        if (mContext != null) {
            SQLiteDatabase db = PGProductDbHolder.instance().getWritableDatabase(mContext);
            try {
                db.beginTransaction();
                StringBuilder selectionBuilder = new StringBuilder();
                String[] selectionArgs = new String[args.size()];
                int i = 0;
                // Builds an equality filter joined by AND, binding each value as text through
                // String.valueOf; e.g. {a="g1", b=2} gives "a = ? AND b = ?" with ["g1","2"], in
                // the ContentValues' own pair order. An empty args gives an empty selection, so
                // the query has no WHERE clause and every row matches.
                for (Map.Entry<String, Object> entry : args.valueSet()) {
                    selectionBuilder.append(entry.getKey()).append(" = ?");
                    selectionArgs[i] = String.valueOf(entry.getValue());
                    i++;
                    if (i < args.keySet().size()) {
                        selectionBuilder.append(" AND ");
                    }
                }
                Cursor cursor = db.query(PGPosterDataTable.TABLE_NAME, null, selectionBuilder.toString(),
                        selectionArgs, null, null, null);
                // The count check guards the do-while, which reads the first row before moveToNext
                // is ever tested; on an empty cursor the getString calls would fail.
                if (cursor != null && cursor.getCount() > 0) {
                    //循环读出
                    cursor.moveToFirst();
                    do {
                        PGPosterData mPosterData = new PGPosterData();

                        //parent text
                        mPosterData.parent = cursor.getString(PGPosterDataTable.PARENT_INDEX);
                        //guid text
                        mPosterData.guid = cursor.getString(PGPosterDataTable.GUID_INDEX);
                        //group text
                        mPosterData.group = cursor.getString(PGPosterDataTable.GROUP_INDEX);
                        //type text
                        mPosterData.type = cursor.getString(PGPosterDataTable.TYPE_INDEX);
                        //name text
                        mPosterData.name = cursor.getString(PGPosterDataTable.NAME_INDEX);
                        //width text
                        mPosterData.width = cursor.getString(PGPosterDataTable.WIDTH_INDEX);
                        //height text
                        mPosterData.height = cursor.getString(PGPosterDataTable.HEIGHT_INDEX);
                        //count text
                        mPosterData.count = cursor.getString(PGPosterDataTable.COUNT_INDEX);
                        //bg text
                        mPosterData.bg = cursor.getString(PGPosterDataTable.BG_INDEX);

                        // args is reused as the child query, so the caller's ContentValues is
                        // overwritten and afterwards holds parent = the last row's guid; this
                        // table's cursor was already built, so clearing args does not change the
                        // rows being read.
                        args.clear();
                        args.put("parent", mPosterData.guid);
                        mPosterData.items = new PGPosterItemLoader(mContext).load(args);
                        datas.add(mPosterData);
                    } while (cursor.moveToNext());
                }
                if (cursor != null) {
                    cursor.close();
                }
                // Reached only without an exception; otherwise the catch prints the error and the
                // partly filled list is still returned.
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.endTransaction();
                PGProductDbHolder.instance().close();
            }
        }
        return datas;
    }

    @Override
    public List<List<PGPosterData>> loadList(ContentValues args) {
        return null;
    }
}
