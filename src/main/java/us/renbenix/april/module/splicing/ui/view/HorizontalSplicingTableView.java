/*
 * Horizontally scrolling view that lays splicing images side by side. Each constructor builds one
 * horizontal, vertically centred LinearLayout as the only child and hands it to a
 * SplicingRowFiller in horizontal mode. render delegates straight to that filler.
 */
package us.renbenix.april.module.splicing.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.List;

import us.renbenix.april.module.splicing.data.SplicingData;
import us.renbenix.april.module.splicing.ui.SplicingRenderer;
import us.renbenix.april.module.splicing.ui.SplicingRowFiller;

public class HorizontalSplicingTableView extends HorizontalScrollView implements SplicingRenderer {

    /**
     * Every constructor creates this in setupLayout, so it is set before render can be called.
     */
    private SplicingRenderer renderer;


    public HorizontalSplicingTableView(Context context) {
        super(context);
        setupLayout(context);
    }

    public HorizontalSplicingTableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupLayout(context);
    }

    public HorizontalSplicingTableView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupLayout(context);
    }

    /**
     * HorizontalScrollView accepts only one direct child, so all images go into this single row
     * layout.
     */
    private void setupLayout(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        addView(layout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
       // true selects the horizontal preview width and height of each item.
       this.renderer = new SplicingRowFiller(context, layout, true);
    }

    @Override public void render(List<SplicingData> splicingDatas) {
        renderer.render(splicingDatas);
    }
}
