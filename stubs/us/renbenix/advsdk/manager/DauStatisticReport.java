// Stand-in for the ad backend's DAU report (METHOD_DAU on the ad server, not reachable here): logs the
// slot states instead of posting them.
package us.renbenix.advsdk.manager;

import android.content.Context;

import java.util.Arrays;

import us.renbenix.advsdk.utils.AdvLog;

public class DauStatisticReport {
    private final int slotId;
    private final String[] slotStates;

    public DauStatisticReport(Context context, int slotId, String[] slotStates) {
        this.slotId = slotId;
        this.slotStates = slotStates;
    }

    public void execute() {
        AdvLog.Log("dau " + slotId + " " + Arrays.toString(slotStates));
    }
}
