/*
 * Caches the SIM carrier codes and the current network type, and turns them into a prefix string
 * that is added to statistics events. A single, lazily created instance is shared. initRegister
 * stores the first context it gets and registers a connectivity receiver that refreshes the cached
 * network type. Until initRegister has run, getAddParams returns an empty string.
 */
package us.renbenix.advsdk.statistic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import us.renbenix.advsdk.utils.AdvSystemUtils;

public class StatisticNetWorkHelper {

    private Context mContext;
    private String mMcc = null;
    private String mMnc = null;
    private String mNetType = null;
    private long mlastTime;


    public void initRegister(Context context) {
        // Only the first context is kept and the receiver is registered only once, so later calls
        // do nothing.
        if (mContext != null) return;
        mContext = context;
        registerBroadCast();
    }


    private static StatisticNetWorkHelper mInstance;

    public static StatisticNetWorkHelper getInstance() {

        // Creation is lazy and unsynchronized.
        if (mInstance == null) {
            mInstance = new StatisticNetWorkHelper();
        }
        return mInstance;
    }

    private void registerBroadCast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        mContext.registerReceiver(new NetWorkBroadcast(), filter);
    }

    private class NetWorkBroadcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Each connectivity broadcast also resets mlastTime, so isNetWorkConnect's ten-minute
            // recheck counts from the latest broadcast.
            mNetType = AdvSystemUtils.getNetWortType(context);
            mlastTime = System.currentTimeMillis();
        }
    }

    public String getAddParams() {
        if (mContext == null) return "";
        // If either carrier code is empty, both codes are read again.
        if (TextUtils.isEmpty(mMcc) || TextUtils.isEmpty(mMnc)) {
            mMcc = AdvSystemUtils.getMCC(mContext);
            mMnc = AdvSystemUtils.getMNC(mContext);
        }
        if (TextUtils.isEmpty(mNetType)) {
            mNetType = AdvSystemUtils.getNetWortType(mContext);
        }
        // The string ends with "_content:" so callers can append their own content directly.
        return "mnc:" + mMnc + "_mcc:" + mMcc + "_netType:" + mNetType + "_content:";
    }

    public boolean isNetWorkConnect() {

        long tempTime = System.currentTimeMillis();

        //10 分钟更新一次 链接状态
        if (tempTime - mlastTime > 10 * 60 * 1000) {
            mNetType = AdvSystemUtils.getNetWortType(mContext);
            mlastTime = tempTime;
        }
        // Any other value, including null, counts as connected.
        if ("NONETWORK".equals(mNetType)) {
            return false;
        }
        return true;
    }
}
