package us.renbenix.april.module.share;

import us.renbenix.april.module.R;

/**
 * 分享图片的质量：5档，每档按比例缩小原图
 */
public enum Quality {
    LOWEST(0, 0.25f, R.string.share_quality_low),
    LOW(1, 0.4f, -1),
    MEDIUM(2, 0.5f, R.string.share_quality_medium),
    FINE(3, 0.75f, -1),
    HIGH(4, 1f, R.string.share_quality_high);

    private final int value;
    private final float scale;
    private final int describe;

    Quality(int value, float scale, int describe) {
        this.value = value;
        this.scale = scale;
        this.describe = describe;
    }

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
        return scaleSize(width, height);
    }

    /**
     * 分享图在该质量下的尺寸
     */
    public int[] getQualityRealSize(int width, int height) {
        return scaleSize(width, height);
    }

    private int[] scaleSize(int width, int height) {
        int w = Math.max(1, Math.round(width * scale));
        int h = Math.max(1, Math.round(height * scale));
        return new int[]{w, h};
    }
}
