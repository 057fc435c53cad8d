/*
 * Vertically scrolling counterpart of the horizontal table. Each constructor wraps one vertical,
 * horizontally centred LinearLayout and gives it to a SplicingRowFiller in vertical mode. render
 * passes the list straight to that filler, which replaces any images shown before.
 */
package us.renbenix.april.module.splicing.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.List;

import us.renbenix.april.module.splicing.data.SplicingData;
import us.renbenix.april.module.splicing.ui.SplicingRenderer;
import us.renbenix.april.module.splicing.ui.SplicingRowFiller;

public class SplicingTableView extends ScrollView implements SplicingRenderer {

    private SplicingRenderer renderer;


    public SplicingTableView(Context context) {
        super(context);
        setupLayout(context);
    }

    public SplicingTableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupLayout(context);
    }

    public SplicingTableView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupLayout(context);
    }

    /**
     * ScrollView allows a single direct child, so the stacked images live inside this one
     * LinearLayout.
     */
    private void setupLayout(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        addView(layout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
       // false makes each image use the item's plain preview width and height.
       this.renderer = new SplicingRowFiller(context, layout, false);
    }

    @Override public void render(List<SplicingData> splicingDatas) {
        renderer.render(splicingDatas);
    }
}
