/*
 * Shows a file's text on screen. start passes a path in the "readPath" extra; onCreate sets the
 * layout, titles the toolbar with the file's name, then reads the file off the main thread and
 * shows the text in read_text.
 */
package us.renbenix.messer.local

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity

import java.io.File
import java.io.FileInputStream

import kotlinx.android.synthetic.main.act_local_file_read.*

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

import us.renbenix.messer.R

class LocalFileReadActivity : AppCompatActivity() {

    companion object {

        /**
         * Both initToolbar and loadFileContent read the path back from this same "readPath" key.
         */
        fun start(context: Context, readPath: String) {
            val intent = Intent(context, LocalFileReadActivity::class.java)
            intent.putExtra("readPath", readPath)
            context.startActivity(intent)
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_local_file_read)
        initToolbar()
        loadFileContent()
    }

    fun initToolbar() {
        val readPath = intent.getStringExtra("readPath")
        // Without the extra, the toolbar title is left unchanged.
        if (readPath != null) {
            val readFile = File(readPath)
            toolbar.title = readFile.name
        }

        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // The up arrow just closes this activity.
        toolbar.setNavigationOnClickListener { finish() }
    }

    // 直接读整个文件，也就是说只能读小文件
    fun loadFileContent() {
        doAsync {
            val readPath = intent.getStringExtra("readPath")
            val readFile = File(readPath)

            // use closes the reader once readText returns.
            val text = FileInputStream(readFile).bufferedReader().use { it.readText() }

            // The view may only be changed on the UI thread.
            uiThread {
                read_text.text = text
            }
        }
    }

}
