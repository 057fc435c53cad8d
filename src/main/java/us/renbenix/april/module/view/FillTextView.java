/*
 * Draws multi-line text so that each wrapped row is stretched to a fixed width. Every setter goes
 * through refreshPaint, which updates the Paint, splits content on newlines and, through
 * measureContentSize, recomputes fontWidth and fontHeight before requesting layout. onMeasure then
 * forces the view to exactly that size. onDraw walks the lines: drawWrappedText breaks each line
 * where its prefix passes fontWidth, drawJustifiedText spreads the characters of each row, and
 * measureWrappedHeight advances y by the same breaks.
 */
package us.renbenix.april.module.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import us.renbenix.common.log.Logger;

/**
 * 按固定宽度两端对齐绘制多行文字
 */
public class FillTextView extends View {

    /**
     * Target row width in pixels; when it is zero, measureContentSize uses the widest line instead
     * and stores that width here.
     */
    private int fontWidth;
    /**
     * Total text height computed by measureContentSize; together with fontWidth it fixes the
     * view's size.
     */
    private int fontHeight;
    private int fontColor = Color.BLUE;
    private float fontSize = 40;
    private String content;
    private Typeface typeface;

    private Paint paint;
    /**
     * content split on newlines, or a single empty string when content is null or empty, so onDraw
     * always has at least one entry.
     */
    private String[] lines;


    public FillTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    public FillTextView(Context context) {
        this(context, null);
    }

    public FillTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Ignores the parent's constraints and reports exactly fontWidth by fontHeight.
     */
    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(
                MeasureSpec.makeMeasureSpec(fontWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(fontHeight, MeasureSpec.EXACTLY));
    }

    @Override protected void onDraw(Canvas canvas) {
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // Height of one row, from the font's top extent to its bottom extent.
        float v = metrics.bottom - metrics.top;
        float y = 0;
        int length = lines.length;
        for (int i = 0; i < length; i++) {
            String line = lines[i];
            drawWrappedText(canvas, line, y, v, metrics.top);
            // Advances by the wrapped row count times v, matching the breaks drawWrappedText made.
            y += measureWrappedHeight(line, fontWidth, v);
        }
    }

    /**
     * A nonzero width is kept by measureContentSize and lines wrap to it. A measured width also
     * sticks, because measureContentSize writes it back to fontWidth.
     */
    public void setFontWidth(int fontWidth) {
        this.fontWidth = fontWidth;
        refreshPaint();
    }

    public int getFontWidth() {
        return fontWidth;
    }

    public int getFontHeight() {
        return fontHeight;
    }

    public float getFontSize() {
        return fontSize;
    }

    public void setFontSize(float textSize) {
        this.fontSize = textSize;
        refreshPaint();
    }

    public int getFontColor() {
        return fontColor;
    }

    public void setFontColor(int color) {
        this.fontColor = color;
        refreshPaint();
    }

    public void setFontTypeface(Typeface typeface) {
        this.typeface = typeface;
        refreshPaint();
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
        refreshPaint();
        invalidate();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        // Centre alignment lets drawJustifiedText place each glyph by its midpoint.
        paint.setTextAlign(Paint.Align.CENTER);
        refreshPaint();
    }

    private void refreshPaint() {
        paint.setTextSize(fontSize);
        paint.setColor(fontColor);
        if (typeface != null) {
            paint.setTypeface(typeface);
        }
        if (!TextUtils.isEmpty(content)) {
            lines = content.split("\n");
        } else {
            lines = new String[]{""};
        }
        measureContentSize();
        requestLayout();
    }

    /**
     * 测量content的宽高
     */
    private void measureContentSize() {
        String[] splitTexts;
        int j;
        int length;
        // With no content, the old fontWidth and fontHeight stay, so the view keeps its previous
        // size.
        if (content == null) {
            Logger.e("FillTextView :measureContentSize: have no content!!!");
            return;
        }
        float maxWidth = 0;
        // Example: lines measuring 30 and 60 pixels give a width of 60.
        if (fontWidth == 0) {
            splitTexts = lines;
            length = splitTexts.length;
            j = 0;
            while (j < length) {
                String text = splitTexts[j];
                float measureText = paint.measureText(text);
                if (maxWidth < measureText) {
                    maxWidth = measureText;
                }
                j++;
            }
        } else {
            maxWidth = fontWidth;
        }
        float fontSizeHeight = getPaintHeight();
        splitTexts = lines;
        length = splitTexts.length;
        float height = 0;
        for (int i2 = 0; i2 < length; i2++) {
            String text2 = splitTexts[i2];
            // A line narrower than the width takes one row; otherwise measureWrappedHeight counts
            // its rows.
            if (paint.measureText(text2) < maxWidth) {
                height += fontSizeHeight;
            } else {
                height += measureWrappedHeight(text2, maxWidth, fontSizeHeight);
            }
        }
        fontWidth = (int) maxWidth;
        fontHeight = (int) height;
    }

    /**
     * Finds the first prefix wider than fontWidth, draws the text before the break as one
     * justified row, and recurses on the rest one lineHeight lower.
     */
    private void drawWrappedText(Canvas canvas, String text, float dy, float lineHeight, float fontTop) {
        int len = text.length();
        for (int i = 0; i < len; i++) {
            if (paint.measureText(text, 0, i) > fontWidth) {
                // the prefix up to i already overflows: the line ends one character before
                int end = Math.max(i - 1, 1);
                String preS = text.substring(0, end);
                String suffS = text.substring(end, len);
                drawJustifiedText(canvas, preS, dy, fontTop);
                drawWrappedText(canvas, suffS, dy + lineHeight, lineHeight, fontTop);
                return;
            }
        }
        drawJustifiedText(canvas, text, dy, fontTop);
    }

    /**
     * Draws each character separately. Its centre sits at the width of the text up to and
     * including it, minus half its own width, plus i times the gap x, which spreads the spare
     * width over length minus one gaps. Example: fontWidth 100, text width 70 and 4 characters
     * give x = 10, so the last character shifts by 30 and ends at 100.
     */
    private void drawJustifiedText(Canvas canvas, String text, float y, float top) {
        for (int i = 0; i < text.length(); i++) {
            float textWidth = paint.measureText(text);
            // A single character has no gaps, so it stays at its natural position.
            float x = text.length() > 1 ? (fontWidth - textWidth) / (text.length() - 1) : 0;
            canvas.drawText(text, i, i + 1,
                    i * x + paint.measureText(text, 0, i + 1) - paint.measureText(text, i, i + 1) / 2, y - top, paint);
        }
    }

    /**
     * Returns textHeight for each row, using the same break rule as drawWrappedText so the
     * measured and drawn heights agree; a line needing three rows of 50 gives 150.
     */
    private float measureWrappedHeight(String text, float viewWidth, float textHeight) {
        int len = text.length();
        for (int i = 0; i < len; i++) {
            if (paint.measureText(text, 0, i) > viewWidth) {
                String suffS = text.substring(Math.max(i - 1, 1), len);
                float height = measureWrappedHeight(suffS, viewWidth, textHeight);
                return textHeight + height;
            }
        }
        return textHeight;
    }

    private float getPaintHeight() {
        Paint.FontMetrics metrics = paint.getFontMetrics();
        return metrics.bottom - metrics.top;
    }
}
