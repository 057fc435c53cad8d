/*
 * Collects effects in order and renders them onto a Bitmap through a native image SDK object.
 * onCreate or onResume create that object if it is missing, and onDestroy releases it. preview
 * turns each effect into a filter resource item and sets the bitmap as both the input and the
 * output of a render strategy. It then hands the items to that strategy and forwards its result
 * through the caller's callback.
 */
package us.renbenix.edit.sdk.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import us.renbenix.androidsdk.PGImageSDK;
import us.renbenix.androidsdk.PGShaderHolder;
import us.renbenix.edit.sdk.core.effect.PGAbsEffect;
import us.renbenix.edit.sdk.core.strategy.PGRenderStrategy;
import us.renbenix.edit.sdk.core.utils.SdkLog;
import us.renbenix.resource.filter.model.PGFilterResItem;
import us.renbenix.resource.lib.exception.UnsupportDataFormatException;

/**
 * 编辑SDK入口：添加特效，预览（渲染）图片，结果在渲染线程回调
 */
public class PGEditCoreAPI {

    private static final String TAG = "PGEditCoreAPI";

    private final Context mContext;
    private final List<PGAbsEffect> mEffects = new ArrayList<PGAbsEffect>();
    /**
     * Null until onCreate or onResume builds it, and null again after onDestroy; preview passes on
     * whatever value is held at that moment.
     */
    private PGImageSDK mImageSDK;

    /**
     * SDK 初始化，需在使用前调用
     */
    public static void init(Context context) {
        PGEditSdkPref.instance().init(context.getApplicationContext());
    }

    public PGEditCoreAPI(Context context) {
        mContext = context;
    }

    public void onCreate(Bundle savedInstanceState) {
        if (null == mImageSDK) {
            mImageSDK = new PGImageSDK(mContext, null, PGShaderHolder.getShaderFile(mContext));
        }
    }

    /**
     * After onDestroy this rebuilds the SDK with the given context, so the object can be reused;
     * if one already exists it is kept, and the bundle is never read.
     */
    public void onResume(Context context, Bundle bundle) {
        if (null == mImageSDK) {
            mImageSDK = new PGImageSDK(context, null, PGShaderHolder.getShaderFile(context));
        }
    }

    public void onPause() {
    }

    /**
     * Releases the native SDK and nulls the field, so a second call does nothing and a later
     * onResume creates a fresh one.
     */
    public void onDestroy() {
        if (null != mImageSDK) {
            mImageSDK.destroySDK();
            mImageSDK = null;
        }
    }

    public void clearEffect() {
        mEffects.clear();
    }

    public void addEffect(PGAbsEffect effect) {
        mEffects.add(effect);
    }

    /**
     * 用已添加的特效渲染图片
     *
     * @param src         source picture
     * @param orientation picture orientation in degrees (filter textures follow it)
     * @param callback    called on the render thread: 0 and the result Bitmap, or an error code and null
     */
    public void preview(Bitmap src, int orientation, final IPGEditCallback callback) {
        // Items keep the order in which effects were added. An effect whose buildResItem returns
        // null, such as a filter that is not installed, is logged and left out rather than failing
        // the preview.
        List<PGFilterResItem> resItems = new ArrayList<PGFilterResItem>();
        for (PGAbsEffect effect : mEffects) {
            PGFilterResItem resItem = effect.buildResItem();
            if (null != resItem) {
                resItems.add(resItem);
            } else {
                SdkLog.w(TAG, "No res item for effect:" + effect.getEffectKey());
            }
        }

        PGRenderStrategy<Bitmap, List<PGFilterResItem>, Bitmap> renderStrategy =
                new PGRenderStrategy<Bitmap, List<PGFilterResItem>, Bitmap>();
        Bundle inputParams = new Bundle();
        inputParams.putInt(PGEditNativeProtocol.BUNDLE_IMAGE_ORIENTATION, orientation);
        try {
            renderStrategy.setInputImage(src, inputParams);
            renderStrategy.setOutputImage(src, new Bundle());
        } catch (UnsupportDataFormatException e) {
            SdkLog.e(TAG, "Unsupported image:" + e.getMessage());
            if (null != callback) {
                callback.onEditFinish(-1, null);
            }
            return;
        }
        // Wraps the caller's callback so that null is allowed; the code and result are forwarded
        // unchanged.
        renderStrategy.setRenderStrategyCallback(new PGRenderStrategy.IPGRenderStrategyCallback() {
            @Override
            public void onRenderStrategyFinish(int code, Object result) {
                if (null != callback) {
                    callback.onEditFinish(code, result);
                }
            }
        });
        renderStrategy.processImage(mImageSDK, resItems);
    }
}
