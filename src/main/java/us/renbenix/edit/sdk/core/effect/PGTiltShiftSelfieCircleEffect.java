/*
 * Turns a detected face box into two elliptical focus regions for a selfie tilt-shift blur, then
 * writes them into a filter resource item. A caller first passes face and screen geometry to
 * setParams, which normalizes positions to the 0 to 1 range of the rotated frame and stores them
 * through the setters. Max blur, opacity and the test flag are set separately. buildResItem then
 * reads all of that state and writes it twice: once inline in the command string and once as keyed
 * parameters. Nothing is recomputed at build time, so without setParams the circle fields keep
 * their zero defaults or their earlier values.
 */
package us.renbenix.edit.sdk.core.effect;

import us.renbenix.resource.filter.model.PGFilterCmd;
import us.renbenix.resource.filter.model.PGFilterParam;
import us.renbenix.resource.filter.model.PGFilterResItem;

public class PGTiltShiftSelfieCircleEffect extends PGAbsEffect {
    /**
     * Top circle fields hold the ellipse around the face: its center as fractions of the frame,
     * its no-blur radius as a fraction of one frame side, its gradient band width, and a scale per
     * axis.
     */
    private float mTopCircleCenterX;
    private float mTopCircleCenterY;
    private float mTopCircleNoBlurRange;
    private float mTopCircleGradientBlurRange;
    private float mTopCircleScaleX;
    private float mTopCircleScaleY;

    /**
     * Bottom circle fields describe a second, larger region placed below the face along the
     * vertical axis of the rotated frame.
     */
    private float mBottomCircleCenterX;
    private float mBottomCircleCenterY;
    private float mBottomCircleNoBlurRange;
    private float mBottomCircleGradientBlurRange;
    private float mBottomCircleScaleX;
    private float mBottomCircleScaleY;

    /**
     * Written only into the maxBlur parameter; setParams never touches it, so it stays 0 until
     * setMaxBlur is called.
     */
    private float mMaxBlur;

    /**
     * Opacity in percent; at 100 no EffectOpacity suffix is added to the command.
     */
    private int mOpacity = 100;

    /**
     * Used as-is as the gradient band of both circles in every rotation; nothing here multiplies
     * it.
     */
    private static final float BLUR_RANGE_MULTIPLE_FACTOR = 0.15f;    // 模糊范围的乘法因子
    private static final float FACE_NECK_HEIGHT_MULTIPLE_FACTOR = 0.1f;      // 脸颈高度的乘法因子

    /**
     * When true, the enableTest parameter is sent as 1.0 instead of 0.
     */
    private boolean mEnableTest = false;

    public PGTiltShiftSelfieCircleEffect() {
        mEffectKey = "C360_TiltShift_Selfie_Circle";
    }

    public float getTopCircleCenterX() {
        return mTopCircleCenterX;
    }

    public void setTopCircleCenterX(float topCircleCenterX) {
        mTopCircleCenterX = topCircleCenterX;
    }

    public float getTopCircleCenterY() {
        return mTopCircleCenterY;
    }

    public void setTopCircleCenterY(float topCircleCenterY) {
        mTopCircleCenterY = topCircleCenterY;
    }

    public float getTopCircleNoBlurRange() {
        return mTopCircleNoBlurRange;
    }

    public void setTopCircleNoBlurRange(float topCircleNoBlurRange) {
        mTopCircleNoBlurRange = topCircleNoBlurRange;
    }

    public float getTopCircleGradientBlurRange() {
        return mTopCircleGradientBlurRange;
    }

    public void setTopCircleGradientBlurRange(float topCircleGradientBlurRange) {
        mTopCircleGradientBlurRange = topCircleGradientBlurRange;
    }

    public float getTopCircleScaleX() {
        return mTopCircleScaleX;
    }

    public void setTopCircleScaleX(float topCircleScaleX) {
        mTopCircleScaleX = topCircleScaleX;
    }

    public float getTopCircleScaleY() {
        return mTopCircleScaleY;
    }

    public void setTopCircleScaleY(float topCircleScaleY) {
        mTopCircleScaleY = topCircleScaleY;
    }

    public float getBottomCircleCenterX() {
        return mBottomCircleCenterX;
    }

    public void setBottomCircleCenterX(float bottomCircleCenterX) {
        mBottomCircleCenterX = bottomCircleCenterX;
    }

    public float getBottomCircleCenterY() {
        return mBottomCircleCenterY;
    }

    public void setBottomCircleCenterY(float bottomCircleCenterY) {
        mBottomCircleCenterY = bottomCircleCenterY;
    }

    public float getBottomCircleNoBlurRange() {
        return mBottomCircleNoBlurRange;
    }

    public void setBottomCircleNoBlurRange(float bottomCircleNoBlurRange) {
        mBottomCircleNoBlurRange = bottomCircleNoBlurRange;
    }

    public float getBottomCircleGradientBlurRange() {
        return mBottomCircleGradientBlurRange;
    }

    public void setBottomCircleGradientBlurRange(float bottomCircleGradientBlurRange) {
        mBottomCircleGradientBlurRange = bottomCircleGradientBlurRange;
    }

    public float getBottomCircleScaleX() {
        return mBottomCircleScaleX;
    }

    public void setBottomCircleScaleX(float bottomCircleScaleX) {
        mBottomCircleScaleX = bottomCircleScaleX;
    }

    public float getBottomCircleScaleY() {
        return mBottomCircleScaleY;
    }

    public void setBottomCircleScaleY(float bottomCircleScaleY) {
        mBottomCircleScaleY = bottomCircleScaleY;
    }

    public float getMaxBlur() {
        return mMaxBlur;
    }

    public void setMaxBlur(float maxBlur) {
        mMaxBlur = maxBlur;
    }

    /**
     * Positions are in pixels of the unrotated image, and screenHeight comes before screenWidth in
     * the signature. Only rotations 0, 90, 180 and 270 are handled; any other value matches no
     * case and leaves every circle field as it was. The int arithmetic below truncates, so odd
     * sizes lose their fractions before the float maths starts.
     */
    public void setParams(int faceWidth, int faceHeight, float faceCenterX, float faceCenterY, int screenHeight, int screenWidth, int rotation, boolean isFrontCamera) {
        int halfFaceHeight = faceHeight / 2;

        // Trims one twentieth of the face width from each side. Example: faceWidth 200 gives
        // blurRangeApart 10 and blurRangeWidth 180, so at rotation 0 on a frame 1920 high the top
        // no-blur range is 180 / 2 / 1920 = 0.046875.
        int blurRangeApart = faceWidth / 20;
        int blurRangeWidth = faceWidth - blurRangeApart * 2;

        // Face height extended downward by about seven sixteenths plus one tenth of itself, all in
        // integer steps. Example: faceHeight 240 gives halfFaceHeight 120, then 240 + 840/8 +
        // 120/5 = 240 + 105 + 24 = 369.
        int faceDimondHeight = faceHeight + halfFaceHeight * 7 / 8 + halfFaceHeight / 5;

        switch (rotation) {
            // Upright frame: x and y map straight through. The bottom center sits half the
            // extended height plus 2.5 times it below the face center. With faceCenterY 600,
            // extended height 369 (369 / 2 = 184 in int) and screenHeight 1920, that is (600 + 184
            // + 922.5) / 1920 ≈ 0.889.
            case 0:
                setTopCircleCenterX((faceCenterX) / screenWidth);
                setTopCircleCenterY((faceCenterY) / screenHeight);
                setTopCircleNoBlurRange(blurRangeWidth / 2f / screenHeight);
                setTopCircleGradientBlurRange(BLUR_RANGE_MULTIPLE_FACTOR);
                setTopCircleScaleX(1.0f);
                setTopCircleScaleY(0.7f);

                setBottomCircleCenterX((faceCenterX) / screenWidth);
                setBottomCircleCenterY((faceCenterY + faceDimondHeight / 2 + faceDimondHeight * 2.5f) / screenHeight);
                // The two center terms cancel, so the radius is just 2.5 times the extended height
                // plus a quarter of halfFaceHeight: 922.5 + 30 = 952.5, divided by 1920 ≈ 0.496.
                // The face center itself does not change it.
                setBottomCircleNoBlurRange(Math.abs((faceCenterY + faceDimondHeight / 2 + faceDimondHeight * 2.5f) - (faceCenterY + faceDimondHeight / 2) + halfFaceHeight / 4) / screenHeight);
                setBottomCircleGradientBlurRange(BLUR_RANGE_MULTIPLE_FACTOR);
                setBottomCircleScaleX(1.0f);
                setBottomCircleScaleY(1.0f);
                break;
            // Quarter turn: output x is face y mirrored over screenHeight and output y is face x
            // over screenWidth. The bottom circle is therefore pushed along face x, and its ranges
            // are normalized by screenWidth.
            case 90:
                setTopCircleCenterX(1.0f - faceCenterY / screenHeight);
                setTopCircleCenterY((faceCenterX) / screenWidth);
                setTopCircleNoBlurRange(blurRangeWidth / 2f / screenWidth);
                setTopCircleGradientBlurRange(BLUR_RANGE_MULTIPLE_FACTOR);
                setTopCircleScaleX(1.0f);
                setTopCircleScaleY(0.7f);

                setBottomCircleCenterX(1.0f - faceCenterY / screenHeight);
                setBottomCircleCenterY((faceCenterX + faceDimondHeight / 2 + faceDimondHeight * 2.5f) / screenWidth);
                setBottomCircleNoBlurRange(Math.abs((faceCenterX + faceDimondHeight / 2 + faceDimondHeight * 2.5f) - (faceCenterX + faceDimondHeight / 2) + halfFaceHeight / 4) / screenWidth);
                setBottomCircleGradientBlurRange(BLUR_RANGE_MULTIPLE_FACTOR);
                setBottomCircleScaleX(1.0f);
                setBottomCircleScaleY(1.0f);
                break;
            // Half turn: both axes are mirrored. The bottom circle is placed by subtracting the
            // offsets from face y before mirroring, which again moves it downward in the output
            // frame.
            case 180:
                setTopCircleCenterX(1.0f - faceCenterX / screenWidth);
                setTopCircleCenterY(1.0f - faceCenterY / screenHeight);
                setTopCircleNoBlurRange(blurRangeWidth / 2f / screenHeight);
                setTopCircleGradientBlurRange(BLUR_RANGE_MULTIPLE_FACTOR);
                setTopCircleScaleX(1.0f);
                setTopCircleScaleY(0.7f);

                setBottomCircleCenterX(1.0f - faceCenterX / screenWidth);
                setBottomCircleCenterY(1.0f - (faceCenterY - faceDimondHeight / 2 - faceDimondHeight * 2.5f) / screenHeight);
                // Every term is negated relative to rotation 0, so the absolute value yields the
                // same 952.5-pixel radius as in the example.
                setBottomCircleNoBlurRange(Math.abs((faceCenterY - faceDimondHeight / 2 - faceDimondHeight * 2.5f) - (faceCenterY - faceDimondHeight / 2) - halfFaceHeight / 4) / screenHeight);
                setBottomCircleGradientBlurRange(BLUR_RANGE_MULTIPLE_FACTOR);
                setBottomCircleScaleX(1.0f);
                setBottomCircleScaleY(1.0f);
                break;
            // Three-quarter turn: output x is face y over screenHeight and output y is face x
            // mirrored against screenWidth, with the bottom offsets added after mirroring.
            case 270:
                setTopCircleCenterX((faceCenterY) / screenHeight);
                setTopCircleCenterY((screenWidth - faceCenterX) / screenWidth);
                setTopCircleNoBlurRange(blurRangeWidth / 2f / screenWidth);
                setTopCircleGradientBlurRange(BLUR_RANGE_MULTIPLE_FACTOR);
                setTopCircleScaleX(1.0f);
                setTopCircleScaleY(0.7f);

                setBottomCircleCenterX((faceCenterY) / screenHeight);
                setBottomCircleCenterY((screenWidth - faceCenterX + faceDimondHeight / 2 + faceDimondHeight * 2.5f) / screenWidth);
                setBottomCircleNoBlurRange(Math.abs((screenWidth - faceCenterX + faceDimondHeight / 2 + faceDimondHeight * 2.5f) - (screenWidth - faceCenterX + faceDimondHeight / 2) + halfFaceHeight / 4) / screenWidth);
                setBottomCircleGradientBlurRange(BLUR_RANGE_MULTIPLE_FACTOR);
                setBottomCircleScaleX(1.0f);
                setBottomCircleScaleY(1.0f);
                break;
        }

    }

    public boolean isEnableTest() {
        return mEnableTest;
    }

    public void setEnableTest(boolean enableTest) {
        this.mEnableTest = enableTest;
    }

    public int getOpacity() {
        return mOpacity;
    }

    public void setOpacity(int opacity) {
        this.mOpacity = opacity;
    }

    /**
     * Writes out the current fields without checking them. Floats are concatenated with Java's
     * default formatting, so 0.7f becomes 0.7 and values below 0.001 appear in exponent form.
     */
    @Override
    public PGFilterResItem buildResItem() {
        PGFilterResItem item = new PGFilterResItem();

        PGFilterCmd cmdPair = new PGFilterCmd();
        // The command is the effect name, a pipe-separated Effect clause, then semicolon-separated
        // key=value pairs whose values are comma-space lists; the third scale component is fixed
        // at 0.
        cmdPair.cmd = "TiltShiftCircle_SelfShots|Effect=CleanBokehGridCircle_SelfShots"
                + ";"

                + "tiltShiftCircle1Param"
                + "="
                + mTopCircleCenterX + ", " + mTopCircleCenterY + ", " + mTopCircleNoBlurRange + ", " + mTopCircleGradientBlurRange
                + ";"

                + "circle1Scale"
                + "="
                + mTopCircleScaleX + ", " + mTopCircleScaleY + ", 0"
                + ";"

                + "tiltShiftCircle2Param"
                + "="
                + mBottomCircleCenterX + ", " + mBottomCircleCenterY + ", " + mBottomCircleNoBlurRange + ", " + mBottomCircleGradientBlurRange
                + ";"

                + "circle2Scale"
                + "="
                + mBottomCircleScaleX + ", " + mBottomCircleScaleY + ", 0";
        // Appended only when opacity differs from 100, so the default produces no EffectOpacity
        // clause.
        if (100 != mOpacity) {
            cmdPair.cmd = cmdPair.cmd.concat("|EffectOpacity=" + mOpacity);

        }

        // The same command object is stored in both maps under key 0, so a later change to its cmd
        // shows in both.
        item.makeCmd.put(0, cmdPair);
        item.preCmd.put(0, cmdPair);

        // Each parameter repeats a value already in the command string, in the same text format,
        // keyed by name and tied to the TiltShiftCircle_SelfShots command.
        PGFilterParam param = new PGFilterParam();
        param.key = "tiltShiftCircle1Param";
        param.gpu_cmd = "TiltShiftCircle_SelfShots";
        param.value = mTopCircleCenterX + ", " + mTopCircleCenterY + ", "
                + mTopCircleNoBlurRange + ", " + mTopCircleGradientBlurRange;
        item.params.put(param.key, param);

        param = new PGFilterParam();
        param.key = "circle1Scale";
        param.gpu_cmd = "TiltShiftCircle_SelfShots";
        param.value = mTopCircleScaleX + ", " + mTopCircleScaleY + ", 0";
        item.params.put(param.key, param);

        param = new PGFilterParam();
        param.key = "tiltShiftCircle2Param";
        param.gpu_cmd = "TiltShiftCircle_SelfShots";
        param.value = mBottomCircleCenterX + ", " + mBottomCircleCenterY + ", "
                + mBottomCircleNoBlurRange + ", " + mBottomCircleGradientBlurRange;
        item.params.put(param.key, param);

        param = new PGFilterParam();
        param.key = "circle2Scale";
        param.gpu_cmd = "TiltShiftCircle_SelfShots";
        param.value = mBottomCircleScaleX + ", " + mBottomCircleScaleY + ", 0";
        item.params.put(param.key, param);

        param = new PGFilterParam();
        param.key = "maxBlur";
        param.gpu_cmd = "TiltShiftCircle_SelfShots";
        param.value = String.valueOf(mMaxBlur);
        item.params.put(param.key, param);

        // numRings, numSamples, lightGain and lightBias are constants and cannot be changed
        // through this class.
        param = new PGFilterParam();
        param.key = "numRings";
        param.gpu_cmd = "TiltShiftCircle_SelfShots";
        param.value = "8.0";
        item.params.put(param.key, param);

        param = new PGFilterParam();
        param.key = "numSamples";
        param.gpu_cmd = "TiltShiftCircle_SelfShots";
        param.value = "8.0";
        item.params.put(param.key, param);

        param = new PGFilterParam();
        param.key = "lightGain";
        param.gpu_cmd = "TiltShiftCircle_SelfShots";
        param.value = "1.2";
        item.params.put(param.key, param);

        param = new PGFilterParam();
        param.key = "lightBias";
        param.gpu_cmd = "TiltShiftCircle_SelfShots";
        param.value = "0";
        item.params.put(param.key, param);

        param = new PGFilterParam();
        param.key = "enableTest";
        param.gpu_cmd = "TiltShiftCircle_SelfShots";
        if(mEnableTest) {
            param.value = "1.0";
        } else {
            param.value = "0";
        }
        item.params.put(param.key, param);

        return item;
    }
}
