/*
 * Holds face-retouching settings behind plain getters and setters with no validation: strengths,
 * face landmarks, an acne point, nose texture paths and pupil parameters. buildResItem returns
 * null, so this effect builds no filter item itself, and its values are reached only through the
 * accessors. Strengths start at zero. The face area, landmark lists, acne point, paths and pupil
 * parameters start null. The nose point list starts with six fixed points built in the
 * constructor.
 */
package us.renbenix.edit.sdk.core.effect.face;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

import us.renbenix.androidsdk.PGFaceMakeUp;
import us.renbenix.edit.sdk.core.effect.PGAbsEffect;
import us.renbenix.resource.filter.model.PGFilterResItem;

public class PGFaceEffect extends PGAbsEffect {

    /**
     * These key strings are identical to the ones PGFaceAutoBeautyEffect writes, with acnePoint
     * added.
     */
    public static final String PARAM_KEY_BIG_EYE_STRENGTH = "bigEyeStrength";
    public static final String PARAM_KEY_FLW_STRENGTH = "flwStrength";
    public static final String PARAM_KEY_EYE_BAG_STRENGTH = "eyeBagStrength";
    public static final String PARAM_KEY_FACE_UP_STRENGTH = "faceUpStrength";
    public static final String PARAM_KEY_FACE_DOWN_STRENGTH = "faceDownStrength";
    public static final String PARAM_KEY_PICTURE_WIDTH = "PictureWidth";
    public static final String PARAM_KEY_PICTURE_HEIGHT = "PictureHeight";
    public static final String PARAM_KEY_FACE_AREA = "faceArea";
    public static final String PARAM_KEY_FACE_LEFT_EYE_POINTS = "faceLeftEyePoints";
    public static final String PARAM_KEY_FACE_RIGHT_EYE_POINTS = "faceRightEyePoints";
    public static final String PARAM_KEY_FACE_MOUTH_POINTS = "faceMouthPoints";
    public static final String PARAM_KEY_SAVE_MIDDLE_RESULT = "saveMiddleResult";
    public static final String PARAM_KEY_OPTIONS = "options";
    public static final String PARAM_KEY_IS_INIT = "isInit";
    public static final String PARAM_KEY_IS_DESTROY = "isDestroy";
    public static final String PARAM_KEY_SOFTEN_STRENGTH_LEVEL = "SoftenStrength";
    public static final String PARAM_KEY_ACNE_POINT = "acnePoint";

    /**
     * All strengths default to zero; bigEyeStrength and the two nose strengths are floats, and the
     * rest are ints.
     */
    private float bigEyeStrength = 0;
    private int eyeBagStrength = 0;
    private int thinFaceUpStrength = 0;
    private int thinFaceDownStrength = 0;
    private int sparkingEyeStrength = 0;
    private int skinSoftenStrength = 0;
    private float noseShadowStrength = 0;
    private float noseLightStrength = 0;
    private Rect faceArea;
    private List<PGFaceMakeUp.PGMakeUpPoint> leftEyePointList;
    private List<PGFaceMakeUp.PGMakeUpPoint> rightEyePointList;
    private List<PGFaceMakeUp.PGMakeUpPoint> mouthPointList;
    /**
     * Uses the point type nested in PGFaceCleanAcneEffect and stays null until setAcnePoint is
     * called.
     */
    private PGFaceCleanAcneEffect.PGFaceAcnePoint acnePoint;
    /**
     * Both flags start true and change only through setIsInit and setIsDestroy.
     */
    private boolean isInit = true;
    private boolean isDestroy = true;
    private String noseLightTexturePath;
    private String noseShadowTexturePath;
    private PupilParams pupilParams;
    /**
     * Created up front so the constructor can fill it; setNoseShadowPointList replaces it as a
     * whole.
     */
    private List<PGFaceMakeUp.PGMakeUpPoint> nosePointList = new ArrayList<PGFaceMakeUp.PGMakeUpPoint>();

    /**
     * Fills the nose list with six points: the four corners of the box from x 146 to 270 and y 208
     * to 292, then the midpoints of its top and bottom edges (208 is halfway between 146 and 270).
     * The order of the adds is the order callers see in getNosePointList.
     */
    public PGFaceEffect() {
        PGFaceMakeUp.PGMakeUpPoint point50 = new PGFaceMakeUp.PGMakeUpPoint();
        point50.setXY(146, 208);

        nosePointList.add(point50);

        PGFaceMakeUp.PGMakeUpPoint point51 = new PGFaceMakeUp.PGMakeUpPoint();
        point51.setXY(270, 208);
        nosePointList.add(point51);

        PGFaceMakeUp.PGMakeUpPoint point52 = new PGFaceMakeUp.PGMakeUpPoint();
        point52.setXY(146, 292);
        nosePointList.add(point52);

        PGFaceMakeUp.PGMakeUpPoint point53 = new PGFaceMakeUp.PGMakeUpPoint();
        point53.setXY(270, 292);
        nosePointList.add(point53);

        PGFaceMakeUp.PGMakeUpPoint point54 = new PGFaceMakeUp.PGMakeUpPoint();
        point54.setXY(208, 208);
        nosePointList.add(point54);

        PGFaceMakeUp.PGMakeUpPoint point55 = new PGFaceMakeUp.PGMakeUpPoint();
        point55.setXY(208, 292);
        nosePointList.add(point55);
    }

    public int getSkinSoftenStrength() {
        return skinSoftenStrength;
    }

    public void setSkinSoftenStrength(int skinSoftenStrength) {
        this.skinSoftenStrength = skinSoftenStrength;
    }

    public int getSparkingEyeStrength() {
        return sparkingEyeStrength;
    }

    public void setSparkingEyeStrength(int sparkingEyeStrength) {
        this.sparkingEyeStrength = sparkingEyeStrength;
    }

    public int getThinFaceDownStrength() {
        return thinFaceDownStrength;
    }

    public void setThinFaceDownStrength(int thinFaceDownStrength) {
        this.thinFaceDownStrength = thinFaceDownStrength;
    }

    public int getThinFaceUpStrength() {
        return thinFaceUpStrength;
    }

    public void setThinFaceUpStrength(int thinFaceUpStrength) {
        this.thinFaceUpStrength = thinFaceUpStrength;
    }

    public int getEyeBagStrength() {
        return eyeBagStrength;
    }

    public void setEyeBagStrength(int eyeBagStrength) {
        this.eyeBagStrength = eyeBagStrength;
    }

    public float getBigEyeStrength() {
        return bigEyeStrength;
    }

    public void setBigEyeStrength(float bigEyeStrength) {
        this.bigEyeStrength = bigEyeStrength;
    }

    public Rect getFaceArea() {
        return faceArea;
    }

    /**
     * Stores the Rect reference itself, so later edits the caller makes to that Rect show through
     * getFaceArea.
     */
    public void setFaceArea(Rect faceArea) {
        this.faceArea = faceArea;
    }

    public List<PGFaceMakeUp.PGMakeUpPoint> getMouthPointList() {
        return mouthPointList;
    }

    /**
     * The landmark setters keep the caller's list object; a null list is accepted and returned as
     * is.
     */
    public void setMouthPointList(List<PGFaceMakeUp.PGMakeUpPoint> mouthPointList) {
        this.mouthPointList = mouthPointList;
    }

    public List<PGFaceMakeUp.PGMakeUpPoint> getRightEyePointList() {
        return rightEyePointList;
    }

    public void setRightEyePointList(List<PGFaceMakeUp.PGMakeUpPoint> rightEyePointList) {
        this.rightEyePointList = rightEyePointList;
    }

    public List<PGFaceMakeUp.PGMakeUpPoint> getLeftEyePointList() {
        return leftEyePointList;
    }

    public void setLeftEyePointList(List<PGFaceMakeUp.PGMakeUpPoint> leftEyePointList) {
        this.leftEyePointList = leftEyePointList;
    }

    public boolean isInit() {
        return isInit;
    }

    public void setIsInit(boolean isInit) {
        this.isInit = isInit;
    }

    public boolean isDestroy() {
        return isDestroy;
    }

    public void setIsDestroy(boolean isDestroy) {
        this.isDestroy = isDestroy;
    }

    @Override
    public PGFilterResItem buildResItem() {
        // This effect contributes no filter item, so its state is available only through the
        // accessors.
        return null;
    }

    public PGFaceCleanAcneEffect.PGFaceAcnePoint getAcnePoint() {
        return acnePoint;
    }

    public void setAcnePoint(PGFaceCleanAcneEffect.PGFaceAcnePoint acnePoint) {
        this.acnePoint = acnePoint;
    }

    public float getNoseShadowStrength() {
        return noseShadowStrength;
    }

    public void setNoseShadowStrength(float noseShadowStrength) {
        this.noseShadowStrength = noseShadowStrength;
    }

    public float getNoseLightStrength() {
        return noseLightStrength;
    }

    public void setNoseLightStrength(float noseLightStrength) {
        this.noseLightStrength = noseLightStrength;
    }

    public String getNoseShadowTexturePath() {
        return noseShadowTexturePath;
    }

    public void setNoseShadowTexturePath(String noseShadowTexturePath) {
        this.noseShadowTexturePath = noseShadowTexturePath;
    }

    public String getNoseLightTexturePath() {
        return noseLightTexturePath;
    }

    public void setNoseLightTexturePath(String noseLightTexturePath) {
        this.noseLightTexturePath = noseLightTexturePath;
    }

    public List<PGFaceMakeUp.PGMakeUpPoint> getNosePointList() {
        // Returns the live list, so adding or removing points through the returned reference
        // changes this effect's nose points, including the six defaults.
        return nosePointList;
    }

    /**
     * Replaces the list that getNosePointList returns and drops the six default points; passing
     * null makes getNosePointList return null.
     */
    public void setNoseShadowPointList(List<PGFaceMakeUp.PGMakeUpPoint> noseShadowPointList) {
        this.nosePointList = noseShadowPointList;
    }

    public PupilParams getPupilParams() {
        return pupilParams;
    }

    public void setPupilParams(PupilParams pupilParams) {
        this.pupilParams = pupilParams;
    }

    /**
     * A plain holder with public fields and no checks; the ints default to 0, rotateChange to
     * false, and both image paths to null until assigned.
     */
    public static class PupilParams {
        public String maskImagePath;
        public String materialImagePath;
        public int innerRadius;
        public int outRadius;
        public int strength;
        public boolean rotateChange;
        public int initialOpacity;
        public int blendType;
    }
}
