/*
 * Immutable width and height pair for an image load target; toString gives the form 1080x720.
 */
package us.renbenix.april.appbase.glide;

/**
 * 图片加载的目标尺寸
 */
public class ImageSize {
    private final int width;
    private final int height;

    public ImageSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
