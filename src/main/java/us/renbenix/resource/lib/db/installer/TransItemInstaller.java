/*
 * Stores translation text, where each outer key is an item key mapped to language/value pairs.
 * Every pair becomes one trans_table row holding the item key, the language and the value. All
 * rows go in inside one transaction that commits only after every insert returns a non-negative
 * row id. The remaining interface methods change nothing and return false.
 */
package us.renbenix.resource.lib.db.installer;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import us.renbenix.resource.lib.db.PGProductDbHolder;

/**
 * 翻译文本安装 Installer
 */
public class TransItemInstaller implements IPGDataInstaller<HashMap<String, HashMap<String, String>>> {
    private Context mContext;

    public TransItemInstaller(Context context) {
        this.mContext = context;
    }

    @Override
    public boolean install(HashMap<String, HashMap<String, String>> objects) {
        boolean result = true;
        if (null != mContext) {
            SQLiteDatabase database = PGProductDbHolder.instance().getWritableDatabase(mContext);
            try {
                database.beginTransaction();

                String itemKey;
                String path;
                String lang;
                HashMap<String, String> langPath;
                Map.Entry<String, String> langPathEntry;
                // One ContentValues is reused and cleared for each pair, so every row holds only
                // its own three columns.
                ContentValues values = new ContentValues();
                for (Map.Entry<String, HashMap<String, String>> item : objects.entrySet()) {
                    itemKey = item.getKey();
                    langPath = item.getValue();
                    for (Iterator iterator = langPath.entrySet().iterator(); iterator.hasNext(); ) {
                        langPathEntry = (Map.Entry<String, String>) iterator.next();
                        lang = langPathEntry.getKey();
                        path = langPathEntry.getValue();
                        values.clear();
                        values.put("item_key", itemKey);
                        values.put("lang", lang);
                        values.put("item_v", path);
                        // Under CONFLICT_IGNORE, a row that clashes with an existing one is not
                        // written, and no error is raised.
                        long insertRow = database.insertWithOnConflict("trans_table", null, values, SQLiteDatabase.CONFLICT_IGNORE);
                        if (insertRow < 0) {
                            // Returning early skips setTransactionSuccessful, but the finally
                            // block still ends the transaction, so every row from this call is
                            // rolled back.
                            return false;
                        }
                    }
                }
                // Reached only when every pair was inserted, and an empty map writes nothing and
                // returns true.
                database.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
                result = false;
            } finally {
                database.endTransaction();
                PGProductDbHolder.instance().close();
            }
        }
        return result;
    }

    /**
     * Unlike the other installers, these operations change nothing and report failure.
     */
    @Override
    public boolean unInstall(HashMap<String, HashMap<String, String>> objects) {
        return false;
    }

    @Override
    public boolean update(HashMap<String, HashMap<String, String>> objects) {
        return false;
    }

    @Override
    public boolean unInstallAll(String type) {
        return false;
    }
}
