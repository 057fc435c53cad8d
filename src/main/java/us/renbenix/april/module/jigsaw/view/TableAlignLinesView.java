/*
 * Draws up to two alignment guide lines, one horizontal and one of the other orientation, with a
 * stroke width and colour read from resources. setAlignLine puts each line into a slot chosen by
 * its orientation and asks for a redraw. onDraw then draws whichever slots are filled, and the
 * clear methods empty one slot or both, each followed by a redraw.
 */
package us.renbenix.april.module.jigsaw.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import us.renbenix.april.module.R;
import us.renbenix.april.module.edit.tools.align.AlignSuckData;

public class TableAlignLinesView extends View {

    private Paint linePaint;

    private float strokeWidth = 1;

    private float halfStrokeWidth = 1;

    /**
     * Horizontal guide slot: setAlignLine fills it and clearLine(true) empties it.
     */
    private AlignSuckData firstLine;

    /**
     * Slot for any guide that is not horizontal, emptied by clearLine(false).
     */
    private AlignSuckData secondLine;

    public TableAlignLinesView(Context context) {
        super(context);
        initPaint(context);
    }

    public TableAlignLinesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint(context);
    }

    public TableAlignLinesView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint(context);
    }

    private void initPaint(Context context) {
        linePaint = new Paint();
        strokeWidth = context.getResources().getDimension(R.dimen.free_align_line_stroke);
        halfStrokeWidth = 0.5f * strokeWidth;
        linePaint.setStrokeWidth(strokeWidth);
        linePaint.setColor(context.getResources().getColor(R.color.free_align_line_color));
    }

    @Override
    protected void onDraw(Canvas canvas) {

        if (null != firstLine) {
            canvas.drawLine(firstLine.getStartX(), firstLine.getStartY(), firstLine.getEndX(),
                    firstLine.getEndY(), linePaint);
        }

        if (null != secondLine) {
            canvas.drawLine(secondLine.getStartX(), secondLine.getStartY(), secondLine.getEndX(),
                    secondLine.getEndY(), linePaint);
        }
    }

    /**
     * A new line of the same orientation replaces the old one, so at most one line per orientation
     * is kept. invalidate schedules onDraw to show the change.
     */
    public void setAlignLine(AlignSuckData alignSuckData) {
        if (alignSuckData.isHorizontal()) {
            firstLine = alignSuckData;
        } else {
            secondLine = alignSuckData;
        }
        invalidate();
    }

    /**
     * true clears the horizontal slot and false clears the other slot.
     */
    public void clearLine(boolean isFirst) {
        if (isFirst) {
            firstLine = null;
        } else {
            secondLine = null;
        }

        invalidate();
    }

    public void clearAllLines() {
        firstLine = null;
        secondLine = null;
        invalidate();
    }

}
