/*
 * Opens the product SQLite database and builds its schema from tables kept in a process-wide
 * registry. Tables must be registered before the database file is first created, because onCreate
 * runs the create SQL only for tables present at that moment. On upgrade from a version below 1,
 * every registered table is dropped.
 */
package us.renbenix.resource.lib.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.SparseArray;

import us.renbenix.resource.lib.db.table.IPGDbTable;
import us.renbenix.resource.lib.util.SdkLog;

public class PGProductDbHelper extends SQLiteOpenHelper {
    public static final String DB_NAME = "pg_product.db"; // SQLite file name
    public static final int VERSION = 1;

    private static final String      TAG     = PGProductDbHelper.class.getSimpleName();
    /**
     * Keyed by the hash of the table's class name, so registering a second instance of the same
     * class replaces the first. The registry is static, so every helper instance shares it.
     */
    private static final SparseArray<IPGDbTable> mTables = new SparseArray<IPGDbTable>();

    public PGProductDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }
    public static void addTable(IPGDbTable table) {
        mTables.put(table.getClass().getName().hashCode(), table);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        SdkLog.i(TAG, "Create database effect with tables: effect_type, effect");
        // Runs each registered table's create statement in registry order.
        for (int i = 0; i < mTables.size(); i++) {
            db.execSQL(mTables.valueAt(i).createTableSQL());
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        SdkLog.i(TAG, "Upgrade database from " + oldVersion  + " to " + newVersion);

        // With VERSION at 1, only a stored version of 0 reaches this branch, and the tables are
        // dropped here without being recreated.
        if (oldVersion < 1) {
            for (int i = 0; i < mTables.size(); i++) {
                db.execSQL(mTables.valueAt(i).dropTableSQL());
            }
        }
    }
}
