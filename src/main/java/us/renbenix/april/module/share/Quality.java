/*
 * Five share quality levels, each mapping to an integer divisor of the image size and to an
 * optional label resource. get finds a level by its stored value and falls back to HIGH for any
 * unknown index.
 */
package us.renbenix.april.module.share;

import us.renbenix.april.module.R;

/**
 * 分享图片的质量：5档，每档把原图缩小为 1/5、1/4、1/3、1/2、原大(向下取整，解码时的采样率正好是整数)
 */
public enum Quality {
    LOWEST(0, 5, R.string.share_quality_low),
    LOW(1, 4, -1),
    MEDIUM(2, 3, R.string.share_quality_medium),
    FINE(3, 2, -1),
    HIGH(4, 1, R.string.share_quality_high);

    private final int value;
    private final int divisor;
    private final int describe;

    Quality(int value, int divisor, int describe) {
        this.value = value;
        this.divisor = divisor;
        this.describe = describe;
    }

    /**
     * Example: get(2) returns MEDIUM, while get(7) or get(-1) returns HIGH.
     */
    public static Quality get(int index) {
        for (Quality quality : values()) {
            if (quality.value == index) {
                return quality;
            }
        }
        return HIGH;
    }

    public int getValue() {
        return value;
    }

    /**
     * 刻度下方的文字，-1表示不显示
     */
    public int getBarDescribe() {
        return describe;
    }

    /**
     * 预览图在该质量下的尺寸
     */
    public int[] getQualityPreviewSize(int width, int height) {
        // Gives the same result as getQualityRealSize, since both go through scaleSize.
        return scaleSize(width, height);
    }

    /**
     * 分享图在该质量下的尺寸
     */
    public int[] getQualityRealSize(int width, int height) {
        return scaleSize(width, height);
    }

    private int[] scaleSize(int width, int height) {
        // Integer division with a floor of 1. With divisor 5, a 1080x1920 image becomes 216x384,
        // and a 3-pixel side becomes 1 rather than 0.
        int w = Math.max(1, width / divisor);
        int h = Math.max(1, height / divisor);
        return new int[]{w, h};
    }
}
