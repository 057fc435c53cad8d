/*
 * Photo table view variant that keeps the inherited layout and drawing and changes only how
 * touches are routed.
 */
package us.renbenix.april.module.jigsaw.tableview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class JigsawPreviewTableView extends JigsawPhotoTableView {

    public JigsawPreviewTableView(Context context) {
        super(context);
    }

    public JigsawPreviewTableView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercepting every event, including the first down, keeps child views from getting any
        // touches.
        return true;
    }

}
