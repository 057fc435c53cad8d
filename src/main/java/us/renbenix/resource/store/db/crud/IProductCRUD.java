/*
 * Contract for table helpers: insert and update a value of type T, and delete or query rows by a
 * ContentValues equality filter.
 */
package us.renbenix.resource.store.db.crud;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

public interface IProductCRUD<T> {
    long insert(T productData,SQLiteDatabase db);
    void update(T productData,SQLiteDatabase db);
    void delete(ContentValues cv,SQLiteDatabase db);
    T query(SQLiteDatabase db,ContentValues cv);
    
}
