/*
 * Draws a horizontal quality ruler: a base line with evenly spaced ticks, each optionally labelled
 * with text from Quality. It also converts between x positions and tick indices so a QualityThumb
 * can snap to the nearest tick. The constructor precomputes all geometry and both paints, draw
 * renders line and ticks from that fixed state, and release drops the paints once drawing is over.
 */
package us.renbenix.april.module.share.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;

import us.renbenix.april.appbase.util.ScreenUtil;
import us.renbenix.april.module.share.Quality;

public class QualityRuler {

    private Paint linePaint;
    private Paint textPaint;
    private float step;
    private int maxIndex;

    private final float startX;
    private final float endX;
    private final float centerY;
    private final float textOffset;
    private final float textHeight;
    private final float strokeWidth;
    private final float top;
    private final float bottom;

    public QualityRuler(float startX, float centerY, float length, int maxIndex, float strokeWidth, float
            lineWidth, int lineColor, int textColor, int textSize, int textOffset) {
        this.startX = startX;
        this.endX = startX + length;
        this.centerY = centerY;
        this.textOffset = textOffset;
        this.textHeight = measureTextHeight(textSize);

        // The argument is a tick count; the field keeps the last tick index, so ticks run from 0
        // to maxIndex inclusive. Example: 5 ticks over length 400 gives maxIndex 4 and step 100.
        this.maxIndex = maxIndex - 1;
        this.step = length / this.maxIndex;

        this.strokeWidth = strokeWidth;
        // Each tick spans strokeWidth vertically, centred on the base line.
        this.top = this.centerY - this.strokeWidth / 2;
        this.bottom = this.centerY + this.strokeWidth / 2;

        this.linePaint = new Paint();
        this.linePaint.setColor(lineColor);
        this.linePaint.setStrokeWidth(lineWidth);
        this.linePaint.setAntiAlias(true);

        this.textPaint = new Paint();
        this.textPaint.setColor(textColor);
        this.textPaint.setTextSize(textSize);
        this.textPaint.setAntiAlias(true);
    }

    /**
     * Uses a throwaway Paint, so the height depends only on textSize, taken as descent minus
     * ascent of the font metrics.
     */
    private float measureTextHeight(int textSize) {
        Paint p = new Paint();
        p.setTextSize(textSize);

        Paint.FontMetrics metrics = p.getFontMetrics();
        float height = metrics.descent - metrics.ascent;
        return height;
    }

    public void draw(Canvas canvas) {
        drawBaseLine(canvas);
        drawTicks(canvas);
    }

    public float getStartX() {
        return startX;
    }

    public float getEndX() {
        return endX;
    }

    public float positionOf(QualityThumb thumb) {
        int index = indexOfThumb(thumb);
        float x = xOfIndex(index);
        return x;
    }

    public int indexOfThumb(QualityThumb thumb) {
        return indexAt(thumb.getCenterX());
    }
    // rounds to the nearest tick
    public int indexAt(float x) {
        // Adding half a step before truncating rounds to the nearest tick; with startX 0 and step
        // 100, x 149 gives 1.99, so 1, while x 150 gives 2. The result is not clamped: x -160
        // gives -1, and x past endX can exceed maxIndex, while x -60 still gives 0 because the
        // cast truncates toward zero.
        int index = (int) (((x - startX) + step / 2) / step);
        return index;
    }
    public float xOfIndex(int index) {
        float x = startX + index * step;
        return x;
    }

    private void drawBaseLine(Canvas canvas) {
        canvas.drawLine(startX, centerY, endX, centerY, linePaint);
    }

    private void drawTicks(Canvas canvas) {

        float tickX;
        for (int i = 0; i <= maxIndex; i++) {
            tickX = startX + i * step;
            canvas.drawLine(tickX, top, tickX, bottom, linePaint);

            // A description of -1 means the tick gets no label.
            int resId = Quality.get(i).getBarDescribe();
            if (resId != -1) {
                String content = ScreenUtil.getInstance().getString(resId);
                if (!TextUtils.isEmpty(content)) {
                    float contentW = measureLabel(content);
                    // Local bottom shadows the field: the text baseline sits textOffset plus one
                    // text height below the tick's lower end, and the label is centred on the tick
                    // by shifting it left by half its measured width.
                    float bottom = this.bottom + textOffset + textHeight;
                    canvas.drawText(content, tickX - contentW / 2, bottom, textPaint);
                }
            }
        }
    }

    float measureLabel(String content) {
        return textPaint.measureText(content);
    }

    /**
     * Both draw and measureLabel use these paints, so call this only once the ruler will no longer
     * be drawn or measured.
     */
    public void release() {
        if (linePaint != null) {
            linePaint = null;
        }

        if (textPaint != null) {
            textPaint = null;
        }
    }
}
