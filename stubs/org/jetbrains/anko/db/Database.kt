// Stand-in for anko-sqlite's select/MapRowParser (org.jetbrains.anko.db, not served): db.select(table)
// queries every row of the table, parseList hands each row as a column-name -> value map to the parser.
package org.jetbrains.anko.db

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

interface MapRowParser<out T> {
    fun parseRow(columns: Map<String, Any>): T
}

fun SQLiteDatabase.select(tableName: String): SelectQueryBuilder = SelectQueryBuilder(this, tableName)

class SelectQueryBuilder(private val db: SQLiteDatabase, private val tableName: String) {

    fun <T : Any> parseList(parser: MapRowParser<T>): List<T> {
        db.query(tableName, null, null, null, null, null, null).use { cursor ->
            val list = ArrayList<T>()
            while (cursor.moveToNext()) {
                list.add(parser.parseRow(readColumnsMap(cursor)))
            }
            return list
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun readColumnsMap(cursor: Cursor): Map<String, Any> {
        val map = LinkedHashMap<String, Any?>()
        for (i in 0 until cursor.columnCount) {
            map[cursor.getColumnName(i)] = when (cursor.getType(i)) {
                Cursor.FIELD_TYPE_INTEGER -> cursor.getLong(i)
                Cursor.FIELD_TYPE_FLOAT -> cursor.getDouble(i)
                Cursor.FIELD_TYPE_STRING -> cursor.getString(i)
                Cursor.FIELD_TYPE_BLOB -> cursor.getBlob(i)
                else -> null
            }
        }
        return map as Map<String, Any>
    }
}
