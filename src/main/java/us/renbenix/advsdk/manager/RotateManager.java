/*
 * Reorders a waterfall of ad items so the items marked rotating take turns at the front, while
 * non-rotating items keep their positions. The rotation offset for each position id is persisted
 * in preferences together with a key built from every item's load type. If that key no longer
 * matches, the list starts over at offset 0. Each call advances the stored offset by one.
 */
package us.renbenix.advsdk.manager;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import us.renbenix.advsdk.bean.AdsItem;
import us.renbenix.advsdk.utils.AdvLog;
import us.renbenix.advsdk.utils.AdvPrefUtil;

/**
 * Desc:用于管理轮播广告的类
 */

class RotateManager {

    /***
     * 记录当前轮播的广告日志
     */
    private String logOrder(List<AdsItem> item) {
        // Builds e.g. "aR/b/", marking rotating sources with R.
        String order = "";
        for (AdsItem adsItem : item) {
            order += adsItem.source;
            if (adsItem.rotating == 1) {
                order += "R/";
            } else {
                order += "/";
            }
        }
        return order;
    }

    /**
     * 替代方法用于调整请求的位置
     */
    public List<AdsItem> changeOrderTask(List<AdsItem> enties, String position) {
        // 构造可轮播的队列，与待返回的轮播队列
        List<Integer> mAdsRotateIndexList = new ArrayList<>();
        List<AdsItem> mAdsRotateList = new ArrayList<>();
        // 根据各广告项的SDK类型生成轮播键
        String rotateKey = getRotateKey(enties);
        // 重构广告队列，只有需要轮播的广告才会进行轮播
        List<AdsItem> tmpAdsList = new ArrayList<>();
        // Splits the items by their rotating flag and remembers the original slot of each rotating
        // item, so it can be put back in the same place.
        for (int i = 0; i < enties.size(); i++) {
            AdsItem item = enties.get(i);
            if (item.rotating == 1) {
                mAdsRotateIndexList.add(i); // 记录可轮播的广告位置
                mAdsRotateList.add(item);   // 记录可轮播的广告列表
            } else {
                tmpAdsList.add(item);       // 记录其他广告位
            }
        }
        // 如果轮播队列没有则直接返回原始队列
        if (mAdsRotateList.size() == 0) {
            // With no rotating items, tmpAdsList already holds every item in the original order.
            return tmpAdsList;
        }
        // 读取记录中的当前轮播位置
        int curIndex = getCurrentRotateIndex(rotateKey, position);
        AdvLog.Log("order:curIndex:" + curIndex);
        // 超出轮播队列长度时从头开始
        if (curIndex >= mAdsRotateList.size()) {
            // The offset wraps to 0 when it reaches the rotating count; e.g. three rotating items
            // and a stored 3 give 0.
            curIndex = 0;
        }
        // 对原始广告列表进行调整，大于1时才进行调整
        List<AdsItem> curAdsList = adjustRotateListOrder(mAdsRotateList, curIndex);
        // The incremented offset is saved before the list is rebuilt, so the next call for this
        // position shifts by one more.
        setCurrentRotateIndex(position, rotateKey, curIndex + 1);
        // 重构广告队列， 将轮播队列返回原始广告队列中
        for (int i = 0; i < mAdsRotateIndexList.size(); i++) {
            int index = mAdsRotateIndexList.get(i);
            tmpAdsList.add(index, curAdsList.get(i));
        }
        return tmpAdsList;
    }

    /**
     * 调整广告的顺序
     *
     * @param mAdsList   广告队列
     * @param rotateNum 需要调整的队列数
     * @return 调整之后的广告
     */
    private List<AdsItem> adjustRotateListOrder(List<AdsItem> mAdsList, int rotateNum) {
        if (mAdsList == null || mAdsList.size() == 0) {
            return mAdsList;
        }
        if (rotateNum == 0 || mAdsList.size() == 1) {
            return mAdsList;
        }

        // Moves the head to the tail rotateNum times, which rotates the list left in place.
        for (int i = 0; i < rotateNum; i++) {
            mAdsList.add(mAdsList.remove(0));
        }

        return mAdsList;
    }

    private int getCurrentRotateIndex(String rotateKey, String posId) {
        String currentKey = "key_rotating" + posId;
        String rotateState = AdvPrefUtil.getInstance().getString(currentKey, null);
        // Stored form is rotateKey_index; missing state, a different key, or a suffix that fails
        // to parse all yield offset 0.
        if (TextUtils.isEmpty(rotateState)) {
            return 0;
        } else {
            if (!rotateState.startsWith(rotateKey)) {
                return 0;
            }

            int index = 0;
            try {
                // Skips the key and the underscore; e.g. key "121" and state "121_2" give 2.
                index = Integer.valueOf(rotateState.substring(rotateKey.length()
                        + 1, rotateState.length()));
            } catch (Exception e) {
            }

            return index;
        }
    }

    private void setCurrentRotateIndex(String posId, String rotateKey, int index) {
        String currentKey = "key_rotating" + posId;
        String rotateState = rotateKey + "_" + index;
        AdvPrefUtil.getInstance().putString(currentKey, rotateState);
    }

    private String getRotateKey(List<AdsItem> mAdsList) {
        if (mAdsList == null || mAdsList.size() == 0) {
            return null;
        }
        String str = null;
        // Concatenates every item's loadSDK, rotating or not; e.g. 1,2,1 gives "121".
        for (AdsItem item : mAdsList) {
            if (TextUtils.isEmpty(str)) {
                str = "" + item.loadSDK;
            } else {
                str += item.loadSDK;
            }
        }
        return str;
    }
}
