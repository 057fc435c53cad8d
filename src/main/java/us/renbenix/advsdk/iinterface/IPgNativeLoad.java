/*
 * Loader contract: set a listener, load an ad as a normal request or a preload, fetch the last
 * loaded ad, and pause or destroy along with the host activity.
 */
package us.renbenix.advsdk.iinterface;

import android.content.Context;

public interface IPgNativeLoad {
	public void setRequestType(boolean isPreRequest);
	public void setCallback(IPgNativeListener listepre);
	public void loadPgNative(Context context,boolean isPreRequest);
	public AbsPgNative getLastNative();
	public void onActivityPause();
	public void destroy();
	/**
	 * 是否预加载的数据
	 */
	public boolean isPreloaded();
}
