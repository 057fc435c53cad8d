/*
 * Tracks progress through one ordered list of ad items for a request. Its state is a cursor that
 * starts before the first item, a flag for whether a fetch is underway, the start time of the
 * current request, and a one-slot cache of a loaded ad plus the ad handed out last. Callers reset
 * the cursor, step it with getNextAdsItem, and read the current item, its load type or its
 * timeout. A loaded ad passes from setNewAD through getUnusedAD into the last-ad slot. The list
 * can also be rendered as two joined strings for reporting.
 */
package us.renbenix.advsdk.manager;

import android.text.TextUtils;

import java.util.List;

import us.renbenix.advsdk.bean.AdsItem;
import us.renbenix.advsdk.iinterface.AbsPgNative;

class RequestOrderControl {
    /**
     * 当前的申请序列
     **/
    private List<AdsItem> mAdsItemList;

    /**
     * 当前申请过的广告项
     **/
    private int mCurIndex = -1;
    /**
     * 未使用的广告与最后的广告
     **/
    private AbsPgNative mUnUsedAd, mLastAD;
    /**
     * 当前模式
     **/
    private boolean mbCurModePreload = false;
    /**
     * 上次请求时间
     **/
    private long mLastRequestTime;
    /**
     * 单个请求超时时间
     */
    private final int TIME_INTERVAL = 60000;
    /**
     * One hour in milliseconds; once a cached ad is older than this, isHaveUnusedAD reports it as
     * absent.
     */
    private final int CACHE_TIMEOUT = 60 * 60 * 1000;
    /**
     * Set and cleared only through startGetting and stopGetting; nothing else in this class reads
     * or changes it.
     */
    private boolean mbGettingAd = false;
    /**
     * Time at which setNewAD stored the cached ad; because it starts at 0, isHaveUnusedAD stays
     * false until an ad is stored.
     */
    private long mlCacheTime = 0;

    /**
     * 重置当前请求编号
     */
    public void resetRequestIndex() {
        mCurIndex = -1;
    }
    /**
     * 设置当前的广告列表
     *
     * @param entries 广告列表
     */
    public void setAdsList(List<AdsItem> entries) {
        mAdsItemList = entries;
    }

    /**
     * 获取当前广告列表
     **/
    public List<AdsItem> getAdsList() {
        return mAdsItemList;
    }

    /**
     * 获取下一个要进行加载的广告项
     */
    public AdsItem getNextAdsItem() {
        // The index is incremented before it is read, so the first call after a reset returns item
        // 0; it keeps growing past the end, so every later call returns null until
        // resetRequestIndex sets it back to -1.
        mCurIndex++;
        if (mAdsItemList == null || mAdsItemList.size() == 0 || mCurIndex >= mAdsItemList.size()) {
            return null;
        }
        return mAdsItemList.get(mCurIndex);
    }

    /**
     * 是否已经重置
     */
    public boolean isReset() {
        return mCurIndex == -1;
    }

    /**
     * 开始进行广告的获取
     */
    public void startGetting() {
        mbGettingAd = true;
    }

    /**
     * 停止获取广告
     */
    public void stopGetting() {
        mbGettingAd = false;
    }

    /**
     * 是否有广告正在被获取
     */
    public boolean isGettingAd() {
        return mbGettingAd;
    }
    /**
     * 获取当前的广告项
     */
    public AdsItem getCurAdsItem() {
        // Null both before the first getNextAdsItem call and after the cursor has run past the
        // last item.
        if (mCurIndex == -1 || mAdsItemList == null || mAdsItemList.size() == 0
                || mCurIndex >= mAdsItemList.size()) {
            return null;
        }
        return mAdsItemList.get(mCurIndex);
    }

    /**
     * 获取当前广告项的请求方式
     *
     * @return 当前广告项的请求方式
     */
    public int getCurRequestType() {
        AdsItem curItem = getCurAdsItem();
        if (curItem == null) {
            // -1 is returned when there is no current item to read loadSDK from.
            return -1;
        }
        return curItem.loadSDK;
    }

    /***
     * 当前广告序列是否为空
     */
    public boolean isEmpty() {
        return mAdsItemList == null || mAdsItemList.size() == 0;
    }
    /**
     * 设置开始请求时间
     *
     * @param time 开始请求时间
     */
    public void setStartRequestTime(long time) {
        mLastRequestTime = time;
    }

    /**
     * 判断当前广告是否是超时
     */
    public boolean isRequestTimeOut() {
        // True once more than 60 seconds have passed since setStartRequestTime; e.g. a start at
        // 1000 ms checked at 62000 ms gives 61000 > 60000.
        return System.currentTimeMillis() - mLastRequestTime > TIME_INTERVAL;
    }

    /***
     * 当前模式是否为预加载模式
     **/
    public boolean isPreloadMode() {
        return mbCurModePreload;
    }

    /**
     * 设置广告请求加载模式
     *
     * @param preMode true为预加载模式
     */
    public void setPreloadMode(boolean preMode) {
        mbCurModePreload = preMode;
    }

    /***
     * 是否存在未使用的广告
     **/
    public boolean isHaveUnusedAD() {
        // An ad stored at 0 ms and checked at 3600001 ms exceeds the hour, so it counts as absent
        // even though the field still holds it.
        if (System.currentTimeMillis() - mlCacheTime > CACHE_TIMEOUT) {
            return false;
        }
        return mUnUsedAd != null;
    }

    /***
     * 获取未使用的广告
     */
    public AbsPgNative getUnusedAD() {
        // Hands the cached ad over once: it becomes the last ad and the cache slot is emptied, so
        // an immediate second call returns null and sets the last ad to null.
        setLastAD(mUnUsedAd);
        mUnUsedAd = null;
        return mLastAD;

    }

    /**
     * 获取最后个广告
     **/
    public AbsPgNative getLastAD() {
        return mLastAD;
    }

    /***
     * 设置最后的广告
     */
    public void setLastAD(AbsPgNative nad) {
        mLastAD = nad;
    }

    /**
     * 设置新的缓存广告
     */
    public void setNewAD(AbsPgNative nad) {
        // Storing a new ad replaces any unused one and restarts its one-hour window.
        mlCacheTime = System.currentTimeMillis();
        mUnUsedAd = nad;
    }

    /**
     * 获取广告瀑布流
     **/
    public String getWaterfallReportString() {
        String ret = "";
        // Alliance items are identified by offerId and others by placementId; e.g. (source a,
        // offer 7, alliance) and (source b, placement 9) give "a:7,b:9".
        for (AdsItem item : mAdsItemList) {
            String format = "";
            if (item.isAlliance()) {
                format = item.source + ":" + item.offerId;
            } else {
                format = item.source + ":" + item.placementId;
            }

            // Each piece contains a colon and is never empty, so this test is true only for the
            // first item.
            if (TextUtils.isEmpty(ret)) {
                ret = format;
            } else {
                ret += ",";
                ret += format;
            }
        }
        return ret;
    }

    /**
     * GIO用的瀑布流
     */
    public String getWaterfallForGIO(){
        String ret = "";
        // Same walk as the report string, but each piece is joined as source_id with slashes, so
        // the example above gives "a_7/b_9".
        for (AdsItem item : mAdsItemList) {
            String append = "_";
            if (item.isAlliance()) {
                append += item.offerId;
            } else {
                append += item.placementId;
            }

            if (TextUtils.isEmpty(ret)) {
                ret = item.source + append;
            } else {
                ret += "/";
                ret += item.source;
                ret += append;
            }
        }
        return ret;
    }
}
