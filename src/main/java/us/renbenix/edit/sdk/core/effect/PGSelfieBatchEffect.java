/*
 * Builds the parameters for one GPU command, "SelfShotsAll", which applies vignette, skin
 * smoothing and whitening, and a two-circle tilt-shift blur in a single pass. The settings live in
 * three sub-effects that the constructor creates and this class owns. The public getters and
 * setters pass straight through to those sub-effects, while three flags and a skin benchmark array
 * are held here. setParams derives both blur circles from a face rectangle and the frame rotation,
 * then writes them into the tilt-shift sub-effect, so it must run before buildResItem for the
 * circles to follow the face. buildResItem reads every current value and renders each one as a
 * string under its parameter name.
 */
package us.renbenix.edit.sdk.core.effect;

import us.renbenix.resource.filter.model.PGFilterCmd;
import us.renbenix.resource.filter.model.PGFilterParam;
import us.renbenix.resource.filter.model.PGFilterResItem;

/**
 * 自拍批处理特效，包含特效:暗角，美白|美肌，三轴变焦
 */
public class PGSelfieBatchEffect extends PGAbsEffect {
    /**
     * Assigned directly as the gradient blur range of both circles in each of the four rotations
     * handled by setParams; nothing here multiplies it.
     */
    private static final float BLUR_RANGE_MULTIPLE_FACTOR = 0.15f;

    /**
     * These sub-effects are created once in the constructor and never reassigned, so the
     * pass-through accessors can rely on them being non-null. They hold the values that
     * buildResItem later reads.
     */
    private PGVignetteEffect mVignetteEffect;
    private PGFaceWhiteningEffect mFaceWhiteningEffect;
    private PGTiltShiftSelfieCircleEffect mTiltShiftCircleEffect;

    /**
     * Only the enableCircle value depends on this flag; buildResItem writes the circle geometry
     * whether or not it is set.
     */
    private boolean mEnableTiltShift;
    /**
     * When false, buildResItem sends 0 for all four vignette values but leaves the sub-effect's
     * own settings unchanged, so turning the flag back on sends them again.
     */
    private boolean mEnableVignette;
    private boolean mEnableTest;

    /**
     * The array is stored by reference without a copy. When it is non-null, buildResItem reads
     * indices 0 to 3, so it needs at least four entries or the build throws
     * ArrayIndexOutOfBoundsException.
     */
    private double[] mSkinBenchmark;

    /**
     * Sets the effect key to "C360_Selfie_Batch" and builds the three sub-effects that every
     * accessor below delegates to.
     */
    public PGSelfieBatchEffect() {
        mEffectKey = "C360_Selfie_Batch";
        mVignetteEffect = new PGVignetteEffect();
        mFaceWhiteningEffect = new PGFaceWhiteningEffect();
        mTiltShiftCircleEffect = new PGTiltShiftSelfieCircleEffect();
    }

    // 暗角参数
    public float getRange() {
        // Each vignette accessor reads or writes the vignette sub-effect directly; buildResItem
        // sends these values only while mEnableVignette is true.
        return mVignetteEffect.getRange();
    }

    public void setRange(float range) {
        mVignetteEffect.setRange(range);
    }

    public float getCenterStrong() {
        return mVignetteEffect.getCenterStrong();
    }

    public void setCenterStrong(float strong) {
        mVignetteEffect.setCenterStrong(strong);
    }

    public float getVignetteStrong() {
        return mVignetteEffect.getVignetteStrong();
    }

    public void setVignetteStrong(float strong) {
        mVignetteEffect.setVignetteStrong(strong);
    }

    public float getVignetteScale() {
        return mVignetteEffect.getVignetteScale();
    }

    public void setVignetteScale(float scale) {
        mVignetteEffect.setVignetteScale(scale);
    }

    // 三轴变焦参数头圈
    public float getTopCircleCenterX() {
        // The head and leg circle accessors pass through to the tilt-shift sub-effect. setParams
        // overwrites all twelve of them for rotations 0, 90, 180 and 270, so values set here last
        // only until the next such call.
        return mTiltShiftCircleEffect.getTopCircleCenterX();
    }

    public void setTopCircleCenterX(float topCircleCenterX) {
        mTiltShiftCircleEffect.setTopCircleCenterX(topCircleCenterX);
    }

    public float getTopCircleCenterY() {
        return mTiltShiftCircleEffect.getTopCircleCenterY();
    }

    public void setTopCircleCenterY(float topCircleCenterY) {
        mTiltShiftCircleEffect.setTopCircleCenterY(topCircleCenterY);
    }

    public float getTopCircleNoBlurRange() {
        return mTiltShiftCircleEffect.getTopCircleNoBlurRange();
    }

    public void setTopCircleNoBlurRange(float topCircleNoBlurRange) {
        mTiltShiftCircleEffect.setTopCircleNoBlurRange(topCircleNoBlurRange);
    }

    public float getTopCircleGradientBlurRange() {
        return mTiltShiftCircleEffect.getTopCircleGradientBlurRange();
    }

    public void setTopCircleGradientBlurRange(float topCircleGradientBlurRange) {
        mTiltShiftCircleEffect.setTopCircleGradientBlurRange(topCircleGradientBlurRange);
    }

    public float getTopCircleScaleX() {
        return mTiltShiftCircleEffect.getTopCircleScaleX();
    }

    public void setTopCircleScaleX(float topCircleScaleX) {
        mTiltShiftCircleEffect.setTopCircleScaleX(topCircleScaleX);
    }

    public float getTopCircleScaleY() {
        return mTiltShiftCircleEffect.getTopCircleScaleY();
    }

    public void setTopCircleScaleY(float topCircleScaleY) {
        mTiltShiftCircleEffect.setTopCircleScaleY(topCircleScaleY);
    }

    // 三轴变焦参数腿圈
    public float getBottomCircleCenterX() {
        return mTiltShiftCircleEffect.getBottomCircleCenterX();
    }

    public void setBottomCircleCenterX(float bottomCircleCenterX) {
        mTiltShiftCircleEffect.setBottomCircleCenterX(bottomCircleCenterX);
    }

    public float getBottomCircleCenterY() {
        return mTiltShiftCircleEffect.getBottomCircleCenterY();
    }

    public void setBottomCircleCenterY(float bottomCircleCenterY) {
        mTiltShiftCircleEffect.setBottomCircleCenterY(bottomCircleCenterY);
    }

    public float getBottomCircleNoBlurRange() {
        return mTiltShiftCircleEffect.getBottomCircleNoBlurRange();
    }

    public void setBottomCircleNoBlurRange(float bottomCircleNoBlurRange) {
        mTiltShiftCircleEffect.setBottomCircleNoBlurRange(bottomCircleNoBlurRange);
    }

    public float getBottomCircleGradientBlurRange() {
        return mTiltShiftCircleEffect.getBottomCircleGradientBlurRange();
    }

    public void setBottomCircleGradientBlurRange(float bottomCircleGradientBlurRange) {
        mTiltShiftCircleEffect.setBottomCircleGradientBlurRange(bottomCircleGradientBlurRange);
    }

    public float getBottomCircleScaleX() {
        return mTiltShiftCircleEffect.getBottomCircleScaleX();
    }

    public void setBottomCircleScaleX(float bottomCircleScaleX) {
        mTiltShiftCircleEffect.setBottomCircleScaleX(bottomCircleScaleX);
    }

    public float getBottomCircleScaleY() {
        return mTiltShiftCircleEffect.getBottomCircleScaleY();
    }

    public void setBottomCircleScaleY(float bottomCircleScaleY) {
        mTiltShiftCircleEffect.setBottomCircleScaleY(bottomCircleScaleY);
    }

    public float getMaxBlur() {
        // setParams never touches max blur, so the value set here is the one sent as maxBlur.
        return mTiltShiftCircleEffect.getMaxBlur();
    }

    public void setMaxBlur(float maxBlur) {
        mTiltShiftCircleEffect.setMaxBlur(maxBlur);
    }

    // 美肌参数
    public int getSkinLevel() {
        // The skin level becomes the output value at input 127 in the Curve0 string that
        // buildResItem builds.
        return mFaceWhiteningEffect.getSkinLevel();
    }

    public void setSkinLevel(int skinLevel) {
        mFaceWhiteningEffect.setSkinLevel(skinLevel);
    }

    public float getStrongLevel() {
        return mFaceWhiteningEffect.getStrongLevel();
    }

    public void setStrongLevel(float strongLevel) {
        mFaceWhiteningEffect.setStrongLevel(strongLevel);
    }

    // 美白参数
    public float getWhiteLevel() {
        return mFaceWhiteningEffect.getWhiteLevel();
    }

    public void setWhiteLevel(float whiteLevel) {
        mFaceWhiteningEffect.setWhiteLevel(whiteLevel);
    }

    public boolean isEnableTiltShift() {
        return mEnableTiltShift;
    }

    public void setEnableTiltShift(boolean enableTiltShift) {
        mEnableTiltShift = enableTiltShift;
    }

    public boolean isEnableVignette() {
        return mEnableVignette;
    }

    public void setEnableVignette(boolean enableVignette) {
        mEnableVignette = enableVignette;
    }

    public boolean isEnableTest() {
        return mEnableTest;
    }

    public void setEnableTest(boolean enableTest) {
        mEnableTest = enableTest;
    }

    /**
     * 获取人脸主色值
     *
     * @return double数组，未设置时为null
     */
    public double[] getSkinBenchmark() {
        return mSkinBenchmark;
    }

    /**
     * 设置人脸主色值，未设置时传给底层的值为 0, 0, 0, 0
     *
     * @param skinBenchmark 人脸主色值，使用前4个值
     */
    public void setSkinBenchmark(double[] skinBenchmark) {
        mSkinBenchmark = skinBenchmark;
    }

    /**
     * 更新三轴变焦的中心位置，依赖传入的人脸信息
     *
     * @param rectWidth   人脸宽度
     * @param rectHeight  人脸高度
     * @param rectCenterX 人脸围捕中心x方向位置
     * @param rectCenterY 人脸围捕中心y方向位置
     * @param srcWidth    图像宽度
     * @param srcHeight   图像高度
     * @param rotateDegree 旋转角度（0、90、180、270）
     * @param isMirrored  是否镜像
     */
    public void setParams(int rectWidth, int rectHeight, float rectCenterX, float rectCenterY,
                          int srcWidth, int srcHeight, int rotateDegree, boolean isMirrored) {
        float topCircleCenterX;
        float topCircleCenterY;
        float topCircleNoBlurRange;
        float topCircleGradientBlurRange;
        float topCircleScaleX;
        float topCircleScaleY;

        float bottomCircleCenterX;
        float bottomCircleCenterY;
        float bottomCircleNoBlurRange;
        float bottomCircleGradientBlurRange;
        float bottomCircleScaleX;
        float bottomCircleScaleY;

        // 像素坐标下的人脸边缘与背景圈中心
        float faceEdge;
        float bottomCenter;

        // In the 90 and 270 cases roundFactor scales face sizes by 10/7, and int arithmetic
        // truncates the product, e.g. (200/2)*10/7 = 142.
        int roundFactor = 7;
        int faceWidth = rectWidth;
        int faceHeight = rectHeight;

        int dx = (faceHeight / 2) * 7 / 8;

        // Converts the face centre into the circle frame by swapping axes: the rectangle's y
        // becomes cx, and its x, measured back from srcHeight, becomes cy. A centre (300, 400) in
        // a 1000x2000 frame gives cx = 400 and cy = 1700.
        float cx = rectCenterY;
        float cy = srcHeight - rectCenterX;
        // Mirrored input measures cx from the far edge instead, so the same centre with srcWidth
        // 1000 gives cx = 600.
        if (isMirrored) {
            cx = srcWidth - rectCenterY;
        }

        // Only these four rotations set anything; any other value falls to default and keeps the
        // previous circle settings. Results are divided by srcWidth or srcHeight in float, so a
        // zero size yields Infinity or NaN rather than an exception.
        switch (rotateDegree) {
            case 0:
                //背景圈
                if (isMirrored) {
                    // With faceHeight 200 (half 100), the leg circle centre lands at cx - 400 and
                    // the clear radius is |-300 - 25| = 325 pixels before normalising.
                    bottomCenter = cx + (faceHeight / 2) - faceHeight * 2.5f;
                    bottomCircleNoBlurRange = Math.abs(bottomCenter - (cx - (faceHeight / 2)) - (faceHeight / 2) / 4) / srcWidth;
                } else {
                    // Unmirrored, the same face puts the centre at cx + 600 with a clear radius of
                    // |500 + 25| = 525 pixels, i.e. 0.525 for srcWidth 1000. (faceHeight / 2) / 4
                    // is integer division, so odd heights lose their remainder.
                    bottomCenter = cx + (faceHeight / 2) + faceHeight * 2.5f;
                    bottomCircleNoBlurRange = Math.abs(bottomCenter - (cx + (faceHeight / 2)) + (faceHeight / 2) / 4) / srcWidth;
                }
                // In the 0 and 180 cases the leg circle moves only along x and keeps the face's y.
                bottomCircleCenterX = bottomCenter / srcWidth;
                bottomCircleCenterY = (cy) / srcHeight;
                bottomCircleGradientBlurRange = BLUR_RANGE_MULTIPLE_FACTOR;
                bottomCircleScaleX = 1.0f;
                bottomCircleScaleY = 1.0f;

                //顶圈
                topCircleCenterX = cx / srcWidth;
                topCircleCenterY = cy / srcHeight;
                // The head circle is centred on the face with a clear radius of half the face
                // width. A face 200 px wide with srcWidth 1000 gives 0.1; the 2f keeps the halving
                // in float.
                topCircleNoBlurRange = (faceWidth / 2f) / srcWidth;
                topCircleGradientBlurRange = BLUR_RANGE_MULTIPLE_FACTOR;
                // Here the head circle is squeezed to 0.7 along x, the axis the leg circle moves
                // on; the 90 and 270 cases squeeze y instead for the same reason.
                topCircleScaleX = 0.7f;
                topCircleScaleY = 1f;

                // All twelve values go through the public setters, which write straight into the
                // tilt-shift sub-effect.
                setTopCircleCenterX(topCircleCenterX);
                setTopCircleCenterY(topCircleCenterY);
                setTopCircleNoBlurRange(topCircleNoBlurRange);
                setTopCircleGradientBlurRange(topCircleGradientBlurRange);
                setTopCircleScaleX(topCircleScaleX);
                setTopCircleScaleY(topCircleScaleY);

                setBottomCircleCenterX(bottomCircleCenterX);
                setBottomCircleCenterY(bottomCircleCenterY);
                setBottomCircleNoBlurRange(bottomCircleNoBlurRange);
                setBottomCircleGradientBlurRange(bottomCircleGradientBlurRange);
                setBottomCircleScaleX(bottomCircleScaleX);
                setBottomCircleScaleY(bottomCircleScaleY);

                break;
            case 90:
                //背景圈
                faceEdge = cy - (faceWidth / 2) * 10 / roundFactor;
                bottomCenter = faceEdge - faceWidth * 2.5f * 10.0f / roundFactor;
                bottomCircleCenterX = cx / srcWidth;
                bottomCircleCenterY = bottomCenter / srcHeight;
                // With faceHeight 200 the inner term is 100/4*10/7 = 35 in ints, so the clear
                // radius is |-714.29 - 35| = 749.29 pixels, then divided by srcWidth.
                bottomCircleNoBlurRange = Math.abs(bottomCenter - faceEdge - (faceHeight / 2) / 4 * 10 / roundFactor) / srcWidth;
                bottomCircleGradientBlurRange = BLUR_RANGE_MULTIPLE_FACTOR;
                bottomCircleScaleX = 1.0f;
                bottomCircleScaleY = 1.0f;

                //顶圈
                topCircleCenterX = cx / srcWidth;
                topCircleCenterY = cy / srcHeight;
                // 不模糊区域为人脸区域的一半
                topCircleNoBlurRange = (faceWidth / 2f) / srcWidth;
                topCircleGradientBlurRange = BLUR_RANGE_MULTIPLE_FACTOR;
                topCircleScaleX = 1.0f;
                topCircleScaleY = 0.7f;

                setTopCircleCenterX(topCircleCenterX);
                setTopCircleCenterY(topCircleCenterY);
                setTopCircleNoBlurRange(topCircleNoBlurRange);
                setTopCircleGradientBlurRange(topCircleGradientBlurRange);
                setTopCircleScaleX(topCircleScaleX);
                setTopCircleScaleY(topCircleScaleY);

                setBottomCircleCenterX(bottomCircleCenterX);
                setBottomCircleCenterY(bottomCircleCenterY);
                setBottomCircleNoBlurRange(bottomCircleNoBlurRange);
                setBottomCircleGradientBlurRange(bottomCircleGradientBlurRange);
                setBottomCircleScaleX(bottomCircleScaleX);
                setBottomCircleScaleY(bottomCircleScaleY);
                break;
            case 180:
                //背景圈
                if (isMirrored) {
                    // For faceHeight 200, mirrored input puts the centre at cx + 400 with a clear
                    // radius of |300 + 25| = 325 pixels. Unmirrored input gives cx - 400 with
                    // |-300 - 25| = 325, so both directions share the same radius in this case.
                    bottomCenter = cx - (faceHeight / 2) + faceHeight * 2.5f;
                    bottomCircleNoBlurRange = Math.abs(bottomCenter - (cx + (faceHeight / 2)) + (faceHeight / 2) / 4) / srcWidth;
                } else {
                    bottomCenter = cx + (faceHeight / 2) - faceHeight * 2.5f;
                    bottomCircleNoBlurRange = Math.abs(bottomCenter - (cx - (faceHeight / 2)) - (faceHeight / 2) / 4) / srcWidth;
                }
                bottomCircleCenterX = bottomCenter / srcWidth;
                bottomCircleCenterY = (cy) / srcHeight;
                bottomCircleGradientBlurRange = BLUR_RANGE_MULTIPLE_FACTOR;
                bottomCircleScaleX = 1.0f;
                bottomCircleScaleY = 1.0f;

                //顶圈
                topCircleCenterX = cx / srcWidth;
                topCircleCenterY = cy / srcHeight;
                topCircleNoBlurRange = (faceWidth / 2f) / srcWidth;
                topCircleGradientBlurRange = BLUR_RANGE_MULTIPLE_FACTOR;
                topCircleScaleX = 0.7f;
                topCircleScaleY = 1f;

                setTopCircleCenterX(topCircleCenterX);
                setTopCircleCenterY(topCircleCenterY);
                setTopCircleNoBlurRange(topCircleNoBlurRange);
                setTopCircleGradientBlurRange(topCircleGradientBlurRange);
                setTopCircleScaleX(topCircleScaleX);
                setTopCircleScaleY(topCircleScaleY);

                setBottomCircleCenterX(bottomCircleCenterX);
                setBottomCircleCenterY(bottomCircleCenterY);
                setBottomCircleNoBlurRange(bottomCircleNoBlurRange);
                setBottomCircleGradientBlurRange(bottomCircleGradientBlurRange);
                setBottomCircleScaleX(bottomCircleScaleX);
                setBottomCircleScaleY(bottomCircleScaleY);
                break;
            case 270:
                //背景圈
                faceEdge = (faceWidth / 2) * 10 / roundFactor + cy;
                bottomCenter = faceWidth * 2.5f * 10.0f / roundFactor + faceEdge;
                bottomCircleCenterX = cx / srcWidth;
                bottomCircleCenterY = bottomCenter / srcHeight;
                bottomCircleNoBlurRange = Math.abs(bottomCenter - faceEdge + (faceHeight / 2) / 4 * 10 / roundFactor) / srcWidth;
                bottomCircleGradientBlurRange = BLUR_RANGE_MULTIPLE_FACTOR;
                bottomCircleScaleX = 1.0f;
                bottomCircleScaleY = 1.0f;

                //顶圈
                topCircleCenterX = cx / srcWidth;
                topCircleCenterY = cy / srcHeight;
                // 不模糊区域为人脸区域的一半
                topCircleNoBlurRange = (faceWidth / 2f) / srcWidth;
                topCircleGradientBlurRange = BLUR_RANGE_MULTIPLE_FACTOR;
                topCircleScaleX = 1.0f;
                topCircleScaleY = 0.7f;

                setTopCircleCenterX(topCircleCenterX);
                setTopCircleCenterY(topCircleCenterY);
                setTopCircleNoBlurRange(topCircleNoBlurRange);
                setTopCircleGradientBlurRange(topCircleGradientBlurRange);
                setTopCircleScaleX(topCircleScaleX);
                setTopCircleScaleY(topCircleScaleY);

                setBottomCircleCenterX(bottomCircleCenterX);
                setBottomCircleCenterY(bottomCircleCenterY);
                setBottomCircleNoBlurRange(bottomCircleNoBlurRange);
                setBottomCircleGradientBlurRange(bottomCircleGradientBlurRange);
                setBottomCircleScaleX(bottomCircleScaleX);
                setBottomCircleScaleY(bottomCircleScaleY);
                break;
            default:
                break;
        }
    }

    @Override
    public PGFilterResItem buildResItem() {
        // Every parameter below is tagged with gpu_cmd "SelfShotsAll" to match this command and is
        // stored under its own key.
        PGFilterResItem resItem = new PGFilterResItem();
        PGFilterCmd cmd = new PGFilterCmd();
        cmd.cmd = "SelfShotsAll";
        // The same PGFilterCmd instance goes into both makeCmd and preCmd at index 0, so a change
        // made to it through either one shows in the other.
        resItem.makeCmd.put(0, cmd);
        resItem.preCmd.put(0, cmd);

        //暗角
        PGFilterParam model = new PGFilterParam();
        model.key = "vignetteRange";
        model.gpu_cmd = "SelfShotsAll";
        // String.valueOf(0) yields "0", so a disabled vignette sends "0" for range, both strengths
        // and scale alike.
        model.value = mEnableVignette ? String.valueOf(mVignetteEffect.getRange())
                : String.valueOf(0);
        resItem.params.put(model.key, model);

        model = new PGFilterParam();
        model.key = "vignetteStrong";
        model.gpu_cmd = "SelfShotsAll";
        model.value = mEnableVignette ? String.valueOf(mVignetteEffect.getVignetteStrong())
                : String.valueOf(0);
        resItem.params.put(model.key, model);

        model = new PGFilterParam();
        model.key = "centerStrong";
        model.gpu_cmd = "SelfShotsAll";
        model.value = mEnableVignette ? String.valueOf(mVignetteEffect.getCenterStrong())
                : String.valueOf(0);
        resItem.params.put(model.key, model);

        model = new PGFilterParam();
        model.key = "vignetteScale";
        model.gpu_cmd = "SelfShotsAll";
        model.value = mEnableVignette ? String.valueOf(mVignetteEffect.getVignetteScale())
                : String.valueOf(0);
        resItem.params.put(model.key, model);

        //三轴变焦参数，头圈
        model = new PGFilterParam();
        model.key = "tiltShiftCircle1Param";
        model.gpu_cmd = "SelfShotsAll";
        // Packed as "centerX, centerY, noBlurRange, gradientRange". It is sent even when
        // tilt-shift is off, because only enableCircle reflects that flag.
        model.value = String.valueOf(mTiltShiftCircleEffect.getTopCircleCenterX()) + ", "
                + String.valueOf(mTiltShiftCircleEffect.getTopCircleCenterY()) + ", "
                + String.valueOf(mTiltShiftCircleEffect.getTopCircleNoBlurRange()) + ", "
                + String.valueOf(mTiltShiftCircleEffect.getTopCircleGradientBlurRange());
        resItem.params.put(model.key, model);

        model = new PGFilterParam();
        model.key = "circle1Scale";
        model.gpu_cmd = "SelfShotsAll";
        // Scale is sent as a triple with a fixed third component of 0, e.g. "0.7, 1.0, 0" after a
        // rotation-0 setParams.
        model.value = String.valueOf(mTiltShiftCircleEffect.getTopCircleScaleX()) + ", "
                + String.valueOf(mTiltShiftCircleEffect.getTopCircleScaleY()) + ", 0";
        resItem.params.put(model.key, model);

        //三轴变焦参数，腿圈
        model = new PGFilterParam();
        model.key = "tiltShiftCircle2Param";
        model.gpu_cmd = "SelfShotsAll";
        // Uses the same four-value layout as the head circle, filled from the bottom-circle
        // values.
        model.value = String.valueOf(mTiltShiftCircleEffect.getBottomCircleCenterX()) + ", "
                + String.valueOf(mTiltShiftCircleEffect.getBottomCircleCenterY()) + ", "
                + String.valueOf(mTiltShiftCircleEffect.getBottomCircleNoBlurRange()) + ", "
                + String.valueOf(mTiltShiftCircleEffect.getBottomCircleGradientBlurRange());
        resItem.params.put(model.key, model);

        model = new PGFilterParam();
        model.key = "circle2Scale";
        model.gpu_cmd = "SelfShotsAll";
        model.value = String.valueOf(mTiltShiftCircleEffect.getBottomCircleScaleX()) + ", "
                + String.valueOf(mTiltShiftCircleEffect.getBottomCircleScaleY()) + ", 0";
        resItem.params.put(model.key, model);

        //最大模糊量
        model = new PGFilterParam();
        model.key = "maxBlur";
        model.gpu_cmd = "SelfShotsAll";
        model.value = String.valueOf(mTiltShiftCircleEffect.getMaxBlur());
        resItem.params.put(model.key, model);

        //美肌
        model = new PGFilterParam();
        model.key = "Curve0";
        model.gpu_cmd = "SelfShotsAll";
        // Example: skin level 60 gives "<A>10=0, 127=60</A>". The level is appended as an int with
        // no range check here.
        model.value = "<A>10=0, 127=" + mFaceWhiteningEffect.getSkinLevel() + "</A>";
        resItem.params.put(model.key, model);

        //美白
        model = new PGFilterParam();
        model.key = "whiteLevel";
        model.gpu_cmd = "SelfShotsAll";
        model.value = String.valueOf(mFaceWhiteningEffect.getWhiteLevel());
        resItem.params.put(model.key, model);

        //强制美肌
        model = new PGFilterParam();
        model.key = "enableSkinSoft";
        model.gpu_cmd = "SelfShotsAll";
        // Always "1.0", independent of any flag or level in this class.
        model.value = "1.0";
        resItem.params.put(model.key, model);

        //三轴变焦开关
        model = new PGFilterParam();
        model.key = "enableCircle";
        model.gpu_cmd = "SelfShotsAll";
        // The on value is the string "1.0", while off is "0" from String.valueOf(int).
        model.value = mEnableTiltShift ? String.valueOf("1.0")
                : String.valueOf(0);
        resItem.params.put(model.key, model);

        //测试开关
        model = new PGFilterParam();
        model.key = "enableTest";
        model.gpu_cmd = "SelfShotsAll";
        model.value = mEnableTest ? String.valueOf("1.0")
                : String.valueOf(0);
        resItem.params.put(model.key, model);

        // 默认的高斯金字塔参数
        model = new PGFilterParam();
        model.key = "guassFrame";
        model.gpu_cmd = "SelfShotsAll";
        // A fixed string with pyramid level 2, stand length 400 and stand amount 25; nothing in
        // this class changes it.
        model.value = String.valueOf("<PyramidLevel>2</PyramidLevel><StandLength>400</StandLength><StandAmount>25</StandAmount>");
        resItem.params.put(model.key, model);

        //人脸肤色参数
        model = new PGFilterParam();
        model.key = "skinBenchmark";
        model.gpu_cmd = "SelfShotsAll";
        // Only the first four entries are read; any further entries are ignored.
        if (mSkinBenchmark != null) {
            model.value = String.valueOf(mSkinBenchmark[0]) + ", "
                    + String.valueOf(mSkinBenchmark[1]) + ", "
                    + String.valueOf(mSkinBenchmark[2]) + ", "
                    + String.valueOf(mSkinBenchmark[3]);
        } else {
            model.value = "0, 0, 0, 0";
        }
        resItem.params.put(model.key, model);
        // Each call builds a new item, so setter changes made afterwards need another buildResItem
        // before they are sent.
        return resItem;
    }
}
