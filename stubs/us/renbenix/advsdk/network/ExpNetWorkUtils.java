// Stand-in for the ad SDK's experiment-server client (exp host in ConstantsNetWork, not reachable here):
// a slot is valid when the strategy cache has a strategy for it.
package us.renbenix.advsdk.network;

import android.content.Context;

import us.renbenix.advstrategy.PgAdvStrategyManager;

public class ExpNetWorkUtils {
    private static final ExpNetWorkUtils instance = new ExpNetWorkUtils();

    public static ExpNetWorkUtils getInstance() {
        return instance;
    }

    public boolean isValid(Context context, String posId) {
        return context != null
                && PgAdvStrategyManager.getInstance().getStrategyKeeper(context).getStrategyItem(posId) != null;
    }
}
