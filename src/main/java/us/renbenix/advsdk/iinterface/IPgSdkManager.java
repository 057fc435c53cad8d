/*
 * Top-level SDK contract. It covers configuration with a daily maximum count, image loader and
 * statistics, and SDK init by ids and version. It gives access to the broadcast, registration,
 * run-parameter and statistics managers, the hosts, debug and log modes, and callbacks for
 * strategy data and init. It also holds a switch for the whole ad system.
 */
package us.renbenix.advsdk.iinterface;

import android.app.Application;

import us.renbenix.advsdk.PgAdvConstants;

public interface IPgSdkManager {
	void initConfig(Application application,long dayMaxCount, IImageLoadController imageLoader, IPgStatistic staticControl);
	//支持 sdk 初始化
	int initPGSdk(Application application, String uid, String iid, String version);
	IPgBroadcastManager getBroadCastManager();
	IPgSdkRegisterManager getSdkRegisterManager();
	void addStrategyGetCallback(IStrategyDataSuccess callback);
	IAppRunParams getAppRunParams();
	IPgStatistic getStaticManager();
	String getAppHost();
	String getExpHost();
	PgAdvConstants.Mode getDebug();
	void setDebug(PgAdvConstants.Mode debug);
	void setPreInstallChannel(String preInstallChannel);
	PgAdvConstants.Mode getLogOutput();
	void setLogOutput(PgAdvConstants.Mode logOutput);
	void addInitCallback(IVolleyInitSuccess callback);
	IImageLoadController getImageLoader();
	boolean isAdvSystemOpen();
	void setAdvSystemOpen(boolean bAdvSystemOpen);
}
