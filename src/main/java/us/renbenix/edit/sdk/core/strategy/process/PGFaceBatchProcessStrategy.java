/*
 * Runs a batch of portrait edits from one face effect on a renderer. When the effect is marked
 * initialised, the face rectangle and the eye and mouth landmarks are set first, and a failure
 * there ends the batch with false before any edit runs. Each later edit runs only when its
 * strength is nonzero or its data is present, in a fixed order starting with big eye. The per-edit
 * results are combined with OR, so one successful edit makes the batch succeed. If nothing
 * succeeded and the effect is marked for destroy, the editor state is cleaned.
 */
package us.renbenix.edit.sdk.core.strategy.process;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.List;

import us.renbenix.androidsdk.PGFaceMakeUp;
import us.renbenix.androidsdk.PGRendererMethod;
import us.renbenix.edit.sdk.core.effect.face.PGFaceCleanAcneEffect;
import us.renbenix.edit.sdk.core.effect.face.PGFaceEffect;
import us.renbenix.edit.sdk.core.utils.SdkLog;

/**
 * Holds no fields, so each call works only from its arguments and the renderer's own state.
 */
public class PGFaceBatchProcessStrategy implements IPGRenderProcessStrategyV2<PGFaceEffect> {

    @Override
    public boolean processImage(PGRendererMethod pgRendererMethodImpl, PGFaceEffect filterParam) {

        boolean isSuccess = false;
        // Landmarks are pushed only for an initialised effect; otherwise the edits run on whatever
        // points the renderer already holds.
        if (filterParam.isInit()) {
            Rect faceArea = filterParam.getFaceArea();
            int[] faceLeftEyePoints = convertPointListToArray(filterParam.getLeftEyePointList());
            int[] faceRightEyePoints = convertPointListToArray(filterParam.getRightEyePointList());
            int[] faceMouthPoints = convertPointListToArray(filterParam.getMouthPointList());

            // Null or odd-sized point lists reach here as empty arrays, not as null.
            isSuccess = pgRendererMethodImpl.PortraitEditorSetPoints(
                    faceArea.left, faceArea.top, faceArea.right, faceArea.bottom,
                    faceLeftEyePoints, faceRightEyePoints, faceMouthPoints
            );

            if (!isSuccess) {
                SdkLog.w("", "PortraitEditorSetPoints failed!");
                return false;
            }
        }

        boolean isSuccessTmp = false;
        // The image is cleared before big eye. Its result is assigned rather than OR'd, so a
        // successful landmark set no longer counts once big eye has run.
        if (0 != filterParam.getBigEyeStrength()) {
            pgRendererMethodImpl.clearImage(0);
            isSuccessTmp = pgRendererMethodImpl.PortraitEditorBigEye(filterParam.getBigEyeStrength());
            if (!isSuccessTmp) {
                SdkLog.w("", "PortraitEditorBigEye failed!");
            }
            isSuccess = isSuccessTmp;
        }

        if (0 != filterParam.getEyeBagStrength()) {
            isSuccessTmp = pgRendererMethodImpl.PortraitEditorEyeBagRemoval(filterParam.getEyeBagStrength());
            if (!isSuccessTmp) {
                SdkLog.w("", "PortraitEditorBigEye failed!");
            }
            // The non-short-circuit OR keeps the earlier success. For example, true from big eye
            // and false here still gives true.
            isSuccess = isSuccess | isSuccessTmp;
        }

        if (0 != filterParam.getSkinSoftenStrength()) {
            isSuccessTmp = pgRendererMethodImpl.PortraitEditorSkinSoften(filterParam.getSkinSoftenStrength());
            if (!isSuccessTmp) {
                SdkLog.w("", "PortraitEditorSkinSoften failed!");
            }
            isSuccess = isSuccess | isSuccessTmp;
        }

        if (0 != filterParam.getSparkingEyeStrength()) {
            isSuccessTmp = pgRendererMethodImpl.PortraitEditorSparkingEye(filterParam.getSparkingEyeStrength());
            if (!isSuccessTmp) {
                SdkLog.w("", "PortraitEditorSparkingEye failed!");
            }
            isSuccess = isSuccess | isSuccessTmp;
        }

        // Thinning runs if either the upper or the lower strength is nonzero, and both values are
        // passed.
        if ((0 != filterParam.getThinFaceUpStrength()) || (0 != filterParam.getThinFaceDownStrength())) {
            isSuccessTmp = pgRendererMethodImpl.PortraitEditorThinFace(
                    filterParam.getThinFaceUpStrength(), filterParam.getThinFaceDownStrength()
            );

            if (!isSuccessTmp) {
                SdkLog.w("", "PortraitEditorThinFace failed!");
            }
            isSuccess = isSuccess | isSuccessTmp;
        }

        // A non-null acne point triggers a single clean at its x, y and radius.
        if (null != filterParam.getAcnePoint()) {
            PGFaceCleanAcneEffect.PGFaceAcnePoint faceAcnePoint = filterParam.getAcnePoint();
            isSuccessTmp = pgRendererMethodImpl.PortraitEditorCleanAcne(
                    faceAcnePoint.getX(), faceAcnePoint.getY(), faceAcnePoint.getRadius()
            );

            if (!isSuccessTmp) {
                SdkLog.w("", "PortraitEditorCleanAcne failed!");
            }
            isSuccess = isSuccess | isSuccessTmp;
        }

        float adjustNoseStrength = filterParam.getNoseLightStrength();
        float shadowNoseStrength = filterParam.getNoseShadowStrength();
        // Both nose strengths must be nonzero. If only one is set, the nose step is skipped
        // entirely.
        if (0 != adjustNoseStrength && 0 != shadowNoseStrength) {
            int[] nosePoints = convertPointListToArray(filterParam.getNosePointList());
            String noseShadowTexturePath = filterParam.getNoseShadowTexturePath();
            String noseLightTexturePath = filterParam.getNoseLightTexturePath();

            // An empty point array from a null or odd-sized list skips the call, as does a missing
            // texture path. The same points serve both the shadow and the light texture.
            if (nosePoints.length > 0 && null != noseShadowTexturePath && null != noseLightTexturePath) {
                isSuccessTmp = pgRendererMethodImpl.PortraitEditorImproveNose(
                        noseShadowTexturePath, nosePoints, shadowNoseStrength,
                        noseLightTexturePath, nosePoints, adjustNoseStrength
                );

                if (!isSuccessTmp) {
                    SdkLog.w("", "PortraitEditorImproveNose failed!");
                }
                isSuccess = isSuccess | isSuccessTmp;
            }
        }

        PGFaceEffect.PupilParams pupilParams = filterParam.getPupilParams();
        if (null != pupilParams) {
            // Either bitmap stays null when its path is absent or decoding fails, and the call is
            // still made with the null value.
            Bitmap materialImage = null;
            if (null != pupilParams.materialImagePath) {
                materialImage = decodePupilBitmap(pupilParams.materialImagePath);
            }

            Bitmap maskImage = null;
            if (null != pupilParams.maskImagePath) {
                maskImage = decodePupilBitmap(pupilParams.maskImagePath);
            }

            isSuccessTmp = pgRendererMethodImpl.PortraitEditorBeautifyPupil(
                    pupilParams.strength,
                    materialImage,
                    maskImage,
                    pupilParams.outRadius,
                    pupilParams.innerRadius,
                    pupilParams.initialOpacity,
                    pupilParams.blendType,
                    pupilParams.rotateChange
            );

            if (!isSuccessTmp) {
                SdkLog.w("", "PortraitEditorBeautifyPupil failed!");
            }
            isSuccess = isSuccess | isSuccessTmp;
        }

        // Cleaning happens only on total failure of the edits that ran and only when the effect
        // asks to be destroyed.
        if (!isSuccess && filterParam.isDestroy()) {
            pgRendererMethodImpl.PortraitEditorClean();
        }

        return isSuccess;
    }

    /**
     * Flattens points into x, y pairs, so four points give eight ints: x0, y0, x1, y1 and so on. A
     * null list or an odd point count yields an empty array. For example, three points give length
     * zero.
     */
    private int[] convertPointListToArray(List<PGFaceMakeUp.PGMakeUpPoint> pointList) {
        if (null == pointList) {
            return new int[0];
        }

        if (pointList.size() % 2!= 0) {
            return new int[0];
        }

        int[] pointArray = new int[pointList.size() * 2];
        int i = 0;
        while (i < pointArray.length) {
            // i steps by two over the output, so i / 2 indexes the source point. For example, i =
            // 6 reads point 3.
            PGFaceMakeUp.PGMakeUpPoint point = pointList.get(i / 2);
            pointArray[i] = point.x;
            pointArray[i + 1] = point.y;
            i += 2;
        }
        return pointArray;
    }

    /**
     * Returns null when the file is missing, when memory runs out during decoding, or when the
     * decoder cannot read the stream.
     */
    private Bitmap decodePupilBitmap(String path) {
        try {
            return BitmapFactory.decodeStream(new FileInputStream(path));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return null;
    }
}
