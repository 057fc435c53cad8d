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

public class PGPosterItemLoader implements IPGDataLoader<List<PGPosterItem>> {
    private final Context mContext;

    public PGPosterItemLoader(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public List<PGPosterItem> load(ContentValues args) {
        List<PGPosterItem> items = new ArrayList<>();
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
                Cursor cursor = db.query("poster_item_table", null, selectionBuilder.toString(),
                        selectionArgs, null, null, null);
                if (cursor != null && cursor.getCount() > 0) {
                    //循环读出
                    cursor.moveToFirst();
                    do {
                        PGPosterItem mPosterItem = new PGPosterItem();
                        //guid text
                        mPosterItem.guid = cursor.getString(0);
                        //parent text
                        mPosterItem.parent = cursor.getString(1);
                        //filter text
                        mPosterItem.filter = cursor.getString(2);
                        //shape text
                        mPosterItem.shape = cursor.getString(3);
                        //itemType text
                        mPosterItem.itemType = cursor.getString(4);
                        //dataType text
                        mPosterItem.dataType = cursor.getString(5);
                        //frame text
                        mPosterItem.frame = cursor.getString(6);
                        //font text
                        mPosterItem.font = cursor.getString(7);
                        //fontSize text
                        mPosterItem.fontSize = cursor.getString(8);
                        //rowCount text
                        mPosterItem.rowCount = cursor.getString(9);
                        //text text
                        mPosterItem.text = cursor.getString(10);
                        //originText text
                        mPosterItem.textOri = cursor.getString(11);
                        //textColor text
                        mPosterItem.textColor = cursor.getString(12);
                        //lineSpace text
                        mPosterItem.lineSpacing = cursor.getString(13);
                        //charSpace text
                        mPosterItem.charSpacing = cursor.getString(14);
                        //horAlign text
                        mPosterItem.horAlign = cursor.getString(15);
                        //verAlign text
                        mPosterItem.verAlign = cursor.getString(16);
                        //horFlip text
                        mPosterItem.horFlip = cursor.getString(17);
                        //verFlip text
                        mPosterItem.verFlip = cursor.getString(18);
                        //iconPath text
                        mPosterItem.iconPath = cursor.getString(19);
                        //suspension int
                        mPosterItem.suspension = cursor.getInt(20);


                        items.add(mPosterItem);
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

    @Override
    public List<List<PGPosterItem>> loadList(ContentValues args) {
        return null;
    }
}
