/*
 * Works as the PGRendererMethod that the SDK runs. rendererAction checks that all inputs are
 * present, applies an optional background color, then runs the input, process and output
 * strategies in that order. The first failure ends the run with code -1. Success ends with code 0
 * and the output strategy's result. Every image, params bundle and strategy is supplied beforehand
 * through the setters, usually by PGRenderStrategy.
 */
package us.renbenix.edit.sdk.core.strategy;

import android.os.Bundle;

import us.renbenix.androidsdk.PGRendererMethod;
import us.renbenix.edit.sdk.core.strategy.input.IPGRenderInputStrategy;
import us.renbenix.edit.sdk.core.strategy.output.IPGRenderOutputStrategy;
import us.renbenix.edit.sdk.core.strategy.process.IPGRenderProcessStrategy;
import us.renbenix.edit.sdk.core.utils.SdkLog;

public class RendererMethodImpl<T, K, V> extends PGRendererMethod{

    private int counter = 0;
    private int timeTotal= 0;

    public interface IRenderCallback{
        void onRenderFinish(int err, Object result);
    }

    private IRenderCallback mRenderCallback;
    public void setRenderCallback(IRenderCallback renderCallback) {
        this.mRenderCallback = renderCallback;
    }

    @Override
    public void rendererAction() {
        long start;

        start = System.currentTimeMillis();
        // A non-zero value is the number of the first missing item, in the order checked by
        // isRenderInfoValid.
        int check = isRenderInfoValid();
        if (0 != check) {
            if (mRenderCallback != null) {
                SdkLog.e("33333333", "render info is not valid:" + check);
                mRenderCallback.onRenderFinish(-1, null);
            }
            return;
        }

        setAutoClearShaderCache(false);

        SdkLog.i("33333333", "Render info check time:" + (System.currentTimeMillis() - start));

        // The clean color is set first so that a background from the params can then override it.
        setCleanColor();
        if (null != mInputParams) {
            // Integer.MAX_VALUE means the key is absent, so a packed color equal to that value is
            // ignored. The int is unpacked as ARGB: for example 0xFF336699 gives alpha 255, r 51,
            // g 102, b 153.
            int bgColor = mInputParams.getInt("image_background", Integer.MAX_VALUE);
            if (Integer.MAX_VALUE != bgColor) {
                int alpha = (bgColor >> 24) & 0xFF;
                int r = (bgColor >> 16) & 0xFF;
                int g = (bgColor >> 8) & 0xFF;
                int b = bgColor & 0xFF;
                setBackground(r, g, b, alpha);
            }
        }

        // Set input image
        start = System.currentTimeMillis();
        // The strategy receives this renderer so it can load the image into it, together with the
        // input params.
        if (!mInputStrategy.setInputImage(this, mInputImage, mInputParams)) {
            if (mRenderCallback != null) {
                SdkLog.e("33333333", "setInputImage failed");
                mRenderCallback.onRenderFinish(-1, null);
            }
            return;
        }
        SdkLog.i("33333333", "Set input image time:" + (System.currentTimeMillis() - start));

        start = System.currentTimeMillis();
        // Process image by effect
        if (!mProcessStrategy.processImage(this, mProcessImageInfo, mInputParams)) {
            if (mRenderCallback != null) {
                SdkLog.e("33333333", "processImage failed");
                mRenderCallback.onRenderFinish(-1, null);
            }
            return;
        }
        SdkLog.i("33333333", "Process image time:" + (System.currentTimeMillis() - start));

        // Get output image
        start = System.currentTimeMillis();
        // Whatever the output strategy returns is passed unchanged to the callback as the result.
        Object result = mOutputStrategy.getOutputImage(this, mOutputImage, mOutputParams);
        SdkLog.i("33333333", "Get output image time:" + (System.currentTimeMillis() - start));

        // Clear memory
        clearImage(0);
        mInputImage = null;
        mOutputImage = null;

        if (mRenderCallback != null) {
            mRenderCallback.onRenderFinish(0, result);
        }
    }

    private IPGRenderInputStrategy<T> mInputStrategy;
    private IPGRenderProcessStrategy<K> mProcessStrategy;
    private IPGRenderOutputStrategy<V, V> mOutputStrategy;

    public IPGRenderInputStrategy getInputStrategy() {
        return mInputStrategy;
    }

    public void setInputStrategy(IPGRenderInputStrategy<T> strategy) {
        this.mInputStrategy = strategy;
    }

    public void setProcessStrategy(IPGRenderProcessStrategy<K> strategy) {
        this.mProcessStrategy = strategy;
    }

    public void setOutputStrategy(IPGRenderOutputStrategy<V, V> strategy) {
        this.mOutputStrategy = strategy;
    }


    private T mInputImage;
    private Bundle mInputParams;

    private V mOutputImage;
    private Bundle mOutputParams;
    private K mProcessImageInfo;

    public void setInputImage(T image) {
        this.mInputImage = image;
    }

    public void setInputImage(T image, Bundle inputParams) {
        this.mInputImage = image;
        this.mInputParams = inputParams;
    }

    public T getInputImage() {
        return mInputImage;
    }

    public Bundle getInputParams() {
        return mInputParams;
    }

    public void setOutputImage(V image) {
        this.mOutputImage = image;
    }

    public void setOutputImage(V image, Bundle outputParams) {
        this.mOutputImage = image;
        this.mOutputParams = outputParams;
    }

    public void setProcessImageInfo(K imageInfo) {
        this.mProcessImageInfo = imageInfo;
    }

    /**
     * Returns 1 to 6 for the first null among input strategy, input image, output strategy, output
     * image, process strategy and image info, or 0 when all are set.
     */
    private int isRenderInfoValid() {
        if (mInputStrategy == null) {
            return 1;
        }
        if (mInputImage == null) {
            return 2;
        }
        if (mOutputStrategy == null) {
            return 3;
        }
        if (mOutputImage == null) {
            return 4;
        }
        if (mProcessStrategy == null) {
            return 5;
        }
        if (mProcessImageInfo == null) {
            return 6;
        }
        return 0;
    }
}
