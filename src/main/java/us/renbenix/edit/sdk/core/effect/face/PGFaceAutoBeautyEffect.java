/*
 * Collects face-beautification settings in public fields and, on each buildResItem call, turns
 * them into a filter resource item whose pre step and make step both run the CPUSkinSoften
 * command. Every setting becomes one PGFilterParam tagged with that command and filed in
 * item.params under its PARAM_KEY constant. Values are rendered as text: numbers through
 * String.valueOf, booleans as "1" or "0", the face rectangle as its four edges, and each landmark
 * list as its points joined by commas. Callers assign the fields first and then call buildResItem.
 * Every value is copied into a string, so later field changes do not alter an item already built.
 */
package us.renbenix.edit.sdk.core.effect.face;

import android.graphics.Rect;

import java.util.List;

import us.renbenix.androidsdk.PGFaceMakeUp;
import us.renbenix.edit.sdk.core.effect.PGAbsEffect;
import us.renbenix.resource.filter.model.PGFilterCmd;
import us.renbenix.resource.filter.model.PGFilterParam;
import us.renbenix.resource.filter.model.PGFilterResItem;

public class PGFaceAutoBeautyEffect extends PGAbsEffect {

    /**
     * Each constant is the parameter name stored with the CPUSkinSoften command, so renaming one
     * changes the name that command receives; note the capitalised SoftenStrength, PictureWidth
     * and PictureHeight.
     */
    public static final String PARAM_KEY_OPTIONS = "options";
    public static final String PARAM_KEY_BIG_EYE_STRENGTH = "bigEyeStrength";
    public static final String PARAM_KEY_EYE_BAG_STRENGTH = "eyeBagStrength";
    public static final String PARAM_KEY_SPARK_EYE_STRENGTH = "sparkEyeStrength";
    public static final String PARAM_KEY_IS_AUTO_CLEAN_ACNE = "isAutoCleanAcne";
    public static final String PARAM_KEY_LIGHT_STRENGTH = "lightStrength";
    public static final String PARAM_KEY_SOFTEN_STRENGTH_LEVEL = "SoftenStrength";
    public static final String PARAM_KEY_FLW_STRENGTH = "flwStrength";
    public static final String PARAM_KEY_FACE_UP_STRENGTH = "faceUpStrength";
    public static final String PARAM_KEY_FACE_DOWN_STRENGTH = "faceDownStrength";
    public static final String PARAM_KEY_PICTURE_WIDTH = "PictureWidth";
    public static final String PARAM_KEY_PICTURE_HEIGHT = "PictureHeight";
    public static final String PARAM_KEY_FACE_AREA = "faceArea";
    public static final String PARAM_KEY_FACE_LEFT_EYE_POINTS = "faceLeftEyePoints";
    public static final String PARAM_KEY_FACE_RIGHT_EYE_POINTS = "faceRightEyePoints";
    public static final String PARAM_KEY_FACE_MOUTH_POINTS = "faceMouthPoints";
    public static final String PARAM_KEY_SAVE_MIDDLE_RESULT = "saveMiddleResult";
    public static final String PARAM_KEY_IS_INIT = "isInit";
    public static final String PARAM_KEY_IS_DESTROY = "isDestroy";

    /**
     * Sent as the decimal text of the int under "options", so 5 becomes "5".
     */
    public int mOptions;
    /**
     * The float strengths (big eye, light, face up, face down) go through String.valueOf, so 0.5f
     * becomes "0.5" and 1f becomes "1.0".
     */
    public float bigEyeStrength;
    public int eyeBagStrength;
    public int sparkEyeStrength;
    public boolean autoCleanAcne;
    public float lightStrength;
    public int flwStrength;
    public float faceUpStrength;
    public float faceDownStrength;
    public int mSoftenStrength;
    public int mPictureWidth;
    public int mPictureHeight;
    /**
     * Written as a decimal int under saveMiddleResult; it starts at zero, so "0" is sent unless a
     * caller sets it.
     */
    public int saveMiddleResult;
    /**
     * Must be non-null before buildResItem, which reads its four edges directly to form the
     * faceArea value.
     */
    public Rect mFaceArea;
    /**
     * The three landmark lists may stay null; buildResItem then writes an empty value for that key
     * rather than leaving the key out.
     */
    public List<PGFaceMakeUp.PGMakeUpPoint> mLeftEyePointList;
    public List<PGFaceMakeUp.PGMakeUpPoint> mRightEyePointList;
    public List<PGFaceMakeUp.PGMakeUpPoint> mMouthPointList;
    /**
     * Both flags start true, so an untouched instance sends isInit and isDestroy as "1".
     */
    public boolean isInit = true;
    public boolean isDestroy = true;


    /**
     * Only the inherited effect key is set here; every beauty setting keeps its field default
     * until the caller assigns it.
     */
    public PGFaceAutoBeautyEffect() {
        mEffectKey = "C360_Face_Auto_Beauty";
    }

    @Override
    public PGFilterResItem buildResItem() {
        // The item key, both command slots and every param's gpu_cmd below all use the same
        // CPUSkinSoften name.
        PGFilterResItem item = new PGFilterResItem();
        item.key = "CPUSkinSoften";
        PGFilterCmd preCmd = new PGFilterCmd();
        preCmd.cmd = "CPUSkinSoften";
        // Index 0 is the only slot filled in preCmd and makeCmd, so the item carries one pre step
        // and one make step.
        item.preCmd.put(0, preCmd);

        PGFilterCmd makeUpCmd = new PGFilterCmd();
        makeUpCmd.cmd = "CPUSkinSoften";
        item.makeCmd.put(0, makeUpCmd);

        PGFilterParam saveMiddleResultParam = new PGFilterParam();
        saveMiddleResultParam.gpu_cmd = "CPUSkinSoften";
        saveMiddleResultParam.key = PARAM_KEY_SAVE_MIDDLE_RESULT;
        saveMiddleResultParam.value = String.valueOf(saveMiddleResult);
        item.params.put(saveMiddleResultParam.key, saveMiddleResultParam);

        PGFilterParam isInitParam = new PGFilterParam();
        isInitParam.gpu_cmd = "CPUSkinSoften";
        isInitParam.key = PARAM_KEY_IS_INIT;
        // Booleans are sent as "1" for true and "0" for false rather than "true" or "false";
        // isDestroy and autoCleanAcne use the same encoding.
        isInitParam.value = isInit ? "1" : "0";
        item.params.put(isInitParam.key, isInitParam);

        PGFilterParam isDestroyParam = new PGFilterParam();
        isDestroyParam.gpu_cmd = "CPUSkinSoften";
        isDestroyParam.key = PARAM_KEY_IS_DESTROY;
        isDestroyParam.value = isDestroy ? "1" : "0";
        item.params.put(isDestroyParam.key, isDestroyParam);

        PGFilterParam bigEyeParam = new PGFilterParam();
        bigEyeParam.gpu_cmd = "CPUSkinSoften";
        bigEyeParam.key = PARAM_KEY_BIG_EYE_STRENGTH;
        bigEyeParam.value = String.valueOf(bigEyeStrength);
        item.params.put(bigEyeParam.key, bigEyeParam);

        PGFilterParam eyeBagParam = new PGFilterParam();
        eyeBagParam.gpu_cmd = "CPUSkinSoften";
        eyeBagParam.key = PARAM_KEY_EYE_BAG_STRENGTH;
        eyeBagParam.value = String.valueOf(eyeBagStrength);
        item.params.put(eyeBagParam.key, eyeBagParam);

        PGFilterParam sparkParam = new PGFilterParam();
        sparkParam.gpu_cmd = "CPUSkinSoften";
        sparkParam.key = PARAM_KEY_SPARK_EYE_STRENGTH;
        sparkParam.value = String.valueOf(sparkEyeStrength);
        item.params.put(sparkParam.key, sparkParam);

        PGFilterParam autoCleanAcneParam = new PGFilterParam();
        autoCleanAcneParam.gpu_cmd = "CPUSkinSoften";
        autoCleanAcneParam.key = PARAM_KEY_IS_AUTO_CLEAN_ACNE;
        autoCleanAcneParam.value = autoCleanAcne ? "1" : "0";
        item.params.put(autoCleanAcneParam.key, autoCleanAcneParam);


        PGFilterParam lightParam = new PGFilterParam();
        lightParam.gpu_cmd = "CPUSkinSoften";
        lightParam.key = PARAM_KEY_LIGHT_STRENGTH;
        lightParam.value = String.valueOf(lightStrength);
        item.params.put(lightParam.key, lightParam);

        PGFilterParam flwParam = new PGFilterParam();
        flwParam.gpu_cmd = "CPUSkinSoften";
        flwParam.key = PARAM_KEY_FLW_STRENGTH;
        flwParam.value = String.valueOf(flwStrength);
        item.params.put(flwParam.key, flwParam);

        PGFilterParam faceUpParam = new PGFilterParam();
        faceUpParam.gpu_cmd = "CPUSkinSoften";
        faceUpParam.key = PARAM_KEY_FACE_UP_STRENGTH;
        faceUpParam.value = String.valueOf(faceUpStrength);
        item.params.put(faceUpParam.key, faceUpParam);

        PGFilterParam faceDownParam = new PGFilterParam();
        faceDownParam.gpu_cmd = "CPUSkinSoften";
        faceDownParam.key = PARAM_KEY_FACE_DOWN_STRENGTH;
        faceDownParam.value = String.valueOf(faceDownStrength);
        item.params.put(faceDownParam.key, faceDownParam);

        PGFilterParam softenParam = new PGFilterParam();
        softenParam.gpu_cmd = "CPUSkinSoften";
        softenParam.key = PARAM_KEY_SOFTEN_STRENGTH_LEVEL;
        softenParam.value = String.valueOf(mSoftenStrength);
        item.params.put(softenParam.key, softenParam);

        PGFilterParam optionsParam = new PGFilterParam();
        optionsParam.gpu_cmd = "CPUSkinSoften";
        optionsParam.key = PARAM_KEY_OPTIONS;
        optionsParam.value = String.valueOf(mOptions);
        item.params.put(optionsParam.key, optionsParam);

        PGFilterParam pictureWidthParam = new PGFilterParam();
        pictureWidthParam.gpu_cmd = "CPUSkinSoften";
        pictureWidthParam.key = PARAM_KEY_PICTURE_WIDTH;
        // Picture size goes out as two separate int params, and both are zero unless the caller
        // fills them in.
        pictureWidthParam.value = String.valueOf(mPictureWidth);
        item.params.put(pictureWidthParam.key, pictureWidthParam);

        PGFilterParam pictureheightParam = new PGFilterParam();
        pictureheightParam.gpu_cmd = "CPUSkinSoften";
        pictureheightParam.key = PARAM_KEY_PICTURE_HEIGHT;
        pictureheightParam.value = String.valueOf(mPictureHeight);
        item.params.put(pictureheightParam.key, pictureheightParam);

        PGFilterParam faceAreaParam = new PGFilterParam();
        faceAreaParam.gpu_cmd = "CPUSkinSoften";
        faceAreaParam.key = PARAM_KEY_FACE_AREA;
        // Edges are joined with a comma and a space in left, top, right, bottom order, so Rect(10,
        // 20, 110, 220) gives "10, 20, 110, 220"; this separator differs from the bare comma used
        // for the point lists below.
        faceAreaParam.value = mFaceArea.left + ", " + mFaceArea.top + ", " + mFaceArea.right + ", " + mFaceArea.bottom;
        item.params.put(faceAreaParam.key, faceAreaParam);

        PGFilterParam leftEyePointParam = new PGFilterParam();
        leftEyePointParam.gpu_cmd = "CPUSkinSoften";
        leftEyePointParam.key = PARAM_KEY_FACE_LEFT_EYE_POINTS;
        // A null list yields an empty string; otherwise each point's toString is appended,
        // followed by a comma.
        if (mLeftEyePointList != null) {
            StringBuilder leftEyeSb = new StringBuilder();
            for (PGFaceMakeUp.PGMakeUpPoint point : mLeftEyePointList) {
                leftEyeSb.append(point.toString()).append(",");
            }
            // Drops the trailing comma, so points a, b, c give "a,b,c"; the length check stops an
            // empty list from calling deleteCharAt(-1), which would throw, and leaves the value
            // empty.
            if (leftEyeSb.length() > 0) leftEyeSb.deleteCharAt(leftEyeSb.length() - 1);
            leftEyePointParam.value = leftEyeSb.toString();
        } else {
            leftEyePointParam.value = "";
        }
        item.params.put(leftEyePointParam.key, leftEyePointParam);

        PGFilterParam rightEyePointParam = new PGFilterParam();
        rightEyePointParam.gpu_cmd = "CPUSkinSoften";
        rightEyePointParam.key = PARAM_KEY_FACE_RIGHT_EYE_POINTS;
        // Built the same way as the left-eye value: comma-joined point strings, or empty when the
        // list is null or empty.
        if (mRightEyePointList != null) {
            StringBuilder rightEyeSb = new StringBuilder();
            for (PGFaceMakeUp.PGMakeUpPoint point : mRightEyePointList) {
                rightEyeSb.append(point.toString()).append(",");
            }
            if (rightEyeSb.length() > 0) rightEyeSb.deleteCharAt(rightEyeSb.length() - 1);
            rightEyePointParam.value = rightEyeSb.toString();
        } else {
            rightEyePointParam.value = "";
        }

        item.params.put(rightEyePointParam.key, rightEyePointParam);

        item.params.put(rightEyePointParam.key, rightEyePointParam);

        PGFilterParam mouthPointParam = new PGFilterParam();
        mouthPointParam.gpu_cmd = "CPUSkinSoften";
        mouthPointParam.key = PARAM_KEY_FACE_MOUTH_POINTS;
        // The mouth landmarks use the same encoding, and each of the three lists is handled on its
        // own, so any one can be empty while the others are filled.
        if (mMouthPointList != null) {
            StringBuilder mouthPointSb = new StringBuilder();
            for (PGFaceMakeUp.PGMakeUpPoint point : mMouthPointList) {
                mouthPointSb.append(point.toString()).append(",");
            }
            if (mouthPointSb.length() > 0) mouthPointSb.deleteCharAt(mouthPointSb.length() - 1);
            mouthPointParam.value = mouthPointSb.toString();
        } else {
            mouthPointParam.value = "";
        }

        item.params.put(mouthPointParam.key, mouthPointParam);


        // A fresh item is built on every call; nothing is cached on the effect.
        return item;
    }
}
