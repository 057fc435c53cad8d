/*
 * Reports a detection outcome: the ad item with its message, type and final URL, or a failure
 * message.
 */
package us.renbenix.advsdk.iinterface;

import us.renbenix.advsdk.bean.AdsItem;

public interface IDetectCallback {
	void onSuccess(AdsItem ads, String strMessage, int nType, String strTheFinalUrl);
	void onFailed(String strMessage);
}
