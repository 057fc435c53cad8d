/*
 * Keeps one shared handle to an SQLite database at a fixed path, opening it lazily and letting
 * callers close and reset it.
 */
package us.renbenix.resource.lib.upgrade;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class PGEftDbHolder {
    private static final PGEftDbHolder DB_HOLDER = new PGEftDbHolder();

    private SQLiteDatabase mDb;

    private PGEftDbHolder() {

    }

    public static PGEftDbHolder instance() {
        return DB_HOLDER;
    }

    public SQLiteDatabase getWritableDatabase(Context context) {
        // Reopens after close() or an outside close, so callers can keep asking for the handle.
        if (null == mDb || !mDb.isOpen()) {
            mDb = SQLiteDatabase.openDatabase("/data/data/us.renbenix.selfie/databases/pg_effect.db", null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
        }

        return mDb;
    }

    public void close() {
        if (null != mDb && mDb.isOpen()) {
            mDb.close();
        }

        // Cleared every time, so the next request opens a fresh handle.
        mDb = null;
    }
}
