/*
 * Holds the source URI and five width/height pairs for one photo in a spliced image, with one
 * getter and one setter per field and no other logic. Nothing here computes or checks the derived
 * sizes. Each setter changes only its own field, the ints start at 0 and the URI starts at null.
 * So whoever fills an instance must set every pair it later reads and keep those pairs consistent
 * with the photo size.
 */
package us.renbenix.april.module.splicing.data;

/**
 * 一张拼接照片：原图尺寸，竖拼（pre = 显示，splicing = 输出）与横拼的尺寸
 */
public class SplicingData {
    /**
     * Kept as a plain string; it is neither parsed nor validated here.
     */
    private String uri;
    /**
     * Size of the source image; the display and output pairs below are not recalculated when these
     * change.
     */
    private int photoWidth;
    private int photoHeight;
    private int preWidth;
    private int preHeight;
    private int splicingWidth;
    private int splicingHeight;
    /**
     * Horizontal display and output sizes are stored apart from the vertical ones rather than
     * derived from them by swapping width and height.
     */
    private int horizontalPreWidth;
    private int horizontalPreHeight;
    private int horizontalSplicingWidth;
    private int horizontalSplicingHeight;

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public int getPhotoWidth() {
        return photoWidth;
    }

    public void setPhotoWidth(int photoWidth) {
        this.photoWidth = photoWidth;
    }

    public int getPhotoHeight() {
        return photoHeight;
    }

    public void setPhotoHeight(int photoHeight) {
        this.photoHeight = photoHeight;
    }

    public int getPreWidth() {
        return preWidth;
    }

    public void setPreWidth(int preWidth) {
        this.preWidth = preWidth;
    }

    public int getPreHeight() {
        return preHeight;
    }

    public void setPreHeight(int preHeight) {
        this.preHeight = preHeight;
    }

    public int getSplicingWidth() {
        return splicingWidth;
    }

    public void setSplicingWidth(int splicingWidth) {
        this.splicingWidth = splicingWidth;
    }

    public int getSplicingHeight() {
        return splicingHeight;
    }

    public void setSplicingHeight(int splicingHeight) {
        this.splicingHeight = splicingHeight;
    }

    public int getHorizontalPreWidth() {
        return horizontalPreWidth;
    }

    public void setHorizontalPreWidth(int horizontalPreWidth) {
        this.horizontalPreWidth = horizontalPreWidth;
    }

    public int getHorizontalPreHeight() {
        return horizontalPreHeight;
    }

    public void setHorizontalPreHeight(int horizontalPreHeight) {
        this.horizontalPreHeight = horizontalPreHeight;
    }

    public int getHorizontalSplicingWidth() {
        return horizontalSplicingWidth;
    }

    public void setHorizontalSplicingWidth(int horizontalSplicingWidth) {
        this.horizontalSplicingWidth = horizontalSplicingWidth;
    }

    public int getHorizontalSplicingHeight() {
        return horizontalSplicingHeight;
    }

    public void setHorizontalSplicingHeight(int horizontalSplicingHeight) {
        this.horizontalSplicingHeight = horizontalSplicingHeight;
    }
}
