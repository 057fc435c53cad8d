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

public class PGPosterDataLoader implements IPGDataLoader<List<PGPosterData>> {
    private final Context mContext;

    public PGPosterDataLoader(Context context) {
        mContext = context;
    }

    @Override
    public List<PGPosterData> load(ContentValues args) {
        List<PGPosterData> datas = new ArrayList<>();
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
                Cursor cursor = db.query("poster_data_table", null, selectionBuilder.toString(),
                        selectionArgs, null, null, null);
                if (cursor != null && cursor.getCount() > 0) {
                    //循环读出
                    cursor.moveToFirst();
                    do {
                        PGPosterData mPosterData = new PGPosterData();

                        //parent text
                        mPosterData.parent = cursor.getString(0);
                        //guid text
                        mPosterData.guid = cursor.getString(1);
                        //group text
                        mPosterData.group = cursor.getString(2);
                        //type text
                        mPosterData.type = cursor.getString(3);
                        //name text
                        mPosterData.name = cursor.getString(4);
                        //width text
                        mPosterData.width = cursor.getString(5);
                        //height text
                        mPosterData.height = cursor.getString(6);
                        //count text
                        mPosterData.count = cursor.getString(7);
                        //bg text
                        mPosterData.bg = cursor.getString(8);

                        args.clear();
                        args.put("parent", mPosterData.guid);
                        mPosterData.items = new PGPosterItemLoader(mContext).load(args);
                        datas.add(mPosterData);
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
        return datas;
    }

    @Override
    public List<List<PGPosterData>> loadList(ContentValues args) {
        return null;
    }
}
