/*
 * Loads filter command rows whose columns equal the given values and returns them in a SparseArray
 * keyed by each row's device number. The WHERE clause is built from the ContentValues, the query
 * runs inside a transaction on the database taken from the shared holder, and the holder's close
 * runs in finally whether or not the read succeeded.
 */
package us.renbenix.resource.filter.db.loader;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.SparseArray;

import java.util.List;
import java.util.Map;

import us.renbenix.resource.filter.model.PGFilterCmd;
import us.renbenix.resource.lib.db.PGProductDbHolder;
import us.renbenix.resource.lib.db.loader.IPGDataLoader;
import us.renbenix.resource.filter.db.table.PGFilterCmdTable;

/**
 * 从数据库中查询可用的filter命令行参数信息
 */
public class PGFilterCmdLoader implements IPGDataLoader<SparseArray<PGFilterCmd>> {
    private final Context mContext;

    public PGFilterCmdLoader(Context context) {
        this.mContext = context;
    }

    @Override
    public SparseArray<PGFilterCmd> load(ContentValues param) {
        // Created before the context check so every path, including a null context or a caught
        // exception, returns a non-null, possibly empty array.
        final SparseArray<PGFilterCmd> datas = new SparseArray<PGFilterCmd>();

        if (null != mContext) {
            final SQLiteDatabase db = PGProductDbHolder.instance().getWritableDatabase(mContext);

            try {
                db.beginTransaction();

                StringBuilder strBuilder = new StringBuilder();
                // A null param throws here, inside the try, so the method returns an empty array.
                final String[] whereParams = new String[param.size()];

                int index = 0;
                // Keys go into the SQL text as column names and only values are bound; building
                // both in one pass keeps each ? paired with its value. Example: {filterKey=a,
                // usage=preview} gives "filterKey = ? AND usage = ?" with ["a", "preview"].
                for (Map.Entry<String, Object> entry : param.valueSet()) {
                    strBuilder.append(entry.getKey()).append(" = ?");
                    whereParams[index] = String.valueOf(entry.getValue());
                    index++;

                    if (index < param.keySet().size()) {
                        strBuilder.append(" AND ");
                    }
                }

                Cursor cursor = db.query(PGFilterCmdTable.TABLE_NAME, null, strBuilder.toString(), whereParams, null, null, null);
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    do {
                        PGFilterCmd model = new PGFilterCmd();
                        model.filterKey = cursor.getString(PGFilterCmdTable.FT_KEY_INDEX);
                        model.cmd = cursor.getString(PGFilterCmdTable.CMD_INDEX);
                        // A null or non-numeric device column throws here; the catch ends the loop
                        // and rows already stored are still returned.
                        model.device = Integer.parseInt(cursor.getString(PGFilterCmdTable.DEVICE_INDEX));
                        model.usage = cursor.getString(PGFilterCmdTable.USAGE_INDEX);
                        // Rows with the same device number overwrite each other, so the last one
                        // the query returns wins.
                        datas.put(model.device,model);
                    } while (cursor.moveToNext());
                }

                if (cursor != null) {
                    cursor.close();
                }

                // Reached only without an exception, so endTransaction commits; otherwise it rolls
                // back.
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
    public List<SparseArray<PGFilterCmd>> loadList(ContentValues param) {
        return null;
    }
}
