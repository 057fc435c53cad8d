/*
 * Loads the texture rows whose columns equal the given values and returns them in a SparseArray
 * indexed 0, 1, 2… in the order the query returns them. It builds an AND-joined WHERE clause from
 * the ContentValues, reads inside a transaction on the holder's database, and ends the transaction
 * and closes the holder in finally. Any exception is printed and the textures read so far are
 * returned.
 */
package us.renbenix.resource.filter.db.loader;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.SparseArray;

import java.util.List;
import java.util.Map;

import us.renbenix.resource.filter.model.PGFilterTexture;
import us.renbenix.resource.lib.db.PGProductDbHolder;
import us.renbenix.resource.lib.db.loader.IPGDataLoader;
import us.renbenix.resource.filter.db.table.PGFilterTextureTable;

/**
 * Query filter textures from the database
 */
public class PGFilterTextureLoader implements IPGDataLoader<SparseArray<PGFilterTexture>> {
    private final Context mContext;

    public PGFilterTextureLoader(Context context) {
        this.mContext = context;
    }

    @Override
    public SparseArray<PGFilterTexture> load(ContentValues param) {
        // Never null, so a caller can take the size without a null check.
        SparseArray<PGFilterTexture> result = new SparseArray<PGFilterTexture>();

        if (null != mContext) {
            final SQLiteDatabase db = PGProductDbHolder.instance().getWritableDatabase(mContext);

            try {
                db.beginTransaction();

                StringBuilder builder = new StringBuilder();
                final String[] whereParams = new String[param.size()];

                int count = 0;
                // Clause and bound values come from the same loop; {filterKey=f1} gives "filterKey
                // = ?" with ["f1"].
                for (Map.Entry<String, Object> entry : param.valueSet()) {
                    builder.append(entry.getKey()).append(" = ?");
                    whereParams[count] = String.valueOf(entry.getValue());
                    count++;

                    if (count < param.keySet().size()) {
                        builder.append(" AND ");
                    }
                }

                Cursor cursor = db.query(PGFilterTextureTable.TABLE_NAME, null, builder.toString(), whereParams, null, null, null);
                if (cursor != null && cursor.getCount() > 0) {
                    // Used as the array key instead of the row's own index column, so the keys
                    // stay dense from 0 even when stored indexes have gaps or repeats.
                    int position = 0;
                    cursor.moveToFirst();
                    do {
                        PGFilterTexture model = new PGFilterTexture();
                        model.filterKey = cursor.getString(PGFilterTextureTable.FT_KEY_INDEX);
                        model.dir = cursor.getString(PGFilterTextureTable.TEX_PATH_INDEX);
                        // Index, type and rotation are stored as text and parsed; a null or
                        // non-numeric value throws, and the catch ends the loop early.
                        model.index = Integer.parseInt(cursor.getString(PGFilterTextureTable.TEX_INDEX));
                        model.name = cursor.getString(PGFilterTextureTable.TEX_NAME_INDEX);
                        model.type = Integer.parseInt(cursor.getString(PGFilterTextureTable.TEX_TYPE_INDEX));
                        // The flag is inverted from the stored number: 0 gives true, while 1 or
                        // any other number gives false.
                        model.enableRotation = Integer.parseInt(cursor.getString(PGFilterTextureTable.ROTATION_INDEX)) == 0;
                        // The query has no ORDER BY, so positions follow whatever row order SQLite
                        // returns.
                        result.put(position, model);
                        position++;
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

        return result;
    }

    @Override
    public List<SparseArray<PGFilterTexture>> loadList(ContentValues param) {
        return null;
    }
}
