/*
 * App-facing callback for native ads: load success, or failure with a code, plus clicks,
 * click-loading start and finish, destroy, and a separate success and failure pair for preloads.
 */
package us.renbenix.advsdk.iinterface;

import android.view.View;

public interface IPgNativeListener {
	public void onPGNativeSuccess(AbsPgNative nativeObj);
	public void onPGNativeFailed(int code,String message);
	public void onPGNativeClick(AbsPgNative nativeObj);
	public void onPGNativeClickStartLoading(AbsPgNative nativeObj, View view);//SDK --> APP
	public void onPGNativeClickFinishLoading(AbsPgNative nativeObj, View view);//SDK --> APP
	public void onAdDestroy(AbsPgNative nativeObj);
	// 预加载
	public void onPreloadSuccess(AbsPgNative nativeObj);
	public void onPreloadFailed(int code,String message);
}
