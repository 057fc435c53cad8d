/*
 * Internal callback from request models, carrying the ad item with each load result, plus click,
 * click-loading and destroy events for a loaded native ad.
 */
package us.renbenix.advsdk.iinterface;

import android.view.View;

import us.renbenix.advsdk.bean.AdsItem;

public interface IPgInnerListener {
	public void onSuccess(AdsItem ads, AbsPgNative nativeObj);
	public void onFailed(AdsItem ads, String message);
	public void onClick(AbsPgNative nativeObj);
	public void onClickStartLoading(AbsPgNative nativeObj, View view);
	public void onClickStartFinish(AbsPgNative nativeObj, View view);
	public void onAdDestroy(AbsPgNative view);
}
