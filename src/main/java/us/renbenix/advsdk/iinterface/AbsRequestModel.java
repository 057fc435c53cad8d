/*
 * Base for a waterfall request strategy. loadAdData stores the ordered ad items and settings,
 * clears the stop flag and marks a request in flight. Subclasses then load and report through
 * notifySuccess and notifyFailed, which clear the in-flight flag and forward to the listener.
 * After stopRequest, success and failure results are dropped until the next loadAdData. Click,
 * loading and destroy notices are forwarded whether or not the model is stopped.
 */
package us.renbenix.advsdk.iinterface;

import android.content.Context;
import android.view.View;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import us.renbenix.advsdk.bean.AdsItem;
import us.renbenix.advsdk.bean.StrategySettingData;
import us.renbenix.advsdk.utils.AdvLog;

public abstract class AbsRequestModel{
	abstract public int getModeType();
	protected IPgCreateSDKObject mLoadEngin;
	protected IPgInnerListener mDataCallback;
	protected AtomicBoolean mbRequestting;
	protected List<AdsItem> mRequestWaterFall;
	protected StrategySettingData mSettingData;
	private boolean mbStop = false;

	public AbsRequestModel(IPgCreateSDKObject mLoadEngin, IPgInnerListener listener) {
		super();
		this.mLoadEngin = mLoadEngin;
		this.mDataCallback = listener;
		mbRequestting = new AtomicBoolean(false);
	}

	public void loadAdData(Context context,List<AdsItem> waterList, StrategySettingData settingData){
		this.mRequestWaterFall = waterList;
		this.mSettingData = settingData;
		mbStop = false;
		mbRequestting.set(true);
	};
	//	success后 子类可做操作
	public void notifySuccess(AdsItem ads, AbsPgNative native1){
		// The flag is cleared before the stop check, so a result that arrives after stopRequest
		// still leaves the model marked idle.
		mbRequestting.set(false);
		if(isStop()){
			return;
		}
		if(mDataCallback != null){
			mDataCallback.onSuccess(ads, native1);
		}
	}
	//	failed失败后 子类可做请求下一个的操作
	public void notifyFailed(AdsItem ads, String strMessage){
		mbRequestting.set(false);
		if(isStop()){
			return;
		}
		if(mDataCallback != null){
			mDataCallback.onFailed(ads, strMessage);
		}
	}

	public void notifyClick(AbsPgNative pgNative) {
		if(mDataCallback != null){
			mDataCallback.onClick(pgNative);
		}
	}

	public void notifyStartLoading(AbsPgNative pgNative, View view) {
		if(mDataCallback != null){
			mDataCallback.onClickStartLoading(pgNative, view);
		}
	}

	public void notifyStartFinish(AbsPgNative pgNative, View view) {
		if(mDataCallback != null){
			mDataCallback.onClickStartFinish(pgNative, view);
		}
	}

	public void notifyDestroy(AbsPgNative pgNative) {
		if(mDataCallback != null){
			mDataCallback.onAdDestroy(pgNative);
		}
	}
	//通过ads返回一个关于这个广告平台的唯一的key
	public String getKey(AdsItem ads) {
		// The load SDK and placement are joined by an underscore, with the offer id appended
		// directly; values fb, p1 and 7 give "fb_p17".
		String key = ads.loadSDK + "_" + ads.placementId + ads.offerId;
		return key;
	}

	public void logOrder(List<AdsItem> waterList) {
		String str = "";
		Iterator<AdsItem> iterator = waterList.iterator();
		while (iterator.hasNext()) {
			// Each source is followed by a slash, so two items give "a/b/", and an empty list logs
			// an empty order.
			str += (iterator.next().source + "/");
		}
		AdvLog.Log("waterfall order:" + str);
	}

	public void stopRequest(){
		mbStop = true;
	}
	public boolean isStop(){
		return mbStop;
	}

	public boolean isRequestNoShow(AdsItem ad){
		if(ad == null)
			return false;

		return (ad.mask == 1);
	}
}
