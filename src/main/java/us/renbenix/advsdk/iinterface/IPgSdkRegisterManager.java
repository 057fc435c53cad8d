/*
 * Registry of ad network controls looked up by SDK type, with listeners per type. It also offers
 * app-wall calls by waterfall id, request object creation for an ad item, and a way to start
 * deferred SDK init.
 */
package us.renbenix.advsdk.iinterface;

import android.content.Context;

import java.util.Map;

import us.renbenix.advsdk.bean.AdsItem;

public interface IPgSdkRegisterManager {
	boolean isSdkExisted(String sdkType);
	void registerSDK(IPgSdkControl control);
	void destroy();
	void addSDKListener(String sdkType,ISdkRegisterListener listener);
	void removeListener(String sdkType,ISdkRegisterListener listener);
	public void preLoadAppWALL(int nWaterFallId,Map<String,Object> mapParams);
	public void goToAppWall(int nWaterFallId,Context context,Map<String,Object> mapParams);
	public AbsNativeRequest createRequestObject(AdsItem ads);
	public void startInitSdkLater();
}
