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
        final ConcurrentHashMap<String, PGFilterParam> datas = new ConcurrentHashMap<String, PGFilterParam>();

        if (null != mContext) {
            final SQLiteDatabase db = PGProductDbHolder.instance().getWritableDatabase(mContext);

            try {
                db.beginTransaction();

                StringBuilder strBuilder = new StringBuilder();
                final String[] whereParams = new String[param.size()];

                int index = 0;
                for (Map.Entry<String, Object> entry : param.valueSet()) {
                    strBuilder.append(entry.getKey()).append(" = ?");
                    whereParams[index] = String.valueOf(entry.getValue());
                    index++;
                    if (index < param.keySet().size()) {
                        strBuilder.append(" AND ");
                    }
                }
                Cursor cursor = db.query("filter_param_table", null, strBuilder.toString(), whereParams, null, null, null);
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    do {
                        PGFilterParam model = new PGFilterParam();
                        model.filter_key = cursor.getString(8);
                        model.gpu_cmd = cursor.getString(9);
                        model.key = cursor.getString(5);
                        model.defaultValue = cursor.getString(3);
                        model.value = cursor.getString(2);
                        model.max = cursor.getInt(0);
                        model.min = cursor.getInt(1);
                        model.step = cursor.getInt(6);
                        model.type = cursor.getString(7);
                        model.cmdType = cursor.getString(4);
                        datas.put(model.key, model);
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
    public List<Map<String, PGFilterParam>> loadList(ContentValues param) {
        return null;
    }
}
