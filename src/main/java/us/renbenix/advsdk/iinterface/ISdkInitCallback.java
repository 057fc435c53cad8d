/*
 * Reports whether an ad SDK, named by its type string, finished initialising.
 */
package us.renbenix.advsdk.iinterface;

public interface ISdkInitCallback {
	void onInitSuccess(String sdkType);

	void onInitFailed(String sdkType);
}
