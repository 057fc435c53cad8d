/*
 * Turns an AdsItem that already holds the ad content into a PGNative, with no network work.
 * setNewData supplies the context, listener, strategy settings and item. loadAd then builds one
 * PGNative, appends it to a list cache and reports success synchronously. getNativeAd hands cached
 * ads out in the order they were made.
 */
package us.renbenix.advsdk.pgnative;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import us.renbenix.advsdk.bean.AdsItem;
import us.renbenix.advsdk.bean.StrategySettingData;
import us.renbenix.advsdk.iinterface.AbsNativeRequest;
import us.renbenix.advsdk.iinterface.AbsPgNative;
import us.renbenix.advsdk.iinterface.IPgInnerListener;

/**
 * 自有广告的请求：广告内容已在瀑布流的 AdsItem 中，直接生成 PGNative
 */
public class PGNativeRequest extends AbsNativeRequest<PGNative> {
    private StrategySettingData settingData;

    public PGNativeRequest(AdsItem adsItem) {
        mAdsItem = adsItem;
        mAdList = new ArrayList<PGNative>();
    }

    @Override
    public boolean loadAd() {
        // Without an item, the listener gets onFailed with a null item and nothing is cached.
        if (mAdsItem == null) {
            if (mListener != null) {
                mListener.onFailed(null, "no ads item");
            }
            return false;
        }
        // mDoing is set and cleared within this call, so isRequesting returns false once loadAd
        // has returned.
        mDoing = true;
        PGNative pgNative = new PGNative(mAdsItem, mListener, settingData);
        mAdList.add(pgNative);
        mDoing = false;
        if (mListener != null) {
            mListener.onSuccess(mAdsItem, pgNative);
        }
        return true;
    }

    @Override
    public void preLoad() {
        // Each preload adds another PGNative, so getCacheNum grows by one per call.
        loadAd();
    }

    @Override
    public void setNewData(Context context, IPgInnerListener listener, StrategySettingData strategySettingData, AdsItem adsItem) {
        mContext = new WeakReference<Context>(context);
        mListener = listener;
        settingData = strategySettingData;
        mAdsItem = adsItem;
    }

    @Override
    public AbsPgNative getNativeAd() {
        if (mAdList == null || mAdList.isEmpty()) {
            return null;
        }
        // Removes and returns the oldest ad, so the cache shrinks by one.
        return mAdList.remove(0);
    }

    @Override
    public void destroy() {
        mAdList.clear();
        mListener = null;
    }

    @Override
    public int getCacheNum() {
        return mAdList.size();
    }

    @Override
    public int getType() {
        // Falls back to 0, the own-ad type, when no item is set.
        return mAdsItem == null ? 0 : mAdsItem.loadSDK;
    }

    @Override
    public boolean isRequesting() {
        return mDoing;
    }
}
