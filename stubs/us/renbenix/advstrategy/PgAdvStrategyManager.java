// Stand-in for the remote ad strategy service (us.renbenix.advstrategy, not in the repo). The real one
// pulls per-slot configuration from the ad server and caches it; here the keeper reads only that local
// cache (SharedPreferences "adv_strategy", one JSON object per slot), which nothing fills without the
// server, so every switch is off and no slot has a strategy.
package us.renbenix.advstrategy;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

import us.renbenix.advstrategy.strategybean.StrategyItem;

public class PgAdvStrategyManager {
    private static final PgAdvStrategyManager instance = new PgAdvStrategyManager();

    public static PgAdvStrategyManager getInstance() {
        return instance;
    }

    public StrategyKeeper getStrategyKeeper(Context context) {
        return new StrategyKeeper(context.getApplicationContext()
                .getSharedPreferences("adv_strategy", Context.MODE_PRIVATE));
    }

    public static class StrategyKeeper {
        private final SharedPreferences cache;

        StrategyKeeper(SharedPreferences cache) {
            this.cache = cache;
        }

        private JSONObject slot(String unitId) {
            String json = cache.getString(unitId, null);
            if (json == null) {
                return null;
            }
            try {
                return new JSONObject(json);
            } catch (Exception e) {
                return null;
            }
        }

        /**
         * @return the global switch {@code key} of slot {@code posId}
         */
        public boolean getGlobleOpenKey(String posId, String key) {
            JSONObject slot = slot(posId);
            return slot != null && slot.optBoolean(key, false);
        }

        public StrategyItem getStrategyItem(String unitId) {
            JSONObject slot = slot(unitId);
            if (slot == null) {
                return null;
            }
            StrategyItem item = new StrategyItem();
            item.unitId = unitId;
            item.getadInterval = slot.optLong("adInterval", 0);
            return item;
        }
    }
}
