/*
 * Lays out multi-line text as a mark, either as horizontal rows or as vertical columns, and draws
 * it one character at a time through the inherited matrix so each glyph follows the mark's
 * position, scale and rotation. Setters only store a value and call markChanged. refreshMatrix
 * must run before draw. It applies color, size and typeface to the shared paint, splits text into
 * lines, sets the shadow and computes width and height. It then rebuilds the matrix while keeping
 * the chosen anchor point fixed on screen. The drawing and measuring helpers all read lines, width
 * and height as refreshMatrix last left them.
 */
package us.renbenix.april.module.edit.mark;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;

import us.renbenix.april.appbase.util.ScreenUtil;
import us.renbenix.april.module.jigsaw.data.item.WatermarkTextItemData;
import us.renbenix.april.module.view.keyboard.FontView;
import us.renbenix.common.log.Logger;
import us.renbenix.resource.font.PGFontAPI;

public class TextWatermark extends BaseMark {

    public static final String DEFAULT_FONT = FontView.FontState.DEFAULT_FONT_ID;
    /**
     * Pixel defaults used only when the matching padding field still holds the -1 sentinel at
     * refresh time.
     */
    public static final int DEFAULT_PADDING_H = ScreenUtil.getInstance().dpToPx(15.0f);
    public static final int DEFAULT_PADDING_V = ScreenUtil.getInstance().dpToPx(9.0f);

    /**
     * Integer.MIN_VALUE means no previous layout was recorded. When it equals the current layout,
     * refreshMatrix keeps the box at least maxWidth by maxHeight.
     */
    private int lastStyle = Integer.MIN_VALUE;

    private float translateX = Integer.MIN_VALUE;
    private float translateY = Integer.MIN_VALUE;
    private float maxWidth = Integer.MIN_VALUE;
    private float maxHeight = Integer.MIN_VALUE;
    /**
     * One-shot flag: the next refreshMatrix anchors at CENTER instead of alignment, then clears
     * it.
     */
    private boolean centered = false;

    private float textSize = 40f;
    private int color = Color.BLUE;
    private String fontName = DEFAULT_FONT;
    /**
     * "LEFT", "RIGHT" and "CENTER" are matched literally. Any other value spreads characters
     * evenly across the box in getCharX and getCharY.
     */
    private String textAlignment = "LEFT";
    private String text;

    private int layout = 0;//0 horizon   1vertical
    /**
     * Filled by refreshMatrix from text; the measuring and drawing helpers read it.
     */
    private String[] lines;
    //字符间距
    private int charSpacing;
    //行距
    private int lineSpacing;
    /**
     * Setting -1 makes the next refreshMatrix restore the default padding.
     */
    private float paddingHorizontal = -1;
    private float paddingVertical = -1;

    private WatermarkTextItemData itemData;

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return cloneText();
    }

    @Override
    protected BaseMark cloneMark() throws CloneNotSupportedException {
        return cloneText();
    }

    /**
     * With center alignment, the x passed to drawText is the glyph's middle, which is what the
     * draw loops compute.
     */
    public TextWatermark() {
        type = "TEXT";
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public void refreshMatrix() {
        // The anchor point is captured through the old matrix before the size changes. After
        // super.refreshMatrix rebuilds the matrix, setAnchorPoint moves the mark so that point
        // stays where it was. Reversing these steps would let the text jump when its size changes.
        String anchor = centered ? "CENTER" : alignment;
        float[] anchorPoint = getAnchorPoint(anchor);
        paint.setColor(color);
        paint.setTextSize(textSize);
        Typeface type = PGFontAPI.getInstance().getTypeface(fontName);
        if (type != null) {
            paint.setTypeface(type);
        }
        if (paddingHorizontal == -1) {
            paddingHorizontal = DEFAULT_PADDING_H;
        }
        if (paddingVertical == -1) {
            paddingVertical = DEFAULT_PADDING_V;
        }

        if (!TextUtils.isEmpty(text)) {
            // For example, "ab\ncd" gives ["ab","cd"]. String.split drops trailing empty pieces,
            // so "ab\n" gives just ["ab"]. Null or empty text still yields one empty line, so the
            // loops always see at least one row.
            lines = text.split("\n");
        } else {
            lines = new String[]{""};
        }
        //设置阴影值
        if (flagged) {
            // The shadow is offset 5px across the reading direction: along x for rows, along y for
            // columns.
            if (layout == 0) {
                paint.setShadowLayer(3.0f, 5, 0, Color.BLACK);
            } else {
                paint.setShadowLayer(3.0f, 0, 5, Color.BLACK);
            }
        } else {
            paint.setShadowLayer(0.0f, 0, 0, 0);
        }

        // With the layout unchanged, the box grows but never shrinks below the stored maxima. For
        // example, a computed width of 80 with maxWidth 120 keeps width at 120.
        if (lastStyle != Integer.MIN_VALUE && lastStyle == layout) {
            //编辑的时候layout没有变化
            float tmpWidth = computeWidth();
            float tmpHeight = computeHeight();

            width = (maxWidth == Integer.MIN_VALUE) ? tmpWidth : Math.max(tmpWidth, maxWidth);
            height = (maxHeight == Integer.MIN_VALUE) ? tmpHeight : Math.max(tmpHeight, maxHeight);
        } else {
            width = computeWidth();
            height = computeHeight();
        }
        super.refreshMatrix();
        setAnchorPoint(anchor, anchorPoint);
        centered = false;
    }

    public void translateText(float dx, float dy) {
        // Offsets are accumulated and also applied to the matrix right away, so the mark moves
        // without waiting for a refresh.
        translateX += dx;
        translateY += dy;
        matrix.postTranslate(dx, dy);
        markChanged();
    }

    public float getPaddingHorizontal() {
        return paddingHorizontal;
    }

    public void setPaddingHorizontal(float padding) {
        paddingHorizontal = padding;
        markChanged();
    }

    public float getPaddingVertical() {
        return paddingVertical;
    }

    public void setPaddingVertical(float paddingVertical) {
        this.paddingVertical = paddingVertical;
        markChanged();
    }

    public String getFontName() {
        return fontName;
    }

    public void setFontName(String name) {
        fontName = name;
        markChanged();
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float size) {
        textSize = size;
        markChanged();
    }

    public String getAlignment() {
        return textAlignment;
    }

    public void setTextAlignment(String alignment) {
        textAlignment = alignment;
        markChanged();
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
        markChanged();
    }

    public String getText() {
        return text;
    }

    public void setText(String s) {
        text = s;
        markChanged();
    }

    public int getLayout() {
        return layout;
    }

    public void setLayout(int layout) {
        this.layout = layout;
        markChanged();
    }

    public int getLineSpacing() {
        return lineSpacing;
    }

    public void setLineSpacing(int spacing) {
        lineSpacing = spacing;
        markChanged();
    }

    public int getCharSpacing() {
        return charSpacing;
    }

    public void setCharSpacing(int charSpacing) {
        this.charSpacing = charSpacing;
        markChanged();
    }

    @Override
    public void draw(Canvas canvas) {
        // The base mark is drawn first, so the text lands on top. Layout values other than 0 and 1
        // draw no text.
        super.draw(canvas);
        if (layout == 0) {
            drawHorizontalText(canvas);
        }
        if (layout == 1) {
            drawVerticalText(canvas);
        }
    }

    protected TextWatermark cloneText() throws CloneNotSupportedException {
        // Starts from the base clone, then copies the font name and text onto the copy.
        TextWatermark i = (TextWatermark) super.cloneMark();
        i.fontName = fontName;
        i.text = text;
        return i;
    }

    /**
     * Horizontal: widest line plus the gaps between its characters, plus padding. For example,
     * "abc" measuring 60 with charSpacing 4 gives 60+2*4=68, and with padding 30 the width is 98.
     * Vertical: the widest-glyph widths of all columns, plus gaps between columns, plus padding.
     */
    private float computeWidth() {
        if (text == null) {
            Logger.e("TextMark", "have no content in TextWaterMark");
            return 0;
        }
        if (layout == 0) {
            float maxWidth = 0;
            float lineWidth;
            for (String line : lines) {
                lineWidth = measureTextWidth(line) + charSpacing * (line.length() - 1);
                if (maxWidth < lineWidth) {
                    maxWidth = lineWidth;
                }
            }
            return maxWidth + paddingHorizontal;
        } else if (layout == 1) {
            return getLineOffset(lines, lines.length - 1) + charSpacing * (lines.length - 1) + paddingHorizontal;
        }
        return 0;
    }

    /**
     * Horizontal: 3 lines of height 50 with lineSpacing 10 give 150+20 plus padding. Vertical: the
     * longest column's character count sets the number of rows, sized the same way.
     */
    private float computeHeight() {
        if (text == null) {
            Logger.e("TextMark", "have no content in TextWaterMark");
            return 0;
        }
        float lineHeight = getLineHeight();
        if (layout == 0) {
            return lineHeight * lines.length + lineSpacing * (lines.length - 1) + paddingVertical;
        } else if (layout == 1) {
            int rowCount = 0;
            for (String line : lines) {
                if (rowCount < line.length()) {
                    rowCount = line.length();
                }
            }
            return lineHeight * rowCount + lineSpacing * (rowCount - 1) + paddingVertical;
        }
        return 0;
    }

    public void setCentered(boolean centered) {
        this.centered = centered;
    }

    public void setLastStyle(int lastStyle) {
        this.lastStyle = lastStyle;
    }

    public void setMaxWidth(float maxWidth) {
        this.maxWidth = maxWidth;
    }

    public void setMaxHeight(float maxHeight) {
        this.maxHeight = maxHeight;
    }

    public float getMaxHeight() {
        return maxHeight;
    }

    public float getMaxWidth() {
        return maxWidth;
    }

    /**
     * In vertical layout, text runs top to bottom, so LEFT maps the top-middle point of the box,
     * RIGHT the bottom-middle and anything else the center. A pair of MIN_VALUE marks a size that
     * is not yet known.
     */
    @Override
    public float[] getAnchorPoint(String anchor) {
        if (layout == 0) {
            return super.getAnchorPoint(anchor);
        } else if (layout == 1) {
            if (width != Integer.MIN_VALUE && height != Integer.MIN_VALUE) {

                if ("LEFT".equals(anchor)) {
                    float[] p = new float[]{width / 2, 0};
                    matrix.mapPoints(p);
                    return p;
                } else if ("RIGHT".equals(anchor)) {
                    float[] p = new float[]{width / 2, height};
                    matrix.mapPoints(p);
                    return p;
                } else {
                    float[] p = new float[]{width / 2, height / 2};
                    matrix.mapPoints(p);
                    return p;
                }
            } else {
                return new float[]{Integer.MIN_VALUE, Integer.MIN_VALUE};
            }
        } else {
            return new float[]{Integer.MIN_VALUE, Integer.MIN_VALUE};
        }

    }

    /**
     * Mirrors getAnchorPoint: maps the same local point through the current matrix and translates
     * by the difference to the saved point. A MIN_VALUE point is skipped, so a mark whose size was
     * unknown keeps its position.
     */
    @Override
    public void setAnchorPoint(String anchor, float[] point) {
        if (layout == 0) {
            super.setAnchorPoint(anchor, point);
        }
        if (layout == 1) {
            float[] p;
            if (point[0] == Integer.MIN_VALUE || point[1] == Integer.MIN_VALUE) {
                return;
            }
            if ("LEFT".equals(anchor)) {
                p = new float[]{width / 2, 0};
                matrix.mapPoints(p);
                translate(point[0] - p[0], point[1] - p[1]);
            } else if ("RIGHT".equals(anchor)) {
                p = new float[]{width / 2, height};
                matrix.mapPoints(p);
                translate(point[0] - p[0], point[1] - p[1]);
            } else {
                p = new float[]{width / 2, height / 2};
                matrix.mapPoints(p);
                translate(point[0] - p[0], point[1] - p[1]);
            }
        }
    }

    /**
     * Each row's top sits at paddingVertical/2 + i*(lineHeight+lineSpacing). Every character is
     * mapped through the matrix on its own, and the canvas is scaled and rotated around that
     * mapped point so the glyph follows the mark's transform.
     */
    private void drawHorizontalText(Canvas canvas) {
        float baseY;
        float[] point;
        Paint.FontMetrics fm = paint.getFontMetrics();
        for (int i = 0; i < lines.length; i++) {
            baseY = paddingVertical / 2 + i * (fm.bottom - fm.top + lineSpacing);
            for (int j = 0; j < lines[i].length(); j++) {
                point = new float[]{getCharX(lines, i, j), baseY};
                matrix.mapPoints(point);
                canvas.save();
                canvas.scale(scale, scale, point[0], point[1]);
                canvas.rotate(rotation, point[0], point[1]);
                // getCharX gives the right edge of character j, so subtracting half its width
                // centers it. Subtracting fm.top, which is negative, moves from the row top down
                // to the baseline.
                canvas.drawText(lines[i], j, j + 1, point[0] - paint.measureText(lines[i], j, j + 1) / 2, point[1] - fm.top, paint);
                canvas.restore();
            }
        }
    }

    /**
     * Returns the right edge of character column in box coordinates. LEFT starts at
     * paddingHorizontal/2, RIGHT ends at width-paddingHorizontal/2, and CENTER centers the line
     * and ignores padding.
     */
    private float getCharX(String[] chars, int line, int column) {
        float x = 0, markWidth = 0;
        String text = chars[line];
        if ("LEFT".equals(textAlignment)) {
            x = paint.measureText(text, 0, column + 1) + column * charSpacing + paddingHorizontal / 2;
        } else if ("RIGHT".equals(textAlignment)) {
            markWidth = measureTextWidth(text) + (text.length() - 1) * charSpacing;
            x = width - markWidth + paint.measureText(text, 0, column + 1) + column * charSpacing - paddingHorizontal / 2;
        } else if ("CENTER".equals(textAlignment)) {
            markWidth = measureTextWidth(text) + (text.length() - 1) * charSpacing;
            x = (width - markWidth) / 2 + paint.measureText(text, 0, column + 1) + column * charSpacing;
        } else {
            // Justify: spare width is split between characters. For example, width 200, padding 30
            // and a 3-character line measuring 110 give gap=(200-30-110)/2=30. A single character
            // cannot be spread, so it is centered.
            if (text.length() > 1) {
                markWidth = measureTextWidth(text) + (text.length() - 1) * charSpacing;
                float gap = (width - paddingHorizontal - markWidth) / (text.length() - 1);
                x = paint.measureText(text, 0, column + 1) + column * (charSpacing + gap) + paddingHorizontal / 2;
            } else {
                markWidth = measureTextWidth(text) + (text.length() - 1) * charSpacing;
                x = (width - markWidth) / 2 + paint.measureText(text, 0, column + 1) + column * charSpacing;
            }
        }

        return x;
    }


    /**
     * Each line becomes a column. getLineOffset includes column i itself, so x is that column's
     * right edge. Subtracting half the widest glyph centers each character in the column. Empty
     * lines draw nothing but still take up width through getLineOffset.
     */
    private void drawVerticalText(Canvas canvas) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        for (int i = 0; i < lines.length; i++) {
            if (lines[i] == null || lines[i].length() < 1) {
                continue;
            }
            float charWidth = measureMaxCharWidth(lines[i]);
            float x = getLineOffset(lines, i) + charSpacing * i + paddingHorizontal / 2;
            for (int j = 0; j < lines[i].length(); j++) {
                float[] point = new float[]{x, getCharY(lines, i, j, fm.bottom - fm.top)};
                matrix.mapPoints(point);
                canvas.save();
                canvas.scale(scale, scale, point[0], point[1]);
                canvas.rotate(rotation, point[0], point[1]);
                canvas.drawText(lines[i], j, j + 1, point[0] - charWidth / 2, point[1] - fm.top, paint);
                canvas.restore();
            }
        }
    }

    /**
     * Returns the top of character column within the line, along the vertical axis. LEFT and RIGHT
     * mean top and bottom here, and the justify branch spreads spare height between characters the
     * same way getCharX spreads width.
     */
    private float getCharY(String[] chars, int line, int column, float lineHeight) {
        float y;
        int rowCount = chars[line].length();
        if ("LEFT".equals(textAlignment)) {
            y = column * (lineHeight + lineSpacing) + paddingVertical / 2;
        } else if ("RIGHT".equals(textAlignment)) {
            float maxHeight = rowCount * lineHeight + (rowCount - 1) * lineSpacing;
            y = height - maxHeight + column * (lineHeight + lineSpacing) - paddingVertical / 2;
        } else if ("CENTER".equals(textAlignment)) {
            float maxHeight = rowCount * lineHeight + (rowCount - 1) * lineSpacing;
            y = (height - maxHeight) / 2 + column * (lineHeight + lineSpacing);
        } else if (rowCount > 1) {
            float maxHeight = rowCount * lineHeight + lineSpacing * (rowCount - 1);
            float gap = (height - paddingVertical - maxHeight) / (rowCount - 1);
            y = column * (lineHeight + lineSpacing + gap) + paddingVertical / 2;
        } else {
            float maxHeight = rowCount * lineHeight + (rowCount - 1) * lineSpacing;
            y = (height - maxHeight) / 2 + column * (lineHeight + lineSpacing);
        }

        return y;
    }

    private float getLineOffset(String[] chars, int line) {
        float offset = 0;
        for (int i = 0; i <= line; i++) {
            if (chars[i].length() > 0) {
                offset += measureMaxCharWidth(chars[i]);
            } else {
                offset += measureMaxCharWidth("A");
            }
        }
        return offset;
    }

    /**
     * Widest single glyph in str; an empty string gives 0.
     */
    private float measureMaxCharWidth(String str) {
        float  mockChar, maxCharWidth = 0f;
        for (int i = 0; i < str.length(); i++) {
            mockChar = paint.measureText(str, i, i + 1);
            if (mockChar > maxCharWidth) {
                maxCharWidth = mockChar;
            }
        }
        return maxCharWidth;
    }

    private float getLineHeight() {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // fm.top is negative, so this is the full span from top to bottom, which is also used as
        // the row pitch when drawing.
        return fm.bottom - fm.top;
    }

    private float measureTextWidth(String txt) {
        return paint.measureText(txt);
    }

    public void setItemData(WatermarkTextItemData data) {
        itemData = data;
    }

    public WatermarkTextItemData getItemData() {
        return itemData;
    }
}
