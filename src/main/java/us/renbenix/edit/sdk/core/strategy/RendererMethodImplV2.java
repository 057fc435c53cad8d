/*
 * Runs a render step using V2 strategies. The input and output are PGEditImage wrappers that carry
 * an image plus params, and processing uses a single effect object. Results go to an
 * IPGEditCallback, which receives the output wrapper's image instead of a strategy result. Nothing
 * is validated, timed or cleared. The strategies, the input image, the effect and the output image
 * are all dereferenced directly, so each must be set before rendererAction runs.
 */
package us.renbenix.edit.sdk.core.strategy;

import us.renbenix.androidsdk.PGRendererMethod;
import us.renbenix.edit.sdk.core.IPGEditCallback;
import us.renbenix.edit.sdk.core.image.PGEditImage;
import us.renbenix.edit.sdk.core.strategy.input.IPGRenderInputStrategyV2;
import us.renbenix.edit.sdk.core.strategy.output.IPGRenderOutputStrategyV2;
import us.renbenix.edit.sdk.core.strategy.process.IPGRenderProcessStrategyV2;
import us.renbenix.edit.sdk.core.utils.SdkLog;

public class RendererMethodImplV2<T, K, V> extends PGRendererMethod {
    private IPGRenderInputStrategyV2<T> mInputStrategy;
    private IPGRenderProcessStrategyV2<K> mProcessStrategy;
    private IPGRenderOutputStrategyV2<V> mOutputStrategy;

    public void setInputStrategy(IPGRenderInputStrategyV2<T> strategy) {
        mInputStrategy = strategy;
    }

    public void setProcessStrategy(IPGRenderProcessStrategyV2<K> strategy) {
        mProcessStrategy = strategy;
    }

    public void setOutputStrategy(IPGRenderOutputStrategyV2<V> strategy) {
        mOutputStrategy = strategy;
    }

    private PGEditImage<T> mInputImage;
    private PGEditImage<V> mOutputImage;
    private K mEffect;

    public void setInputImage(PGEditImage<T> image) {
        mInputImage = image;
    }

    public void setOutputImage(PGEditImage<V> image) {
        mOutputImage = image;
    }

    public void setEffect(K effect) {
        mEffect = effect;
    }

    @Override
    public void rendererAction() {
        // If input loading fails, -1 is reported, but the callback still receives the output image
        // when one was set.
        if (!mInputStrategy.setInputImage(this, mInputImage.getImage(), mInputImage.getParams())) {
            SdkLog.w("", "Set input image failed!");
            if (null != mCallback) {
                if (null != mOutputImage) {
                    mCallback.onEditFinish(-1, mOutputImage.getImage());
                } else {
                    mCallback.onEditFinish(-1, null);
                }
            }
            return;
        }

        // The process strategy gets only the effect; no params are passed to it.
        if (!mProcessStrategy.processImage(this, mEffect)) {
            SdkLog.w("", "Process image failed!");
            if (null != mCallback) {
                if (null != mOutputImage) {
                    mCallback.onEditFinish(-1, mOutputImage.getImage());
                } else {
                    mCallback.onEditFinish(-1, null);
                }
            }
            return;
        }

        // The return value is not used, and the callback is handed the output wrapper's image
        // object.
        mOutputStrategy.getOutputImage(this, mOutputImage.getImage(), mOutputImage.getParams());

        if (null != mCallback) {
            if (null != mOutputImage) {
                mCallback.onEditFinish(0, mOutputImage.getImage());
            } else {
                mCallback.onEditFinish(0, null);
            }
        }
    }

    private IPGEditCallback mCallback;

    public void setCallback(IPGEditCallback callback) {
        mCallback = callback;
    }
}
