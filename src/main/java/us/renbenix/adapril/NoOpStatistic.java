/*
 * Implements the ad SDK's statistics interface so that every reporting call is discarded: each
 * void method has an empty body, and both query methods return false. PuzzleAdManager hands an
 * instance of it to initConfig during init.
 */
package us.renbenix.adapril;

import android.content.Context;
import android.os.Bundle;

import org.json.JSONObject;

import us.renbenix.advsdk.iinterface.IPgStatistic;

public class NoOpStatistic implements IPgStatistic {
    @Override
    public void initStatistic(IPgStatistic pgStatistic) {

    }

    @Override
    public boolean isSupportGrowingIO() {
        // Returns false on every call; the class keeps no state that could change this.
        return false;
    }

    @Override
    public void advStatGrowingIO(String variable, JSONObject params) {

    }

    @Override
    public void advBigStatisticEvent(String slotId, String eventName) {

    }

    @Override
    public boolean advIsReportInterface(String apiName) {
        // Returns false for any apiName, null included.
        return false;
    }

    @Override
    public void advInterfacePerformance(String apiName, String params, String returnParms, String requestResult, String errorMsg) {

    }

    @Override
    public void advOnEventDau(Context context, int nSlotId, String[] slotStates) {

    }

    @Override
    public void advStatFirebase(String fbKey, Bundle bundle) {

    }

    @Override
    public void advStatTag(String tag) {

    }
}
