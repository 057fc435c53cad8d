// Stand-in for the bigdata analytics SDK (us.renbenix.bigdata.*, not in the repo): holds the local config.
package us.renbenix.bigdata.config;

import android.content.Context;

import us.renbenix.bigdata.context.BDContextHolder;

public class BDConfigManager {
    private static final BDConfigManager instance = new BDConfigManager();
    private BDLocalConfig localConfig;

    public static BDConfigManager instance() {
        return instance;
    }

    public synchronized BDLocalConfig getLocalConfig() {
        if (localConfig == null) {
            localConfig = new BDLocalConfig(BDContextHolder.getContext()
                    .getSharedPreferences("bigdata_config", Context.MODE_PRIVATE));
        }
        return localConfig;
    }

    public void updateLocalConfig() {
        getLocalConfig().save();
    }
}
