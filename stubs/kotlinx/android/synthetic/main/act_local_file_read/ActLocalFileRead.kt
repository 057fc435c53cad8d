// Stand-in for kotlinx.android.synthetic (Kotlin Android Extensions, not served): the views of layout
// act_local_file_read as properties of the Activity, found by their id.
package kotlinx.android.synthetic.main.act_local_file_read

import android.app.Activity
import android.support.v7.widget.Toolbar
import android.widget.TextView

import us.renbenix.messer.R

val Activity.toolbar: Toolbar get() = findViewById(R.id.toolbar)
val Activity.read_text: TextView get() = findViewById(R.id.read_text)
