/*
 * Base for one ad network integration: it builds request objects for ad items, initializes its SDK
 * and handles app walls. onInitSuccess and onInitFailed report this network's type to the given
 * callback, and do nothing when the callback is null.
 */
package us.renbenix.advsdk.iinterface;

import android.content.Context;

import java.util.Map;

import us.renbenix.advsdk.bean.AdsItem;

public abstract class IPgSdkControl {
	protected boolean mbInitAtOnce = true;
	protected Context mApplication = null;
	/**
	 * Only the application context is kept, not the one passed in; if a null context is passed,
	 * mApplication stays null.
	 */
	public IPgSdkControl(Context application,boolean isInitAtOnce) {
		if(application != null)
		   mApplication = application.getApplicationContext();
		mbInitAtOnce = isInitAtOnce;
	}
	
	public boolean isInitAtOnce(){
		return mbInitAtOnce;
	}
	
	public boolean isAllowBackThread(){
		return false;
	}

	public abstract AbsNativeRequest createObject(AdsItem ads);
	public void onInitSuccess(ISdkInitCallback callback){
		if(callback != null)
			callback.onInitSuccess(getSdkType());
	}
	public void onInitFailed(ISdkInitCallback callback){
		if(callback != null)
			callback.onInitFailed(getSdkType());
	}
	public abstract String getSdkType();
	public abstract void initSdk(ISdkInitCallback callback);
	public abstract void preLoadAppWALL(Map<String,Object> mapParams);
	public abstract void goToAppWall(Context activity,Map<String,Object> mapParams);
}
