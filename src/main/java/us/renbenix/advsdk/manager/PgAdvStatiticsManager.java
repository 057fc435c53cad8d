/*
 * Forwards advertising statistics calls to one delegate implementation of the same interface,
 * which is installed through initStatistic. Each forwarding method returns early, or returns
 * false, while no delegate is set, so calls made before initialization are silently dropped. The
 * DAU report is the exception: it runs its own DauStatisticReport task whether or not a delegate
 * exists.
 */
package us.renbenix.advsdk.manager;

import android.content.Context;
import android.os.Bundle;

import org.json.JSONObject;

import us.renbenix.advsdk.iinterface.IPgStatistic;

class PgAdvStatiticsManager implements IPgStatistic {


    /**
     * 自定义统计接口
     */
    IPgStatistic mAdvStatic;

    public PgAdvStatiticsManager() {
    }

    @Override
    public void initStatistic(IPgStatistic advStatic) {

        // The first non-null delegate wins and later calls are ignored, so it cannot be swapped.
        // Passing null leaves the field empty, so a later call can still install one.
        if (mAdvStatic != null) {
            return;
        }

        mAdvStatic = advStatic;
    }

    @Override
    public void advStatTag(String tag) {
        if (mAdvStatic == null) {
            return;
        }

        mAdvStatic.advStatTag(tag);
    }

    @Override
    public void advBigStatisticEvent(String eventId, String key) {
        if (mAdvStatic == null) {
            return;
        }

        mAdvStatic.advBigStatisticEvent(eventId, key);
    }

    @Override
    public void advInterfacePerformance(String tag, String interfaceUrl, String interfaceProtocol, String duration, String url) {
        if (mAdvStatic == null) {
            return;
        }

        mAdvStatic.advInterfacePerformance(tag, interfaceUrl, interfaceProtocol, duration, url);
    }

    @Override
    public void advStatGrowingIO(String eventName, JSONObject tagAttr) {
        if (mAdvStatic == null) {
            return;
        }


        mAdvStatic.advStatGrowingIO(eventName, tagAttr);
    }

    @Override
    public boolean advIsReportInterface(String interfaceName) {


        // Without a delegate, every interface is treated as not reported.
        if (mAdvStatic == null) {
            return false;
        }

        return mAdvStatic.advIsReportInterface(interfaceName);
    }

    @Override
    public void advOnEventDau(Context context, int action, String[] pkg) {
        // A fresh report task is built and executed on each call, independent of mAdvStatic.
        new DauStatisticReport(context, action, pkg).execute();

    }

    @Override
    public void advStatFirebase(String eventName, Bundle bundle) {
        if (mAdvStatic == null) {
            return;
        }
        mAdvStatic.advStatFirebase(eventName, bundle);
    }

    @Override
    public boolean isSupportGrowingIO() {
        // Reports no GrowingIO support until a delegate is installed.
        if (mAdvStatic == null) {
            return false;
        }
        return mAdvStatic.isSupportGrowingIO();
    }

}
