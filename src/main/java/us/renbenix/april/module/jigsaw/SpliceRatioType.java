/*
 * Pairs each splice ratio option with a fixed float that callers read through getValue.
 */
package us.renbenix.april.module.jigsaw;

public enum SpliceRatioType{
    Orig(0.75f),
    Ratio_1_1(1.0f),
    /**
     * Each value is the second number over the first: 3/4 = 0.75.
     */
    Ratio_4_3(0.75f),
    Ratio_3_4(1.33f),
    Ratio_16_9(0.5625f),
    Ratio_9_16(1.778f);

    SpliceRatioType(float value) {
        this.value = value;
    }

    private float value;

    public float getValue() {
        return value;
    }
}
