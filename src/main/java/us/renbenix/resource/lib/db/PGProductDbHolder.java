/*
 * Shares one writable database among callers through a single process-wide instance. It counts
 * opens so that the connection closes only when the last user releases it. Each
 * getWritableDatabase call must be matched by exactly one close.
 */
package us.renbenix.resource.lib.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import us.renbenix.resource.lib.db.table.IPGDbTable;

/**
 * Product database holder
 *
 */
public class PGProductDbHolder {
    private static final PGProductDbHolder DB_HOLDER = new PGProductDbHolder();

    private PGProductDbHelper mDbHelper;
    private SQLiteDatabase mDb;
    private int mReferenceCount;

    private PGProductDbHolder() {
        //no-op
    }

    public static PGProductDbHolder instance() {
        return DB_HOLDER;
    }

    public static void addTable(IPGDbTable table) {
        PGProductDbHelper.addTable(table);
    }

    /**
     * Every call is counted, including those that reuse the open connection. The helper is built
     * lazily from the first context passed in.
     */
    public synchronized SQLiteDatabase getWritableDatabase(Context context) {
        if (null == mDbHelper) {
            mDbHelper = new PGProductDbHelper(context, PGProductDbHelper.DB_NAME, null, PGProductDbHelper.VERSION);
        }

        mReferenceCount++;
        // Reuses the cached connection while it is open, and otherwise reopens it through the
        // helper.
        if (null != mDb && mDb.isOpen()) {
            return mDb;
        }

        mDb = mDbHelper.getWritableDatabase();

        return mDb;
    }

    public synchronized void close() {
        synchronized (this) {
            // For example, two gets then one close leave the count at 1 and keep the database
            // open. The second close brings it to 0 and closes both the database and the helper.
            if (--mReferenceCount != 0) {
                return;
            }
        }

        if (null != mDb && mDb.isOpen()) {
            mDb.close();
        }
        mDb = null;

        if (null != mDbHelper) {
            mDbHelper.close();
        }
        // Clearing the helper makes the next get build a new one from the context it is given.
        mDbHelper = null;
    }


}
