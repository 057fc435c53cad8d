/*
 * A photo item that also names a shape image, from which its shadow image name is derived. clone,
 * equals and hashCode add the shape name to the photo item's own fields.
 */
package us.renbenix.april.module.jigsaw.data.item;

/**
 * @desc 自由拼图的照片：带形状（assets/free/shape_N.png）和阴影
 */
public class FreePhotoItemData extends PhotoItemData {

    private String shapeName;

    public String getShapeName() {
        return shapeName;
    }

    public void setShapeName(String shapeName) {
        this.shapeName = shapeName;
    }

    /**
     * 形状的阴影图（assets/free/ 下），"shape_1.png" 的阴影为 "shape_1_shadow.png"
     */
    public String getShapeShadowName() {
        if (shapeName == null) {
            return null;
        }
        int dot = shapeName.lastIndexOf('.');
        // The last dot splits off the extension: "a.b.png" gives "a.b_shadow.png", and "shape_1"
        // without a dot gives "shape_1_shadow".
        return dot < 0 ? shapeName + "_shadow" : shapeName.substring(0, dot) + "_shadow" + shapeName.substring(dot);
    }

    @Override
    public FreePhotoItemData clone() {
        // The photo fields are copied into a fresh instance by copyPhotoTo, and then the shape
        // name is set.
        FreePhotoItemData copy = copyPhotoTo(new FreePhotoItemData());
        copy.setShapeName(shapeName);
        return copy;
    }

    @Override
    public boolean equals(Object o) {
        if (!super.equals(o)) return false;
        FreePhotoItemData that = (FreePhotoItemData) o;
        return shapeName != null ? shapeName.equals(that.shapeName) : that.shapeName == null;
    }

    @Override
    public int hashCode() {
        return 31 * super.hashCode() + (shapeName != null ? shapeName.hashCode() : 0);
    }
}
