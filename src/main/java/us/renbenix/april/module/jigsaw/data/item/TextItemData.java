/*
 * Holds the editable settings of a text item in a jigsaw layout, on top of the shared item data of
 * its base class: font resource, content, row count, size rate, colour, click and gravity
 * settings, background photo and justification. clone builds a new instance through the base copy
 * and then copies each field declared here. equals and hashCode extend the base class results with
 * the same set of fields.
 */
package us.renbenix.april.module.jigsaw.data.item;

import us.renbenix.april.module.jigsaw.data.JigsawData;
import us.renbenix.resource.font.model.PGFontResItem;

/**
 * @desc 文字数据类
 */
public class TextItemData extends JigsawData.JigsawItemData implements Cloneable {

    private PGFontResItem font;
    private String content;
    private int row;
    private float sizeRate;
    private int textColor;

    // 点击参数
    private boolean click;
    private int gravity;

    // 文字背景
    private String backGroundPhoto;

    // 文字两端对齐
    private boolean textJustify;

    public String getContent() {
        return content;
    }

    public int getRow() {
        return row;
    }

    public float getSizeRate() {
        return sizeRate;
    }

    public int getTextColor() {
        return textColor;
    }

    public boolean isClick() {
        return click;
    }

    public int getGravity() {
        return gravity;
    }

    public String getBackGroundPhoto() {
        return backGroundPhoto;
    }

    public PGFontResItem getFontResItem() {
        return font;
    }

    public void setFontResItem(PGFontResItem font) {
        this.font = font;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setRow(int row) {
        this.row = row;
    }

    public void setSizeRate(float sizeRate) {
        this.sizeRate = sizeRate;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setClick(boolean click) {
        this.click = click;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setBackGroundPhoto(String backGroundPhoto) {
        this.backGroundPhoto = backGroundPhoto;
    }

    public void setTextJustify(boolean textJustify) {
        this.textJustify = textJustify;
    }

    public boolean isTextJustify() {
        return textJustify;
    }

    @Override
    public TextItemData clone() {
        // copyItemTo handles the base-class state, and the setters below then copy this class's
        // fields. The font object and the strings are passed by reference, so the clone shares the
        // same PGFontResItem instance.
        TextItemData x = copyItemTo(new TextItemData());
        x.setClick(isClick());
        x.setContent(getContent());
        x.setFontResItem(getFontResItem());
        x.setGravity(getGravity());
        x.setRow(getRow());
        x.setSizeRate(getSizeRate());
        x.setTextColor(getTextColor());
        x.setBackGroundPhoto(getBackGroundPhoto());
        x.setTextJustify(isTextJustify());
        return x;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing exact classes rather than using instanceof means a subclass instance is never
        // equal to a TextItemData, even when its fields match.
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        TextItemData that = (TextItemData) o;

        if (row != that.row) return false;
        // Float.compare is used instead of == so that two NaN rates count as equal, and 0.0f and
        // -0.0f do not.
        if (Float.compare(that.sizeRate, sizeRate) != 0) return false;
        if (textColor != that.textColor) return false;
        if (gravity != that.gravity) return false;
        if (click != that.click) return false;
        if (textJustify != that.textJustify) return false;
        if (font != null ? !font.equals(that.font) : that.font != null) return false;
        if (content != null ? !content.equals(that.content) : that.content != null) return false;
        return backGroundPhoto != null ? backGroundPhoto.equals(that.backGroundPhoto) : that.backGroundPhoto == null;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Each step multiplies by 31 and adds one field's hash; null references contribute 0,
        // matching the null-tolerant checks in equals.
        result = 31 * result + (font != null ? font.hashCode() : 0);
        result = 31 * result + (content != null ? content.hashCode() : 0);
        result = 31 * result + row;
        // For a sizeRate of 0.0f the term is 0. Because -0.0f == +0.0f, a rate of -0.0f also gives
        // 0, although equals treats the two as unequal; that only means they share a hash.
        result = 31 * result + (sizeRate != +0.0f ? Float.floatToIntBits(sizeRate) : 0);
        result = 31 * result + textColor;
        result = 31 * result + gravity;
        result = 31 * result + (click ? 1 : 0);
        result = 31 * result + (backGroundPhoto != null ? backGroundPhoto.hashCode() : 0);
        result = 31 * result + (textJustify ? 1 : 0);
        return result;
    }
}
