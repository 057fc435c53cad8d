/*
 * Builds complete filter descriptions by reading filter resource rows and, for each one, pulling
 * its preview and make commands, its parameters and its textures through the three sub-loaders,
 * all matched on the filter key. All three query methods share the same shape: they build an
 * AND-joined WHERE clause from the ContentValues, query inside a transaction on the holder's
 * database, assemble models, then end the transaction and close the holder in finally. They differ
 * only in what they return: the first matching filter, a map keyed by filter key, or a list in
 * cursor order.
 */
package us.renbenix.resource.filter.db.loader;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import us.renbenix.resource.filter.model.PGFilterResItem;
import us.renbenix.resource.lib.db.PGProductDbHolder;
import us.renbenix.resource.lib.db.loader.IPGDataLoader;
import us.renbenix.resource.filter.db.table.PGFilterResItemTable;

/**
 * Query general filter information from the database
 */
public class PGFilterResItemLoader implements IPGDataLoader<PGFilterResItem> {
    /**
     * When null, every method skips the database and returns its empty result (null for load).
     */
    private Context mContext;

    public PGFilterResItemLoader(Context context) {
        this.mContext = context;
    }

    @Override
    public PGFilterResItem load(ContentValues param) {
        // Stays null when the context is null, no row matches, or an exception is thrown before a
        // row is read.
        PGFilterResItem model = null;

        if (null != mContext) {
            final SQLiteDatabase db = PGProductDbHolder.instance().getWritableDatabase(mContext);
            try {
                db.beginTransaction();

                StringBuilder strBuilder = new StringBuilder();
                // A null param throws here inside the try and is caught, leaving model null.
                final String[] whereParams = new String[param.size()];

                int indexCount = 0;
                // Keys become column names in the SQL text and values are bound as strings.
                // Example: {key=f1, type=2} gives "key = ? AND type = ?" with ["f1", "2"], in
                // whatever order the map yields.
                for (Map.Entry<String, Object> entry : param.valueSet()) {
                    strBuilder.append(entry.getKey()).append(" = ?");
                    whereParams[indexCount] = String.valueOf(entry.getValue());
                    indexCount++;

                    if (indexCount < param.keySet().size()) {
                        strBuilder.append(" AND ");
                    }
                }

                // Created once and reused for every row; each sub-loader takes the database from
                // the holder itself and ends its own transaction and close while this query's
                // cursor is still open.
                PGFilterCmdLoader filterCmdLoader = new PGFilterCmdLoader(mContext);
                PGFilterParamLoader filterParamLoader = new PGFilterParamLoader(mContext);
                PGFilterTextureLoader filterTextureLoader = new PGFilterTextureLoader(mContext);

                Cursor cursor = db.query(PGFilterResItemTable.TABLE_NAME, null, strBuilder.toString(), whereParams, null, null, null);
                if (cursor != null && cursor.getCount() > 0) {
                    // Only the first matching row is used, even if several rows match.
                    model = new PGFilterResItem();

                    cursor.moveToFirst();
                    model.pid = cursor.getString(PGFilterResItemTable.RES_PID_INDEX);
                    model.guid = cursor.getString(PGFilterResItemTable.RES_GUID_INDEX);
                    model.type = cursor.getString(PGFilterResItemTable.RES_TYPE_INDEX);
                    model.subType = cursor.getString(PGFilterResItemTable.RES_SUB_TYPE_INDEX);
                    model.key = cursor.getString(PGFilterResItemTable.RES_KEY_INDEX);
                    model.textureRule = cursor.getInt(PGFilterResItemTable.RES_RULE_INDEX);

                    // The names filterKey and usage are put straight into the command table's
                    // WHERE clause, so they must match that table's column names.
                    ContentValues filterCmdParam = new ContentValues();
                    filterCmdParam.put("filterKey", model.key);
                    filterCmdParam.put("usage", "preview");

                    // The sub-loaders catch their own exceptions and always return a container, so
                    // preCmd, makeCmd, params and textures are never null once set.
                    model.preCmd = filterCmdLoader.load(filterCmdParam);
                    // Putting usage again replaces the earlier value, so the second query is
                    // filterKey = key AND usage = "make".
                    filterCmdParam.put("usage", "make");
                    model.makeCmd = filterCmdLoader.load(filterCmdParam);

                    // A fresh ContentValues without usage, so parameters and textures match on
                    // filterKey alone.
                    ContentValues filterParams = new ContentValues();
                    filterParams.put("filterKey", model.key);
                    model.params = filterParamLoader.load(filterParams);
                    model.textures = filterTextureLoader.load(filterParams);
                }

                if (cursor != null) {
                    cursor.close();
                }
                // Only reached without an exception; a failure inside the sub-loaders does not
                // reach here because they handle it themselves.
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.endTransaction();
                PGProductDbHolder.instance().close();
            }
        }

        // After an exception thrown once model exists, the partly filled model is returned, not
        // null.
        return model;
    }

    /**
     * Query the entire database for the filter information
     *
     * @param param Query condition
     * @return Map
     */
    public Map<String, PGFilterResItem> loadMapInfo(ContentValues param) {
        // Never null; empty when the context is null, nothing matches, or an exception is caught
        // before the first row.
        Map<String, PGFilterResItem> models = new HashMap<String, PGFilterResItem>();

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

                // Shared across rows, so each row costs four further queries: two for commands,
                // one for parameters and one for textures.
                PGFilterCmdLoader filterCmdLoader = new PGFilterCmdLoader(mContext);
                PGFilterParamLoader filterParamLoader = new PGFilterParamLoader(mContext);
                PGFilterTextureLoader filterTextureLoader = new PGFilterTextureLoader(mContext);

                Cursor cursor = db.query(PGFilterResItemTable.TABLE_NAME, null, strBuilder.toString(), whereParams, null, null, null);
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    // Each row gets its own pair of ContentValues, so the usage override for make
                    // never leaks into the next row.
                    do {
                        PGFilterResItem model = new PGFilterResItem();
                        model.pid = cursor.getString(PGFilterResItemTable.RES_PID_INDEX);
                        model.guid = cursor.getString(PGFilterResItemTable.RES_GUID_INDEX);
                        model.type = cursor.getString(PGFilterResItemTable.RES_TYPE_INDEX);
                        model.subType = cursor.getString(PGFilterResItemTable.RES_SUB_TYPE_INDEX);
                        model.key = cursor.getString(PGFilterResItemTable.RES_KEY_INDEX);
                        model.textureRule = cursor.getInt(PGFilterResItemTable.RES_RULE_INDEX);

                        ContentValues filterCmdParam = new ContentValues();
                        filterCmdParam.put("filterKey", model.key);
                        filterCmdParam.put("usage", "preview");
                        model.preCmd = filterCmdLoader.load(filterCmdParam);
                        filterCmdParam.put("usage", "make");
                        model.makeCmd = filterCmdLoader.load(filterCmdParam);

                        ContentValues filterParams = new ContentValues();
                        filterParams.put("filterKey", model.key);
                        model.params = filterParamLoader.load(filterParams);
                        model.textures = filterTextureLoader.load(filterParams);
                        // Filters with the same key replace each other, and the last row returned
                        // wins; a HashMap also accepts a null key.
                        models.put(model.key, model);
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

        return models;
    }

    @Override
    public List<PGFilterResItem> loadList(ContentValues param) {
        // Never null; rows already added stay in the list if a later row throws.
        List<PGFilterResItem> models = new ArrayList<PGFilterResItem>();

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

                PGFilterCmdLoader filterCmdLoader = new PGFilterCmdLoader(mContext);
                PGFilterParamLoader filterParamLoader = new PGFilterParamLoader(mContext);
                PGFilterTextureLoader filterTextureLoader = new PGFilterTextureLoader(mContext);

                Cursor cursor = db.query(PGFilterResItemTable.TABLE_NAME, null, strBuilder.toString(), whereParams, null, null, null);
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    do {
                        PGFilterResItem model = new PGFilterResItem();
                        model.pid = cursor.getString(PGFilterResItemTable.RES_PID_INDEX);
                        model.guid = cursor.getString(PGFilterResItemTable.RES_GUID_INDEX);
                        model.type = cursor.getString(PGFilterResItemTable.RES_TYPE_INDEX);
                        model.subType = cursor.getString(PGFilterResItemTable.RES_SUB_TYPE_INDEX);
                        model.key = cursor.getString(PGFilterResItemTable.RES_KEY_INDEX);
                        model.textureRule = cursor.getInt(PGFilterResItemTable.RES_RULE_INDEX);

                        ContentValues filterCmdParam = new ContentValues();
                        filterCmdParam.put("filterKey", model.key);
                        filterCmdParam.put("usage", "preview");
                        model.preCmd = filterCmdLoader.load(filterCmdParam);
                        filterCmdParam.put("usage", "make");
                        model.makeCmd = filterCmdLoader.load(filterCmdParam);

                        ContentValues filterParams = new ContentValues();
                        filterParams.put("filterKey", model.key);
                        model.params = filterParamLoader.load(filterParams);
                        model.textures = filterTextureLoader.load(filterParams);
                        // Kept in cursor order with no de-duplication, unlike loadMapInfo.
                        models.add(model);
                    } while (cursor.moveToNext());
                }

                if (cursor != null) {
                    cursor.close();
                }
                // endTransaction in finally commits only after this call; on an exception the
                // transaction rolls back and the list so far is still returned.
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.endTransaction();
                PGProductDbHolder.instance().close();
            }
        }

        return models;
    }
}
