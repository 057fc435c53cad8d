/*
 * Browses the app's own data directory and opens files by type. showDirectory lists a directory
 * into PathListAdapter, pushes its path onto lastPathStack and stores the directory in the list's
 * tag. The parent row reads that tag, and the back key walks the stack. Tapping a subdirectory
 * descends into it. Files ending in png or jpg, db, or xml or txt open in the image viewer,
 * database viewer or text reader, and other files are ignored.
 */
package us.renbenix.messer.local

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.RelativeLayout
import android.widget.TextView

import java.io.File
import java.util.ArrayList
import java.util.LinkedList

import kotlinx.android.synthetic.main.act_local_file_browser.*

import us.renbenix.messer.R
import us.renbenix.messer.db.DbActivity
import us.renbenix.messer.image.ImageBrowserActivity

class LocalFileBrowserActivity : AppCompatActivity(), AdapterView.OnItemClickListener {

    /**
     * rootDir and baseDir both get the parent of filesDir in onCreate. baseDir is the boundary at
     * which the parent row is hidden.
     */
    private var rootDir: File? = null
    private var baseDir: File? = null

    // 目录路径栈
    private val lastPathStack by lazy { LinkedList<String>() }

    private val adapter by lazy { PathListAdapter() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_local_file_browser)
        initToolbar()
        findViewById<RelativeLayout>(R.id.last_level_layout).setOnClickListener {
            // The tag holds the directory on screen. Going up pushes the parent as a new stack
            // entry, so a later back press returns to the child.
            if (path_list.tag is File) {
                showDirectory((path_list.tag as File).parentFile)
            }
        }
        path_list.adapter = adapter
        path_list.onItemClickListener = this
        // The parent of filesDir is the app's data directory, which is both the starting directory
        // and the top boundary.
        baseDir = filesDir.parentFile
        rootDir = baseDir
        showDirectory(rootDir!!)
    }

    fun initToolbar() {
        toolbar.setTitle(R.string.file_browser)
        setSupportActionBar(toolbar)
    }

    fun isRootDir(file: File?): Boolean {
        // Absolute paths are compared ignoring case, and a null file is never treated as the root.
        return file != null && file.absolutePath.equals(baseDir!!.absolutePath, ignoreCase = true)
    }

    fun showDirectory(dir: File) {
        // Every call pushes, including calls from onBackPressed, so the top of the stack is always
        // the directory on screen.
        lastPathStack.push(dir.absolutePath)
        current_path.text = dir.absolutePath
        // listFiles returns null for a directory that cannot be read, and that case is shown as an
        // empty list.
        val files = dir.listFiles() ?: arrayOf()
        val data = ArrayList<PathData>()
        last_level_layout.visibility = if (isRootDir(dir)) View.GONE else View.VISIBLE
        files.mapTo(data) {
            PathData(it.name, it)
        }
        adapter.updateData(data)
        path_list.tag = dir
    }

    override fun onBackPressed() {
        // The top entry is the current directory, so it is popped first. The previous entry is
        // popped too, because showDirectory pushes it again. For example, a stack of b over a pops
        // b, then pops a, then showing a pushes a, leaving just a. With one entry left, back falls
        // through and leaves the activity.
        if (lastPathStack.size > 1) {
            lastPathStack.pop()
            showDirectory(File(lastPathStack.pop()))
        } else {
            super.onBackPressed()
        }
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val pathData = adapter.getItemAt(position)!!
        val file = pathData.path
        if (file.isDirectory) {
            showDirectory(adapter.getItemAt(position)!!.path)
        } else {
            val fileName = file.name
            // Only the trailing letters of the name are checked, with no dot, so any name ending
            // in these letters matches.
            if (fileName.endsWith("png") || fileName.endsWith("jpg")) {
                ImageBrowserActivity.start(this, file.absolutePath)
            } else if (fileName.endsWith("db")) {
                DbActivity.start(this, file.absolutePath)
            } else if (fileName.endsWith("xml") || fileName.endsWith("txt")) {
                LocalFileReadActivity.start(this, file.absolutePath)
            }
        }
    }

    private data class PathData(val name: String, val path: File)

    private inner class PathListAdapter : BaseAdapter() {

        private val data = ArrayList<PathData>()

        override fun getItem(position: Int): Any? {
            return getItemAt(position)
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        /**
         * A null list leaves the current entries and the view unchanged.
         */
        fun updateData(newData: ArrayList<PathData>?) {
            if (newData == null) {
                return
            }
            data.clear()
            data.addAll(newData)
            notifyDataSetChanged()
        }

        override fun getView(position: Int, view: View?, parent: ViewGroup?): View {
            var convertView = view
            val holder: ViewHolder
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.adapter_path_item, parent, false)
                holder = ViewHolder()
                holder.nameView = convertView.findViewById(R.id.tv_options_save_path)
                holder.iconView = convertView.findViewById(R.id.icon)
                convertView.tag = holder
            } else {
                holder = convertView.tag as ViewHolder
            }
            val pathData = getItemAt(position)!!
            holder.nameView!!.text = pathData.name
            // The icon marks directories. INVISIBLE rather than GONE keeps file rows the same
            // width as directory rows.
            holder.iconView!!.visibility = if (pathData.path.isDirectory) View.VISIBLE else View.INVISIBLE
            return convertView
        }

        fun getItemAt(index: Int): PathData? {
            // An index at or past the end returns null instead of throwing.
            return if (index < data.size) {
                data[index]
            } else {
                null
            }
        }

        override fun getCount(): Int {
            return data.size
        }
    }

    private class ViewHolder {
        var nameView: TextView? = null
        var iconView: View? = null
    }

}
