/*
 * Shows one local image file. start stores the file path in the intent under readPath, and
 * onCreate reads it back and passes it to ImageLoaderView.
 */
package us.renbenix.messer.image

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity

import com.nostra13.universalimageloader.core.download.ImageDownloader

import us.renbenix.common.imageloader.widget.ImageLoaderView
import us.renbenix.messer.R

class ImageBrowserActivity : AppCompatActivity() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_image_browser)
        val readPath = intent.getStringExtra("readPath")
        findViewById<ImageLoaderView>(R.id.image_loader_view).setImageUrl(ImageDownloader.Scheme.FILE.wrap(readPath))
    }

    companion object {

        fun start(context: Context, readPath: String) {
            val intent = Intent(context, ImageBrowserActivity::class.java)
            intent.putExtra("readPath", readPath)
            context.startActivity(intent)
        }
    }
}
