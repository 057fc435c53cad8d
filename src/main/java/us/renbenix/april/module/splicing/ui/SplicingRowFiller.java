/*
 * Fills a LinearLayout with one GlideView per SplicingData item, removing the old children first.
 * The horizontal flag picks which pair of preview dimensions sizes each image.
 */
package us.renbenix.april.module.splicing.ui;

import android.content.Context;
import android.widget.LinearLayout;

import java.util.List;

import us.renbenix.april.appbase.glide.GlideView;
import us.renbenix.april.appbase.glide.ImageSize;
import us.renbenix.april.module.splicing.data.SplicingData;

public class SplicingRowFiller implements SplicingRenderer {

    private LinearLayout container;
    private Context context;
    private boolean horizontal;

    public SplicingRowFiller(Context context, LinearLayout container, boolean horizontal) {
        this.context = context;
        this.container = container;
        this.horizontal = horizontal;
    }

    @Override public void render(List<SplicingData> splicingDatas) {
        // Clearing first makes each render call replace the previous images rather than append to
        // them.
        container.removeAllViews();
        for (SplicingData data : splicingDatas) {
            LinearLayout.LayoutParams params =
                    horizontal ? new LinearLayout.LayoutParams(data.getHorizontalPreWidth(), data.getHorizontalPreHeight()) :
                            new LinearLayout.LayoutParams(data.getPreWidth(), data.getPreHeight());
            GlideView img = new GlideView(context);
            container.addView(img, params);
            // The image request gets the same width and height as the view's layout params, so an
            // item sized 300 by 200 asks for a 300 by 200 image.
            ImageSize imageSize = new ImageSize(params.width, params.height);
            img.load(data.getUri(), imageSize);
        }
    }
}
