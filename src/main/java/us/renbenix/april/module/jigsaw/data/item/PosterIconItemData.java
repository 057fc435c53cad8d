/*
 * Holds one movable icon on a poster: its file path, its translation as a fraction of the view
 * size, its rotation and its scale. copyIconTo copies the parent item fields and then these five,
 * and subclasses call it from clone to get a copy of their own type. equals requires the same
 * runtime class and compares the floats with Float.compare. hashCode mixes the same fields into
 * the parent hash.
 */
package us.renbenix.april.module.jigsaw.data.item;

import us.renbenix.april.module.jigsaw.data.JigsawData;

/**
 * @desc 海报中可移动、旋转、缩放的图标（贴纸）
 */
public class PosterIconItemData extends JigsawData.JigsawItemData implements Cloneable {

    // 图标文件路径
    private String icon;
    // 平移，占视图尺寸的比例
    private float translateX;
    private float translateY;
    // 旋转角度
    private float rotation;
    /**
     * Defaults to 1, so a newly created icon is unscaled, while translation and rotation default
     * to 0.
     */
    private float scale = 1f;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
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

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    /**
     * Generic, so PosterStickerItemData.clone gets a sticker back. Every field copied here is a
     * primitive or a String, so no deep copy is needed.
     */
    protected <T extends PosterIconItemData> T copyIconTo(T copy) {
        copyItemTo(copy);
        copy.setIcon(icon);
        copy.setTranslateX(translateX);
        copy.setTranslateY(translateY);
        copy.setRotation(rotation);
        copy.setScale(scale);
        return copy;
    }

    @Override
    public PosterIconItemData clone() {
        return copyIconTo(new PosterIconItemData());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;
        PosterIconItemData that = (PosterIconItemData) o;
        // Float.compare treats NaN as equal to itself and 0.0f as different from -0.0f, unlike the
        // == operator.
        if (Float.compare(that.translateX, translateX) != 0) return false;
        if (Float.compare(that.translateY, translateY) != 0) return false;
        if (Float.compare(that.rotation, rotation) != 0) return false;
        if (Float.compare(that.scale, scale) != 0) return false;
        return icon != null ? icon.equals(that.icon) : that.icon == null;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (icon != null ? icon.hashCode() : 0);
        // The != +0.0f test is false for both 0.0f and -0.0f, so either zero adds 0; any other
        // value adds its raw bit pattern.
        result = 31 * result + (translateX != +0.0f ? Float.floatToIntBits(translateX) : 0);
        result = 31 * result + (translateY != +0.0f ? Float.floatToIntBits(translateY) : 0);
        result = 31 * result + (rotation != +0.0f ? Float.floatToIntBits(rotation) : 0);
        result = 31 * result + (scale != +0.0f ? Float.floatToIntBits(scale) : 0);
        return result;
    }
}
