/*
 * Photo in a spliced long image. It adds itemHeight, which its own comment describes as the row's
 * height-to-width ratio, and clone, equals and hashCode each extend the PhotoItemData versions
 * with that value.
 */
package us.renbenix.april.module.jigsaw.data.item;

/**
 * @desc 拼接长图中的一张照片
 */
public class SplicePhotoItemData extends PhotoItemData {

    // 这一行的高宽比
    private float itemHeight;

    public float getItemHeight() {
        return itemHeight;
    }

    public void setItemHeight(float itemHeight) {
        this.itemHeight = itemHeight;
    }

    @Override
    public SplicePhotoItemData clone() {
        SplicePhotoItemData copy = copyPhotoTo(new SplicePhotoItemData());
        copy.setItemHeight(itemHeight);
        return copy;
    }

    @Override
    public boolean equals(Object o) {
        if (!super.equals(o)) return false;
        // The cast is reached only after super.equals has confirmed that o is non-null and of
        // exactly this class.
        return Float.compare(((SplicePhotoItemData) o).itemHeight, itemHeight) == 0;
    }

    @Override
    public int hashCode() {
        return 31 * super.hashCode() + (itemHeight != +0.0f ? Float.floatToIntBits(itemHeight) : 0);
    }
}
