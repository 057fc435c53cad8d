/*
 * Records analytics events. init copies a config into the shared local configuration and picks the
 * user id, then logEvent and logItem encode each event with that id and write it through the log
 * writer, prefixed by the current time in milliseconds. init must run with a non-null application
 * before getEid or any event reaching sendLog, or checkInit throws IllegalStateException.
 */
package us.renbenix.bigdata;

import android.app.Application;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Locale;

import us.renbenix.bigdata.tracker.BDAppTracker;
import us.renbenix.bigdata.context.BDContextHolder;
import us.renbenix.bigdata.writer.BDLogWriter;
import us.renbenix.bigdata.config.BDConfig;
import us.renbenix.bigdata.config.BDConfigManager;
import us.renbenix.bigdata.config.BDLocalConfig;
import us.renbenix.bigdata.encoder.BDEventEncoder;

public class BDStatistics {

    public static Application application;

    private static boolean enabled = true;
    private static String userId = "";

    public static void init(BDConfig config){
        // A null config or one without an application returns early and leaves application unset,
        // so later checked calls throw.
        if(config == null) {
            return;
        }
        application = config.getApplication();
        if(application == null) {
            return;
        }
        BDContextHolder.init(application);
        BDAppTracker.getInstance().init(application);
        BDLocalConfig localConfig = BDConfigManager.instance().getLocalConfig();
        localConfig.setDebug(config.getDebug());
        localConfig.setUid(config.getUserid());
        localConfig.setCuid(config.getCuid());
        localConfig.setCid(config.getCid());
        localConfig.setClatitude(config.getLat());
        localConfig.setClongitude(config.getLongt());
        localConfig.setNewUserTime(config.getNewUserTime());
        localConfig.setChannel(config.getChannel());
        userId = config.getUserid();
        // Without a configured user id, the stored eid is used instead, and an empty string if
        // that is null, so encoding never gets a null user id.
        if(TextUtils.isEmpty(userId)){
            userId = getEid();
            if (userId == null)
                userId =  "";
        }
        // Runs only after every local config field above has been set.
        BDConfigManager.instance().updateLocalConfig();
    }

    public static String getEid() {
        checkInit();
        return BDConfigManager.instance().getLocalConfig().getEid();
    }

    public static void logItem(String eid, String item) {
        if (!enabled) {
            return;
        }
        if (TextUtils.isEmpty(item)) {
            return;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        // Locale.ENGLISH keeps lowercasing independent of the device locale, so "ITEM" always
        // becomes "item".
        params.put("item", item.toLowerCase(Locale.ENGLISH));
        logEvent(eid, params);
    }

    public static void logEvent(String ename, HashMap<String, String> params) {

        if (!enabled) {
            return;
        }
        if (TextUtils.isEmpty(ename)) {
            return;
        }

        try {
            String response = BDEventEncoder.encode(userId, ename, params);
            sendLog(response);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }




    // 发送日志
    private static void sendLog(final String sign) {
        if (!enabled) {
            return;
        }
        checkInit();
        if (sign == null) {
            return;
        }

        try {
            // Any writer exception is swallowed, so logging never throws to the caller.
            BDLogWriter.getInstance().write(System.currentTimeMillis() + " " + sign);
        } catch (Exception e) {
        }

    }

    private static void checkInit() {
        if (application == null) {
            throw new IllegalStateException("BDStatistics must be init before using it.");
        }
    }
}
