/*
 * Base for one network's native ad request. Subclasses are given the context, listener, strategy
 * data and ad item through setNewData. They then load or preload ads into a typed list and hand
 * them out through getNativeAd. Callers can attach string-keyed extra parameters to the request.
 */
package us.renbenix.advsdk.iinterface;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import us.renbenix.advsdk.bean.AdsItem;
import us.renbenix.advsdk.bean.StrategySettingData;

public abstract class AbsNativeRequest<T extends AbsPgNative>{
	protected WeakReference<Context> mContext;
	protected IPgInnerListener mListener;
	protected AdsItem mAdsItem;
	protected boolean mDoing = false;
	protected ArrayList<T> mAdList;
	protected HashMap<String,Object> extraParams = new HashMap<String, Object>();
	
	/**
	 * Putting an existing key replaces its value, and getExtraParams returns null for a key never
	 * set.
	 */
	public void setExtraParams(String key,Object object){
		this.extraParams.put(key,object);
	}
	
	public Object getExtraParams(String key){
		return this.extraParams.get(key);
	}
	
	abstract public boolean loadAd();
	abstract public void preLoad();
	abstract public void setNewData(Context context, IPgInnerListener listener, StrategySettingData strategySettingData,
			AdsItem adsItem);
	abstract public AbsPgNative getNativeAd();
	abstract public void destroy();
	abstract public int getCacheNum();
	abstract public int getType();
	abstract public boolean isRequesting();
}
