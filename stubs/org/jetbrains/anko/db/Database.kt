// Stand-in for anko-sqlite's select/MapRowParser (org.jetbrains.anko.db, not served): db.select(table)
// queries every row of the table (whereArgs narrows it: each {name} in the selection becomes its value), parseList hands each row as a column-name -> value map to the parser.
package org.jetbrains.anko.db

import android.database.Cursor
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase

interface MapRowParser<out T> {
    fun parseRow(columns: Map<String, Any>): T
}

fun SQLiteDatabase.select(tableName: String): SelectQueryBuilder = SelectQueryBuilder(this, tableName)

class SelectQueryBuilder(private val db: SQLiteDatabase, private val tableName: String) {

    private var selection: String? = null

    fun whereArgs(select: String, vararg args: Pair<String, Any>): SelectQueryBuilder {
        selection = args.fold(select) { text, (name, value) ->
            text.replace("{$name}", if (value is String) DatabaseUtils.sqlEscapeString(value) else value.toString())
        }
        return this
    }

    fun <T : Any> parseList(parser: MapRowParser<T>): List<T> {
        db.query(tableName, null, selection, null, null, null, null).use { cursor ->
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
