/*
 * Describes an SVG shape watermark: its path, its translation as a fraction of the collage size,
 * zoom, angle, a maximum edge length as a fraction of collage width, and a changed flag. The class
 * implements Serializable. clone copies the seven fields declared here into a new instance through
 * their setters. equals and hashCode consider only these fields, not state from WaterMarkItemData.
 */
package us.renbenix.april.module.jigsaw.data.item;

import java.io.Serializable;

import us.renbenix.april.module.jigsaw.data.JigsawData;

/**
 * @desc 形状（svg）水印
 */
public class ShapeItemData extends JigsawData.WaterMarkItemData implements Serializable {
    // svg路径
    private String path;
    // 平移，占拼图尺寸的比例
    private float translateX;
    private float translateY;
    private float zoom;
    private float angle;
    // 最大边长，占拼图宽度的比例
    private float maxLength;
    // 是否已改变
    private boolean change;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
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

    public float getZoom() {
        return zoom;
    }

    public void setZoom(float zoom) {
        this.zoom = zoom;
    }

    public float getAngle() {
        return angle;
    }

    public void setAngle(float angle) {
        this.angle = angle;
    }

    public float getMaxLength() {
        return maxLength;
    }

    public void setMaxLength(float maxLength) {
        this.maxLength = maxLength;
    }

    public boolean isChange() {
        return change;
    }

    public void setChange(boolean change) {
        this.change = change;
    }

    @Override
    public ShapeItemData clone() {
        // Every field is a primitive or a String, so copying through the setters yields a shape
        // that shares no mutable state with the original.
        ShapeItemData copy = new ShapeItemData();
        copy.setPath(path);
        copy.setTranslateX(translateX);
        copy.setTranslateY(translateY);
        copy.setZoom(zoom);
        copy.setAngle(angle);
        copy.setMaxLength(maxLength);
        copy.setChange(change);
        return copy;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Exact class match, so a subclass instance with the same values is not equal.
        if (o == null || getClass() != o.getClass()) return false;

        ShapeItemData that = (ShapeItemData) o;

        // The five floats go through Float.compare, so a shape whose angle is -0.0f does not equal
        // one whose angle is 0.0f.
        if (Float.compare(that.translateX, translateX) != 0) return false;
        if (Float.compare(that.translateY, translateY) != 0) return false;
        if (Float.compare(that.zoom, zoom) != 0) return false;
        if (Float.compare(that.angle, angle) != 0) return false;
        if (Float.compare(that.maxLength, maxLength) != 0) return false;
        if (change != that.change) return false;
        return path != null ? path.equals(that.path) : that.path == null;
    }

    @Override
    public int hashCode() {
        // The hash begins with the path hash rather than a parent hash, matching equals. A float
        // that is zero of either sign adds 0.
        int result = path != null ? path.hashCode() : 0;
        result = 31 * result + (translateX != +0.0f ? Float.floatToIntBits(translateX) : 0);
        result = 31 * result + (translateY != +0.0f ? Float.floatToIntBits(translateY) : 0);
        result = 31 * result + (zoom != +0.0f ? Float.floatToIntBits(zoom) : 0);
        result = 31 * result + (angle != +0.0f ? Float.floatToIntBits(angle) : 0);
        result = 31 * result + (maxLength != +0.0f ? Float.floatToIntBits(maxLength) : 0);
        result = 31 * result + (change ? 1 : 0);
        return result;
    }
}
