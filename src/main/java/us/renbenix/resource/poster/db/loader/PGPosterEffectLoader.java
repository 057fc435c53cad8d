/*
 * Reads poster effect rows matching every key/value pair in the given ContentValues and maps each
 * to a PGPosterEffect holding parent, guid, key and uri, with no child queries. The query runs in
 * a transaction on the PGProductDbHolder database, the holder's close is called in finally, and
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
import us.renbenix.resource.poster.model.PGPosterEffect;
import us.renbenix.resource.poster.db.table.PGPosterEffectTable;

public class PGPosterEffectLoader implements IPGDataLoader<List<PGPosterEffect>> {
    private final Context mContext;

    public PGPosterEffectLoader(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public List<PGPosterEffect> load(ContentValues args) {
        List<PGPosterEffect> effects = new ArrayList<>();
        if (mContext != null) {
            SQLiteDatabase db = PGProductDbHolder.instance().getWritableDatabase(mContext);
            try {
                db.beginTransaction();
                StringBuilder selectionBuilder = new StringBuilder();
                String[] selectionArgs = new String[args.size()];
                int i = 0;
                // Each pair becomes "key = ?" with an AND between pairs but not after the last:
                // with two pairs, i is 1 after the first (1 < 2, so AND is added) and 2 after the
                // second (no AND).
                for (Map.Entry<String, Object> entry : args.valueSet()) {
                    selectionBuilder.append(entry.getKey()).append(" = ?");
                    selectionArgs[i] = String.valueOf(entry.getValue());
                    i++;
                    if (i < args.keySet().size()) {
                        selectionBuilder.append(" AND ");
                    }
                }
                // A null column list selects every column in table order, so the *_INDEX constants
                // of PGPosterEffectTable must match the effect table's column order.
                Cursor cursor = db.query(PGPosterEffectTable.TABLE_NAME, null, selectionBuilder.toString(),
                        selectionArgs, null, null, null);
                if (cursor != null && cursor.getCount() > 0) {
                    //循环读出
                    cursor.moveToFirst();
                    do {
                        PGPosterEffect mPosterEffect = new PGPosterEffect();
                        //parent text
                        mPosterEffect.parent = cursor.getString(PGPosterEffectTable.PARENT_INDEX);
                        //guid text
                        mPosterEffect.guid = cursor.getString(PGPosterEffectTable.GUID_INDEX);
                        //key text
                        mPosterEffect.key = cursor.getString(PGPosterEffectTable.KEY_INDEX);
                        //uri text
                        mPosterEffect.uri = cursor.getString(PGPosterEffectTable.URI_INDEX);
                        effects.add(mPosterEffect);
                    } while (cursor.moveToNext());
                }
                if (cursor != null) {
                    cursor.close();
                }
                // An exception skips this line, so endTransaction ends the transaction without
                // marking it successful; effects read before the failure are still returned.
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.endTransaction();
                PGProductDbHolder.instance().close();
            }
        }
        return effects;
    }

    @Override
    public List<List<PGPosterEffect>> loadList(ContentValues args) {
        return null;
    }
}
