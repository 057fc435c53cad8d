/*
 * Hosts the database browser screen: start puts a database name in the intent extra "readPath",
 * and onCreate reads it back and adds a DbTableFragment for that name into R.id.content.
 */
package us.renbenix.messer.db

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import us.renbenix.messer.R

/**
 * Intro  :数据库展示类
 */
class DbActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.db_layout)
        val fm = supportFragmentManager
        // The extra is set by start, and its value becomes the database name that DbTableFragment
        // opens.
        val readPath = intent.getStringExtra("readPath")
        if (savedInstanceState == null) { // on recreation the fragment manager restores the fragments
            val dbFragment = DbTableFragment(readPath)
            fm.beginTransaction().add(R.id.content, dbFragment).commit()
        }
    }

    companion object {

        fun start(context: Context, readPath: String) {
            val intent = Intent(context, DbActivity::class.java)
            intent.putExtra("readPath", readPath)
            context.startActivity(intent)
        }
    }

}
