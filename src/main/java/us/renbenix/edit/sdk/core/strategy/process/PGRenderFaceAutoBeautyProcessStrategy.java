/*
 * Runs the CPU skin-soften engine on a face, using settings stored as strings in a filter item's
 * params map. Strength settings are pushed first. When isInit is 1, the engine is initialised with
 * picture size, face rectangle, and eye and mouth landmarks. The engine then runs, and it is
 * destroyed when isDestroy is 1, so init and destroy can happen in calls separate from a run. A
 * missing key or a malformed number throws instead of returning false.
 */
package us.renbenix.edit.sdk.core.strategy.process;

import android.os.Bundle;

import us.renbenix.edit.sdk.core.strategy.RendererMethodImpl;
import us.renbenix.edit.sdk.core.utils.SdkLog;
import us.renbenix.resource.filter.model.PGFilterParam;
import us.renbenix.resource.filter.model.PGFilterResItem;

public class PGRenderFaceAutoBeautyProcessStrategy implements IPGRenderProcessStrategy {

    @Override
    public boolean processImage(RendererMethodImpl rendererMethodImpl, Object original, Bundle optIn) {
        // original must be a PGFilterResItem; any other type throws ClassCastException.
        PGFilterResItem faceAutoBeautyEffect = (PGFilterResItem)original;
        boolean isSuccess = true;
        boolean isSuccessTmp = true;

        // Every key must be present, or .value on null throws NullPointerException. Each value is
        // parsed as an int or a float according to its argument, so "0.5" for flwStrength throws
        // NumberFormatException.
        rendererMethodImpl.setCpuSkinSoftenEngineParam(Integer.parseInt(faceAutoBeautyEffect.params.get("saveMiddleResult").value),
                Float.parseFloat(faceAutoBeautyEffect.params.get("bigEyeStrength").value),
                Integer.parseInt(faceAutoBeautyEffect.params.get("flwStrength").value),
                Integer.parseInt(faceAutoBeautyEffect.params.get("eyeBagStrength").value),
                Float.parseFloat(faceAutoBeautyEffect.params.get("faceUpStrength").value),
                Float.parseFloat(faceAutoBeautyEffect.params.get("faceDownStrength").value),
                Integer.parseInt(faceAutoBeautyEffect.params.get("sparkEyeStrength").value),
                Float.parseFloat(faceAutoBeautyEffect.params.get("lightStrength").value),
                Integer.parseInt(faceAutoBeautyEffect.params.get("isAutoCleanAcne").value));

        // Init runs only when isInit is exactly 1; any other number goes straight to the run.
        int isInit = Integer.parseInt(faceAutoBeautyEffect.params.get("isInit").value);
        if (1 == isInit) {
            int pictureWidth = Integer.parseInt(faceAutoBeautyEffect.params.get("PictureWidth").value.trim());
            int pictureHeight = Integer.parseInt(faceAutoBeautyEffect.params.get("PictureHeight").value.trim());
            String faceRect = faceAutoBeautyEffect.params.get("faceArea").value.trim();
            String faceLeftEyePoints = faceAutoBeautyEffect.params.get("faceLeftEyePoints").value.trim();
            String[] leftEyePoints = faceLeftEyePoints.split(",");
            // The sixteen left-eye numbers are parsed only if at least sixteen comma-separated
            // values exist; fewer leaves all zeros, and values past sixteen are ignored. Entries
            // are not trimmed, so "1, 2" throws on " 2".
            int[] leftEyes = {0,0,0,0, 0,0,0,0, 0,0,0,0, 0,0,0,0};
            if (leftEyePoints.length >= 16) {
                for (int j = 0; j < leftEyes.length; j++) {
                    leftEyes[j] = Integer.parseInt(leftEyePoints[j]);
                }
            }

            String faceRightEyePoints = faceAutoBeautyEffect.params.get("faceRightEyePoints").value.trim();
            String[] rightEyePoints = faceRightEyePoints.split(",");
            // The right eye follows the same rule: zeros unless at least sixteen values are given.
            int[] rightEyes = {0,0,0,0, 0,0,0,0, 0,0,0,0, 0,0,0,0};
            if (rightEyePoints.length >= 16) {
                for (int j = 0; j < rightEyes.length; j++) {
                    rightEyes[j] = Integer.parseInt(rightEyePoints[j]);
                }
            }

            String faceMouthPoints = faceAutoBeautyEffect.params.get("faceMouthPoints").value.trim();
            String[] mouthPoints = faceMouthPoints.split(",");
            int[] points = {0,0,0,0, 0,0,0,0, 0,0,0,0, 0,0,0,0, 0,0,0,0, 0,0,0,0}; // 24 numbers
            // The mouth needs at least twenty-four values, otherwise all zeros are passed.
            if (mouthPoints.length >= 24) {
                for (int j = 0; j < points.length; j++) {
                    points[j] = Integer.parseInt(mouthPoints[j]);
                }
            }

            // faceArea must hold at least four comma-separated values, read as left, top, right,
            // bottom, each trimmed; "100, 200, 500, 700" gives a face from (100,200) to (500,700).
            // Fewer than four parts throws ArrayIndexOutOfBoundsException.
            String[] faceRectSplit = faceRect.split(",");
            int fLeft   = Integer.parseInt(faceRectSplit[0].trim());
            int fTop    = Integer.parseInt(faceRectSplit[1].trim());
            int fRight  = Integer.parseInt(faceRectSplit[2].trim());
            int fBottom = Integer.parseInt(faceRectSplit[3].trim());
            long start = System.currentTimeMillis();
            isSuccessTmp = rendererMethodImpl.initCpuSkinSoftenEngine(pictureWidth, pictureHeight,
                    fLeft, fTop, fRight, fBottom, leftEyes, rightEyes, points);
            SdkLog.i("FaceAutoBeauty", "Init cpu skin soft engine takes time:" + (System.currentTimeMillis() - start));
            // A failed init returns false at once, before the engine runs.
            if (!isSuccessTmp) {
                SdkLog.e("FaceAutoBeauty", "Init cpu skin engine failed!");
                return false;
            }
        }

        // SoftenStrength and options feed the run; both must be present and hold integers.
        PGFilterParam skinSoftenParam = faceAutoBeautyEffect.params.get("SoftenStrength");
        PGFilterParam skinSoftenOpt = faceAutoBeautyEffect.params.get("options");
        long start = System.currentTimeMillis();
        isSuccessTmp =
                rendererMethodImpl.runCpuSkinSoftenEngine(Integer.parseInt(skinSoftenParam.value), Integer.parseInt(skinSoftenOpt.value));
        SdkLog.i("FaceAutoBeauty", "Run cpu skin soft engine takes time:" + (System.currentTimeMillis() - start));
        // On a run failure the method returns false without destroying the engine, even if
        // isDestroy is 1.
        if (!isSuccessTmp) {
            SdkLog.e("FaceAutoBeauty", "Run cpu skin engine failed!");
            return false;
        }

        int isDestroy = Integer.parseInt(faceAutoBeautyEffect.params.get("isDestroy").value);
        if (1 == isDestroy) {
            rendererMethodImpl.destroyCpuSkinSoftenEngine();
        }

        // Reaching this point means the requested init and the run both succeeded, so true is
        // returned.
        return isSuccess;
    }

}
