/*
 * Statistics contract. It decides which API names get performance reports and records them, and it
 * sends Firebase bundles, slot events and Dau slot states. It also sends GrowingIO events where
 * supported, plus tags; initStatistic takes another instance to set up from.
 */
package us.renbenix.advsdk.iinterface;

import android.content.Context;
import android.os.Bundle;

import org.json.JSONObject;

public interface IPgStatistic {
	boolean advIsReportInterface(String apiName);
	void advInterfacePerformance(String apiName, final String params, final String returnParms, final String requestResult, final String errorMsg);
	void advStatFirebase(String fbKey, Bundle bundle);
	void advBigStatisticEvent(String slotId, String eventName);
	void advOnEventDau(Context context, int nSlotId, String[] slotStates);
	void advStatGrowingIO(String variable, JSONObject params);
	boolean isSupportGrowingIO();
	void advStatTag(String tag);
	void initStatistic(IPgStatistic pgStatistic);
}
