package us.renbenix.adapril;

import android.content.Context;
import android.os.Bundle;

import org.json.JSONObject;

import us.renbenix.advsdk.iinterface.IPgStatistic;

public class NoOpStatistic implements IPgStatistic {
    @Override
    public void initStatistic(IPgStatistic iPgStatistic) {

    }

    @Override
    public boolean isSupportGrowingIO() {
        return false;
    }

    @Override
    public void advStatGrowingIO(String s, JSONObject jsonObject) {

    }

    @Override
    public void advBigStatisticEvent(String s, String s1) {

    }

    @Override
    public boolean advIsReportInterface(String s) {
        return false;
    }

    @Override
    public void advInterfacePerformance(String s, String s1, String s2, String s3, String s4) {

    }

    @Override
    public void advOnEventDau(Context context, int i, String[] strings) {

    }

    @Override
    public void advStatFirebase(String s, Bundle bundle) {

    }

    @Override
    public void advStatTag(String s) {

    }
}
