/*
 * Contract for reading model objects filtered by ContentValues, either as a list or as a single
 * result.
 */
package us.renbenix.resource.lib.db.loader;

import android.content.ContentValues;

import java.util.List;

/**
 * 数据加载
 */
public interface IPGDataLoader<T> {
    List<T> loadList(ContentValues whereArgs);

    T load(ContentValues whereArgs);
}
