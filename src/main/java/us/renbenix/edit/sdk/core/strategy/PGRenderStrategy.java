/*
 * Drives one image edit through a shared RendererMethodImpl. Factories choose input, process and
 * output strategies from the objects the caller passes in. The renderer is then handed either to a
 * PGGLSurfaceView (renderImage) or to a PGImageSDK (processImage). Call setInputImage and
 * setOutputImage, and register a callback, before either render call. The renderer's outcome comes
 * back through onRenderFinish, which passes it on to the registered callback once.
 */
package us.renbenix.edit.sdk.core.strategy;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import us.renbenix.androidsdk.PGGLSurfaceView;
import us.renbenix.androidsdk.PGImageSDK;
import us.renbenix.resource.lib.exception.UnsupportDataFormatException;
import us.renbenix.edit.sdk.core.strategy.input.IPGRenderInputStrategy;
import us.renbenix.edit.sdk.core.strategy.input.PGRenderInputStrategyFactory;
import us.renbenix.edit.sdk.core.strategy.output.IPGRenderOutputStrategy;
import us.renbenix.edit.sdk.core.strategy.output.PGRenderOutputStrategyFactory;
import us.renbenix.edit.sdk.core.strategy.process.IPGRenderProcessStrategy;
import us.renbenix.edit.sdk.core.strategy.process.PGRenderProcessStrategyFactory;
import us.renbenix.edit.sdk.core.utils.SdkLog;

public class PGRenderStrategy<T, K, V> implements RendererMethodImpl.IRenderCallback {
    public interface IPGRenderStrategyCallback {
        public void onRenderStrategyFinish(int code, Object result);
    }

    private IPGRenderStrategyCallback mRenderStrategyCallback;

    /**
     * One renderer serves every call on this object, so values from earlier setters stay in place
     * until they are replaced.
     */
    private final RendererMethodImpl<T, K, V> mRenderMethod = new RendererMethodImpl<T, K, V>();

    private IPGRenderInputStrategy<T> mRenderInputStrategy;
    private IPGRenderProcessStrategy<K> mRenderProcessStrategy;
    private IPGRenderOutputStrategy<V, V> mRenderOutputStrategy;

    /**
     * Just set clean color
     */
    public void setCleanColor() {
        mRenderMethod.setCleanColor();
    }

    /**
     * Set render input image
     * @param image
     * @throws UnsupportDataFormatException
     */
    public void setInputImage(T image) throws UnsupportDataFormatException {
        // If the factory rejects the image type, the exception is thrown before the renderer is
        // touched, so the renderer keeps any earlier input.
        mRenderInputStrategy = PGRenderInputStrategyFactory.create(image);
        // This overload stores only the image; input params given to an earlier call stay on the
        // renderer and are still applied.
        mRenderMethod.setInputImage(image);
        mRenderMethod.setInputStrategy(mRenderInputStrategy);
    }

    /**
     * Set render input image with its parameters
     * @param image
     * @param inputParams
     * @throws UnsupportDataFormatException
     */
    public void setInputImage(T image, Bundle inputParams) throws UnsupportDataFormatException {
        mRenderInputStrategy = PGRenderInputStrategyFactory.create(image);
        mRenderMethod.setInputImage(image, inputParams);
        mRenderMethod.setInputStrategy(mRenderInputStrategy);
    }

    /**
     * Render edit image
     * @param glSurfaceView GLSurfaceView
     * @param imageInfo Specify image information
     */
    public void renderImage(PGGLSurfaceView glSurfaceView, K imageInfo) {
        // The factory flag is true here and false in processImage; the two methods otherwise
        // differ only in the clean-color toggle and the target they render on.
        mRenderProcessStrategy = PGRenderProcessStrategyFactory.create(imageInfo, true);
        mRenderMethod.setProcessImageInfo(imageInfo);
        mRenderMethod.setProcessStrategy(mRenderProcessStrategy);
        mRenderMethod.setRenderCallback(this);
        mRenderMethod.toggleNeedCleanColor(true);
        // With no view, nothing is rendered and the callback gets code -1 with a null result at
        // once.
        if (null != glSurfaceView) {
            glSurfaceView.renderAction(mRenderMethod);
        } else if (null != mRenderStrategyCallback) {
            mRenderStrategyCallback.onRenderStrategyFinish(-1, null);
        }
    }

    /**
     * Render edit image
     * @param imageSDK PGImageSDK
     * @param imageInfo Specify image information
     */
    public void processImage(PGImageSDK imageSDK, K imageInfo) {
        mRenderProcessStrategy = PGRenderProcessStrategyFactory.create(imageInfo, false);
        mRenderMethod.setProcessImageInfo(imageInfo);
        mRenderMethod.setProcessStrategy(mRenderProcessStrategy);
        mRenderMethod.setRenderCallback(this);
        mRenderMethod.toggleNeedCleanColor(false);
        if (null != imageSDK) {
            imageSDK.renderAction(mRenderMethod);
        } else if (null != mRenderStrategyCallback) {
            mRenderStrategyCallback.onRenderStrategyFinish(-1, null);
        }
    }

    /**
     * Set render output image
     * @param image
     * @throws UnsupportDataFormatException
     */
    public void setOutputImage(V image) throws UnsupportDataFormatException {
        // Null is passed as the output params to the factory, but the renderer's stored output
        // params are not reset.
        mRenderOutputStrategy = PGRenderOutputStrategyFactory.create(image, null);
        mRenderMethod.setOutputImage(image);
        mRenderMethod.setOutputStrategy(mRenderOutputStrategy);
    }

    /**
     * Set render output image
     * @param image
     * @param outputParams
     * @throws UnsupportDataFormatException
     */
    public void setOutputImage(V image, Bundle outputParams) throws UnsupportDataFormatException {
        mRenderOutputStrategy = PGRenderOutputStrategyFactory.create(image, outputParams);
        mRenderMethod.setOutputImage(image, outputParams);
        mRenderMethod.setOutputStrategy(mRenderOutputStrategy);
    }

    @Override
    public void onRenderFinish(int err, Object result) {
        if (null != mRenderStrategyCallback) {
            mRenderStrategyCallback.onRenderStrategyFinish(err, result);
        }
        mRenderStrategyCallback = null;

        if (null != mRenderMethod) {
            mRenderMethod.setRenderCallback(null);
        }
    }

    /**
     * Set render strategy callback
     * @param renderStrategyCallback
     */
    public void setRenderStrategyCallback(IPGRenderStrategyCallback renderStrategyCallback) {
        this.mRenderStrategyCallback = renderStrategyCallback;
    }


    /**
     * Gets the rendered preview as JPEG bytes from the renderer and decodes them into a Bitmap.
     * BitmapFactory returns null if the bytes cannot be decoded.
     */
    public Bitmap getLiveFrame(int srcFmt, int srcWidth, int srcHeight,
                               int scaleSize, int rotateAngle,
                               int jpegQuality, int flip) {

        SdkLog.i("", "Start get maked image preview jpeg!");
        byte[] byteArray = mRenderMethod.getMakedImagePreviewJpeg(srcFmt,
                srcWidth,
                srcHeight,
                scaleSize,
                rotateAngle,
                jpegQuality,
                flip);
        SdkLog.i("", "Start decode byte array!");
        Bitmap bitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
        SdkLog.i("", "End decode byte array!");

        return bitmap;
    }


}
