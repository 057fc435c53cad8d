/*
 * Contract for app run state that the ad SDK reads and updates: show and click counters, install
 * and upgrade times, user agent, advertising id, call time, app start count and timestamps stored
 * by key.
 */
package us.renbenix.advsdk.iinterface;

public interface IAppRunParams {
	int addShowTimes();
	int addClickTimes();
	int getShowTimes();
	int getClickTimes();
	String getUpgradeTime();
	String getInstallTime();
	String getUserAgent();
	void writeUserAgent(String userAgent);
	String getAdvertisementid();
	void writeAdvertisementid(String advertisementid);
	long getCallTime();
	void writeCallTime(long calltime);
	int getAppStartCount();
	void writeAppStartCount();
	void setInitStampTime(long lPrevInitStampTime);
	long getTimeByKey(String key);
	void updateTimeByKey(String key, long value);
}
