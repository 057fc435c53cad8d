/*
 * Writes one poster data record into its table, then writes the record's item list through
 * PGPosterItemInstaller, all inside a transaction opened here. Each database method gets the
 * writable database from the PGProductDbHolder singleton and, in finally, ends the transaction and
 * closes the holder. With a null context no database work happens and true is returned. unInstall
 * and update do nothing and return true.
 */
package us.renbenix.resource.poster.db.installer;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import us.renbenix.resource.lib.db.PGProductDbHolder;
import us.renbenix.resource.lib.db.installer.IPGDataInstaller;
import us.renbenix.resource.poster.model.PGPosterData;
import us.renbenix.resource.poster.db.table.PGPosterDataTable;

/**
 * 海报模板专辑分组数据库安装
 */
public class PGPosterDataInstaller implements IPGDataInstaller<PGPosterData> {

    /**
     * Used only to open the database; a null value turns install and unInstallAll into no-ops that
     * report success.
     */
    private final Context mContext;

    public PGPosterDataInstaller(Context context) {
        this.mContext = context;
    }

    @Override
    public boolean install(PGPosterData data) {
        if (mContext != null) {
            SQLiteDatabase db = PGProductDbHolder.instance().getWritableDatabase(mContext);
            try {
                db.beginTransaction();

                ContentValues values = new ContentValues();
                // The model's group field is stored in the group_name column.
                values.put("guid", data.guid);
                values.put("parent", data.parent);
                values.put("group_name", data.group);
                values.put("type", data.type);
                values.put("name", data.name);
                values.put("width", data.width);
                values.put("height", data.height);
                values.put("count", data.count);
                values.put("bg", data.bg);

                // CONFLICT_REPLACE makes a row that clashes on a unique key replace the old one
                // instead of failing; a result below zero means the insert failed.
                long id = db.insertWithOnConflict(PGPosterDataTable.TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                if (id < 0) {
                    return false;
                }

                PGPosterItemInstaller posterItemInstaller = new PGPosterItemInstaller(mContext);
                // If the items fail to install, this method returns before
                // setTransactionSuccessful, so endTransaction in finally does not commit the
                // record row written above.
                boolean success = posterItemInstaller.install(data.items);
                if(!success){
                    return false;
                }

                db.setTransactionSuccessful();
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            } finally {
                db.endTransaction();
                PGProductDbHolder.instance().close();
            }
        }
        return true;
    }

    @Override
    public boolean unInstall(PGPosterData data) {
        return true;
    }

    @Override
    public boolean unInstallAll(String parent) {
        if (mContext != null) {
            SQLiteDatabase db = PGProductDbHolder.instance().getWritableDatabase(mContext);
            try {
                db.beginTransaction();

                // A null where clause deletes every row in the table; the parent argument is not
                // used.
                db.delete(PGPosterDataTable.TABLE_NAME, null, null);

                db.setTransactionSuccessful();
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            } finally {
                db.endTransaction();
                PGProductDbHolder.instance().close();
            }
        }
        return true;
    }

    @Override
    public boolean update(PGPosterData data) {
        return true;
    }
}
