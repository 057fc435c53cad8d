/*
 * A card item with a background color, optional text items and icon, a guid, and a translation and
 * scale for its content. clone makes a deep copy, so editing the copy's texts or icon leaves the
 * original unchanged. equals and hashCode cover every field as well as the base item's fields.
 */
package us.renbenix.april.module.jigsaw.data.item;

import java.util.ArrayList;
import java.util.List;

import us.renbenix.april.module.jigsaw.data.JigsawData;

/**
 * @desc metro卡片：背景色、图标和文字，内容可缩放和平移
 */
public class MetroItemData extends JigsawData.JigsawItemData implements Cloneable {

    private int bgColor;
    private List<TextItemData> textDataList;
    private IconItemData iconItemData;
    private String guid;
    // 内容平移，占格子尺寸的比例
    private float translateX;
    private float translateY;
    /**
     * Starts at 1, so a new card shows its content unscaled.
     */
    private float scale = 1f;

    public int getBgColor() {
        return bgColor;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public List<TextItemData> getTextDataList() {
        return textDataList;
    }

    public void setTextDataList(List<TextItemData> textDataList) {
        // The list is stored as given; only clone makes a copy of it.
        this.textDataList = textDataList;
    }

    public IconItemData getIconItemData() {
        return iconItemData;
    }

    public void setIconItemData(IconItemData iconItemData) {
        this.iconItemData = iconItemData;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public float getTranslateX() {
        return translateX;
    }

    public void setTranslateX(float translateX) {
        this.translateX = translateX;
    }

    public float getTranslateY() {
        return translateY;
    }

    public void setTranslateY(float translateY) {
        this.translateY = translateY;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    @Override
    public MetroItemData clone() {
        MetroItemData copy = copyItemTo(new MetroItemData());
        copy.setBgColor(bgColor);
        // A null text list stays null in the copy rather than becoming empty.
        if (textDataList != null) {
            List<TextItemData> texts = new ArrayList<>();
            for (TextItemData text : textDataList) {
                // Each text item is cloned, so the copy shares no text objects with the original.
                texts.add(text.clone());
            }
            copy.setTextDataList(texts);
        }
        copy.setIconItemData(iconItemData == null ? null : iconItemData.clone());
        copy.setGuid(guid);
        copy.setTranslateX(translateX);
        copy.setTranslateY(translateY);
        copy.setScale(scale);
        return copy;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        MetroItemData that = (MetroItemData) o;

        if (bgColor != that.bgColor) return false;
        // Float.compare treats NaN as equal to itself and 0.0 as different from -0.0, unlike ==.
        if (Float.compare(that.translateX, translateX) != 0) return false;
        if (Float.compare(that.translateY, translateY) != 0) return false;
        if (Float.compare(that.scale, scale) != 0) return false;
        // The lists are equal when they hold equal text items in the same order.
        if (textDataList != null ? !textDataList.equals(that.textDataList) : that.textDataList != null) return false;
        if (iconItemData != null ? !iconItemData.equals(that.iconItemData) : that.iconItemData != null) return false;
        return guid != null ? guid.equals(that.guid) : that.guid == null;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + bgColor;
        result = 31 * result + (textDataList != null ? textDataList.hashCode() : 0);
        result = 31 * result + (iconItemData != null ? iconItemData.hashCode() : 0);
        result = 31 * result + (guid != null ? guid.hashCode() : 0);
        // 0.0 and -0.0 both hash to 0, so values that equals tells apart can share a hash, which
        // hashing allows.
        result = 31 * result + (translateX != +0.0f ? Float.floatToIntBits(translateX) : 0);
        result = 31 * result + (translateY != +0.0f ? Float.floatToIntBits(translateY) : 0);
        result = 31 * result + (scale != +0.0f ? Float.floatToIntBits(scale) : 0);
        return result;
    }
}
