/*
 * Receives either a resolved destination URL or a failure message.
 */
package us.renbenix.advsdk.network;

public interface IDestUrlCallback {

	void onSuccess(String originUrl, String ultimateUrl, int realFlow);

	void onFailed(String url, String message);

}
