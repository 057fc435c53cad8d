// Stand-in for kotlinx.android.synthetic (Kotlin Android Extensions, not served): the views of layout
// act_local_file_browser as properties of the Activity, found by their id.
package kotlinx.android.synthetic.main.act_local_file_browser

import android.app.Activity
import android.support.v7.widget.Toolbar
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView

import us.renbenix.messer.R

val Activity.toolbar: Toolbar get() = findViewById(R.id.toolbar)
val Activity.current_path: TextView get() = findViewById(R.id.current_path)
val Activity.last_level_layout: RelativeLayout get() = findViewById(R.id.last_level_layout)
val Activity.path_list: ListView get() = findViewById(R.id.path_list)
