/*
 * Holds the editable state of one text watermark (the text, its font, color, opacity, spacing and
 * direction, and its rotation, zoom, translation, measured size and frame offsets) as a
 * serializable subtype of the jigsaw watermark item. clone gives an independent copy of these
 * fields, and equals and hashCode compare and hash the same field set, leaving out the change and
 * autoHide flags. Four static helpers convert between absolute font sizes or offsets and rates
 * relative to the average of a frame's width and height, so a value stored as a rate scales with
 * the frame it is drawn into.
 */
package us.renbenix.april.module.jigsaw.data.item;

import java.io.Serializable;

import us.renbenix.april.module.jigsaw.data.JigsawData;

/**
 * @desc 文字水印类
 */
public class WatermarkTextItemData extends JigsawData.WaterMarkItemData implements Serializable {
    // 文字当前角度
    private float angle;
    // 文字当前缩放
    private float zoom;
    // 文字当前x平移
    private float translateX;
    // 文字当前y平移
    private float translateY;
    // 文字大小
    private float textSize;
    // 文字颜色
    private int textColor;
    // 文字透明度
    private float textOpacity = 1f;
    // 文字
    private String text;
    // 缩放类型
    private String scaleType;
    // 字间距
    private int columnSpace;
    // 行间距
    private int lineSpace;
    // 字体guid
    private String fontGuid;
    // 文字方向
    private int direction;
    // 文字对齐
    private String fontAlign;
    // 是否已改变
    private boolean change;
    // 是否自动隐藏
    private boolean autoHide;
    // 文字占的宽度
    private float width;
    // 文字占高度
    private float height;
    // x方向偏移
    private float frameOffsetX;
    // y方向偏移
    private float frameOffsetY;

    /**
     * Opacity starts at 1 rather than 0, unlike the other numeric fields, so a new item is fully
     * opaque until a caller lowers it.
     */
    public float getTextOpacity() {
        return textOpacity;
    }

    public void setTextOpacity(float textOpacity) {
        this.textOpacity = textOpacity;
    }

    public String getFontAlign() {
        return fontAlign;
    }

    public int getColumnSpace() {
        return columnSpace;
    }

    public int getDirection() {
        return direction;
    }

    public String getFontGuid() {
        return fontGuid;
    }

    public int getLineSpace() {
        return lineSpace;
    }

    public String getText() {
        return text;
    }

    public float getAngle() {
        return angle;
    }

    public float getTextSize() {
        return textSize;
    }

    public float getTranslateX() {
        return translateX;
    }

    public float getTranslateY() {
        return translateY;
    }

    public float getZoom() {
        return zoom;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setAngle(float angle) {
        this.angle = angle;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public void setTranslateX(float translateX) {
        this.translateX = translateX;
    }

    public void setTranslateY(float translateY) {
        this.translateY = translateY;
    }

    public void setZoom(float zoom) {
        this.zoom = zoom;
    }

    public void setFontAlign(String fontAlign) {
        this.fontAlign = fontAlign;
    }

    /**
     * The change flag is copied by clone but plays no part in equals or hashCode, so toggling it
     * never makes two items unequal.
     */
    public void setChange(boolean change) {
        this.change = change;
    }

    public boolean isChange() {
        return change;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setColumnSpace(int columnSpace) {
        this.columnSpace = columnSpace;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public void setFontGuid(String fontGuid) {
        this.fontGuid = fontGuid;
    }

    public void setLineSpace(int lineSpace) {
        this.lineSpace = lineSpace;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getFrameOffsetX() {
        return frameOffsetX;
    }

    public void setFrameOffsetX(float frameOffsetX) {
        this.frameOffsetX = frameOffsetX;
    }

    public float getFrameOffsetY() {
        return frameOffsetY;
    }

    public void setFrameOffsetY(float frameOffsetY) {
        this.frameOffsetY = frameOffsetY;
    }

    public String getScaleType() {
        return scaleType;
    }

    public void setScaleType(String scaleType) {
        this.scaleType = scaleType;
    }

    /**
     * autoHide, like change, is left out of equals and hashCode, so two items that differ only
     * here compare equal.
     */
    public boolean isAutoHide() {
        return autoHide;
    }

    public void setAutoHide(boolean autoHide) {
        this.autoHide = autoHide;
    }

    /**
     * Builds a new instance and copies each field through its setter. The String fields share
     * their references with the original, which is harmless because Java strings are immutable.
     */
    @Override
    public WatermarkTextItemData clone() {
        WatermarkTextItemData copy = new WatermarkTextItemData();
        copy.setZoom(getZoom());
        copy.setAngle(getAngle());
        copy.setTranslateX(getTranslateX());
        copy.setTranslateY(getTranslateY());
        copy.setText(getText());
        copy.setTextSize(getTextSize());
        copy.setTextColor(getTextColor());
        copy.setFrameOffsetX(getFrameOffsetX());
        copy.setFrameOffsetY(getFrameOffsetY());
        copy.setScaleType(getScaleType());
        copy.setAutoHide(isAutoHide());
        copy.setFontAlign(getFontAlign());
        copy.setWidth(getWidth());
        copy.setHeight(getHeight());
        copy.setTextOpacity(getTextOpacity());
        copy.setFontGuid(getFontGuid());
        copy.setDirection(getDirection());
        copy.setLineSpace(getLineSpace());
        copy.setColumnSpace(getColumnSpace());
        copy.setChange(isChange());
        return copy;
    }

    /**
     * Requires the exact same runtime class, so an instance of a subclass is never equal to a
     * plain instance. Floats are compared with Float.compare, so NaN matches NaN while 0.0f and
     * -0.0f count as different.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        WatermarkTextItemData that = (WatermarkTextItemData) o;

        if (Float.compare(that.angle, angle) != 0) return false;
        if (Float.compare(that.zoom, zoom) != 0) return false;
        if (Float.compare(that.textSize, textSize) != 0) return false;
        if (Float.compare(that.translateX, translateX) != 0) return false;
        if (Float.compare(that.translateY, translateY) != 0) return false;
        if (Float.compare(that.width, width) != 0) return false;
        if (Float.compare(that.height, height) != 0) return false;
        if (Float.compare(that.frameOffsetX, frameOffsetX) != 0) return false;
        if (Float.compare(that.frameOffsetY, frameOffsetY) != 0) return false;
        if (textColor != that.textColor) return false;
        if (Float.compare(that.textOpacity, textOpacity) != 0) return false;
        if (columnSpace != that.columnSpace) return false;
        if (lineSpace != that.lineSpace) return false;
        if (direction != that.direction) return false;
        // Null-safe comparison: two null texts match, and a null never matches a non-null value.
        if (text != null ? !text.equals(that.text) : that.text != null) return false;
        if (scaleType != null ? !scaleType.equals(that.scaleType) : that.scaleType != null)
            return false;
        if (fontGuid != null ? !fontGuid.equals(that.fontGuid) : that.fontGuid != null)
            return false;
        return fontAlign != null ? fontAlign.equals(that.fontAlign) : that.fontAlign == null;

    }

    /**
     * Hashes the same fields that equals checks, though in a different order, folding each into
     * the running result with the usual multiplier of 31.
     */
    @Override
    public int hashCode() {
        // Because != treats -0.0f as equal to +0.0f, both zeros hash to 0 here even though equals
        // tells them apart. That is allowed, since unequal objects may share a hash.
        int result = (angle != +0.0f ? Float.floatToIntBits(angle) : 0);
        result = 31 * result + (zoom != +0.0f ? Float.floatToIntBits(zoom) : 0);
        result = 31 * result + (textSize != +0.0f ? Float.floatToIntBits(textSize) : 0);
        result = 31 * result + (translateX != +0.0f ? Float.floatToIntBits(translateX) : 0);
        result = 31 * result + (translateY != +0.0f ? Float.floatToIntBits(translateY) : 0);
        result = 31 * result + textColor;
        result = 31 * result + (text != null ? text.hashCode() : 0);
        result = 31 * result + (scaleType != null ? scaleType.hashCode() : 0);
        result = 31 * result + (textOpacity != +0.0f ? Float.floatToIntBits(textOpacity) : 0);
        result = 31 * result + (fontGuid != null ? fontGuid.hashCode() : 0);
        result = 31 * result + columnSpace;
        result = 31 * result + lineSpace;
        result = 31 * result + direction;
        result = 31 * result + (width != +0.0f ? Float.floatToIntBits(width) : 0);
        result = 31 * result + (height != +0.0f ? Float.floatToIntBits(height) : 0);
        result = 31 * result + (frameOffsetX != +0.0f ? Float.floatToIntBits(frameOffsetX) : 0);
        result = 31 * result + (frameOffsetY != +0.0f ? Float.floatToIntBits(frameOffsetY) : 0);
        result = 31 * result + (fontAlign != null ? fontAlign.hashCode() : 0);
        return result;
    }

    /**
     * Scales a rate by the mean of the frame's two sides. Example: a 400 by 200 frame has a mean
     * of 300, so a rate of 0.1 gives a font size of 30.
     */
    public static float getFontSize(float sizeRate, float framePreWidth, float framePreHeight) {
        float frameWidth = framePreWidth;
        float frameHeight = framePreHeight;
        return sizeRate * (frameWidth + frameHeight) / 2;
    }

    /**
     * Inverse of getFontSize. Example: 30 / ((400 + 200) / 2) = 0.1. When width plus height is 0,
     * float division gives Infinity, or NaN if the size is also 0, rather than throwing.
     */
    public static float getFontSizeRate(float fontSize, float framePreWidth, float framePreHeight) {
        float frameWidth = framePreWidth;
        float frameHeight = framePreHeight;
        return fontSize / ((frameWidth + frameHeight) / 2);
    }

    /**
     * Uses the same mean-of-sides scale as font size, so text size and offset grow together when
     * the frame is resized.
     */
    public static float getFrameOffset(float offsetRate, float framePreWidth, float framePreHeight) {
        float frameWidth = framePreWidth;
        float frameHeight = framePreHeight;
        return offsetRate * (frameWidth + frameHeight) / 2;
    }

    /**
     * Inverse of getFrameOffset. Example: an offset of 15 in a 400 by 200 frame gives 15 / 300 =
     * 0.05. A zero-size frame gives Infinity or NaN here in the same way as getFontSizeRate.
     */
    public static float getFrameOffsetRate(float offset, float framePreWidth, float framePreHeight) {
        float frameWidth = framePreWidth;
        float frameHeight = framePreHeight;
        float result = offset / ((frameWidth + frameHeight) / 2);
        return result;
    }
}
