/*
 * Shows the rows of one table as a grid, with one grid column per column name and the table name
 * as the title. The secondary constructor stores the table name, column names and rows in the
 * arguments Bundle. The getters read them back from the Bundle on each access, so the data
 * survives recreation through the no-argument constructor. The back button removes this fragment
 * directly.
 */
package us.renbenix.messer.db

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.database.view.adapter.TableDetailAdapter

import us.renbenix.messer.R

class DbTableDetailFragment() : Fragment() {

    constructor(tableName: String, nameList: ArrayList<String>, resList: List<Map<String, Any>>) : this() {
        arguments = Bundle().apply {
            putString("tableName", tableName)
            putStringArrayList("nameList", nameList)
            // The rows are copied into an ArrayList so the outer list is Serializable; the row
            // maps inside must also be serializable for the Bundle to save.
            putSerializable("resList", ArrayList(resList))
        }
    }

    private val tableName: String get() = arguments!!.getString("tableName")
    private val nameList: ArrayList<String> get() = arguments!!.getStringArrayList("nameList")
    @Suppress("UNCHECKED_CAST")
    private val resList: List<Map<String, Any>> get() = arguments!!.getSerializable("resList") as List<Map<String, Any>>

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.db_table_detail_layout, container, false)
        root.findViewById<TextView>(R.id.title).text = tableName
        // maxOf keeps the span count at least 1. An empty table gives an empty nameList, and
        // GridLayoutManager rejects a span count of 0.
        root.findViewById<RecyclerView>(R.id.recyclerview).layoutManager = GridLayoutManager(context, maxOf(1, nameList.size))
        val adapter = TableDetailAdapter(context!!, nameList, resList)
        root.findViewById<RecyclerView>(R.id.recyclerview).adapter = adapter
        root.findViewById<AppCompatImageView>(R.id.back).setOnClickListener { activity!!.supportFragmentManager.beginTransaction().remove(this).commit() }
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

}
