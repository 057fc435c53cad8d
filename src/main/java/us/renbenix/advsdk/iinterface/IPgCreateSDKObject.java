/*
 * Factory that turns one ad item into the request object that loads it.
 */
package us.renbenix.advsdk.iinterface;

import us.renbenix.advsdk.bean.AdsItem;

public interface IPgCreateSDKObject {
	 AbsNativeRequest getRequestObject(AdsItem ads);
}
