/*
 * Loads filter parameter rows whose columns equal the given values and returns them in a
 * ConcurrentHashMap keyed by parameter key. It follows the same steps as the command loader: build
 * an AND-joined WHERE clause from the ContentValues, query inside a transaction on the holder's
 * database, map each row to a PGFilterParam, then end the transaction and close the holder in
 * finally. Failures are printed and whatever was read so far is returned.
 */
package us.renbenix.resource.filter.db.loader;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import us.renbenix.resource.filter.model.PGFilterParam;
import us.renbenix.resource.lib.db.PGProductDbHolder;
import us.renbenix.resource.lib.db.loader.IPGDataLoader;
import us.renbenix.resource.filter.db.table.PGFilterParamTable;

/**
 * Query filter parameter information from the database
 */
public class PGFilterParamLoader implements IPGDataLoader<Map<String, PGFilterParam>> {
    private final Context mContext;

    public PGFilterParamLoader(Context context) {
        this.mContext = context;
    }

    @Override
    public ConcurrentHashMap<String, PGFilterParam> load(ContentValues param) {
        // Never null: an empty map comes back when the context is null, nothing matches, or an
        // exception is caught.
        final ConcurrentHashMap<String, PGFilterParam> datas = new ConcurrentHashMap<String, PGFilterParam>();

        if (null != mContext) {
            final SQLiteDatabase db = PGProductDbHolder.instance().getWritableDatabase(mContext);

            try {
                db.beginTransaction();

                StringBuilder strBuilder = new StringBuilder();
                final String[] whereParams = new String[param.size()];

                int index = 0;
                // The clause and its arguments are filled in the same loop, so each ? lines up
                // with its value whatever order the ContentValues yields. Example: {filterKey=x}
                // gives "filterKey = ?" with ["x"]; a null value is bound as the text "null".
                for (Map.Entry<String, Object> entry : param.valueSet()) {
                    strBuilder.append(entry.getKey()).append(" = ?");
                    whereParams[index] = String.valueOf(entry.getValue());
                    index++;
                    if (index < param.keySet().size()) {
                        strBuilder.append(" AND ");
                    }
                }
                Cursor cursor = db.query(PGFilterParamTable.TABLE_NAME, null, strBuilder.toString(), whereParams, null, null, null);
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    do {
                        PGFilterParam model = new PGFilterParam();
                        model.filter_key = cursor.getString(PGFilterParamTable.FT_KEY_INDEX);
                        model.gpu_cmd = cursor.getString(PGFilterParamTable.GPU_KEY_INDEX);
                        model.key = cursor.getString(PGFilterParamTable.PARAM_KEY_INDEX);
                        model.defaultValue = cursor.getString(PGFilterParamTable.DEF_INDEX);
                        model.value = cursor.getString(PGFilterParamTable.KEY_VALUE_INDEX);
                        // max, min and step are read as integers, while defaultValue and value
                        // stay strings.
                        model.max = cursor.getInt(PGFilterParamTable.MAX_INDEX);
                        model.min = cursor.getInt(PGFilterParamTable.MIN_INDEX);
                        model.step = cursor.getInt(PGFilterParamTable.STEP_INDEX);
                        model.type = cursor.getString(PGFilterParamTable.PARAM_TYPE_INDEX);
                        model.cmdType = cursor.getString(PGFilterParamTable.CMD_INDEX);
                        // ConcurrentHashMap rejects a null key, so a row with a null parameter key
                        // throws and stops the load. Rows with the same key overwrite each other,
                        // and the last row returned wins.
                        datas.put(model.key, model);
                    } while (cursor.moveToNext());
                }
                if (cursor != null) {
                    cursor.close();
                }
                // Only reached when no exception occurred, so endTransaction commits instead of
                // rolling back.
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
    public List<Map<String, PGFilterParam>> loadList(ContentValues param) {
        return null;
    }
}
