/*
 * Lists the tables of an app-private SQLite database and opens a DbTableDetailFragment for the one
 * tapped. onCreateView opens the database named in the arguments, queries sqlite_master for rows
 * of type table, and maps each row to its name through TableNameMapper. The click listener takes
 * the table name from the clicked view's tag and reopens the database. It loads all rows as column
 * maps through TableRowMapper and takes the column names from the first row's keys. The detail
 * fragment is then added over R.id.content and pushed on the back stack.
 */
package us.renbenix.messer.db

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.database.view.adapter.TableListAdapter

import org.jetbrains.anko.db.MapRowParser
import org.jetbrains.anko.db.select

import us.renbenix.messer.R

class DbTableFragment() : Fragment() {

    constructor(dbName: String) : this() {
        arguments = Bundle().apply { putString("dbName", dbName) }
    }

    val dbName: String get() = arguments!!.getString("dbName")


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.db_table_layout, container, false)
        // openOrCreateDatabase creates an empty database if none exists under dbName, and the
        // table list then comes back empty.
        val database = activity!!.openOrCreateDatabase(dbName, Context.MODE_PRIVATE,
                null)
        val tableNameList = database.select("sqlite_master").whereArgs("type = {type}", "type" to "table").parseList(TableNameMapper())
        root.findViewById<RecyclerView>(R.id.recyclerview).layoutManager = LinearLayoutManager(context)

        root.findViewById<RecyclerView>(R.id.recyclerview).adapter = TableListAdapter(
                tableNameList,
                View.OnClickListener {
                    // This relies on TableListAdapter setting each item view's tag to its table
                    // name string; any other tag makes the cast fail.
                    val tableName = it.tag as String
                    val database = activity!!.openOrCreateDatabase(dbName, Context.MODE_PRIVATE,
                            null)
                    val tableList = database.select(tableName).parseList(TableRowMapper())
                    val nameList = ArrayList<String>() // 列名集合
                    // An empty table yields no rows, so nameList stays empty and the detail grid
                    // falls back to one column.
                    if (tableList.isNotEmpty()) {
                        val map = tableList[0]
                        // 找到列名集合
                        for (key in map.keys) {
                            nameList.add(key)
                        }
                    }
                    val fm = activity!!.supportFragmentManager
                    val dbFragment = DbTableDetailFragment(tableName, nameList, tableList)
                    fm.beginTransaction().add(R.id.content, dbFragment).addToBackStack("table_detail").commit()
                })
        root.findViewById<AppCompatImageView>(R.id.back).setOnClickListener { activity!!.finish() }
        return root
    }


    private var cache: HashMap<Any, Any>? = null

    fun clearCache() {
        cache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }


    internal class TableRowMapper : MapRowParser<Map<String, Any>> {
        override fun parseRow(columns: Map<String, Any>): Map<String, Any> {
            return columns
        }
    }

    internal class TableNameMapper : MapRowParser<String> {
        override fun parseRow(columns: Map<String, Any>): String {
            // This expects the name column to be non-null text, which SQLite always gives for
            // table rows in sqlite_master.
            return columns["name"] as String
        }
    }

}
