// Stand-in for the bigdata analytics SDK (us.renbenix.bigdata.*, not in the repo): the settings in force,
// kept in the SDK's preferences; the event id (eid) is made once per install.
package us.renbenix.bigdata.config;

import android.content.SharedPreferences;

import java.util.UUID;

public class BDLocalConfig {
    private final SharedPreferences preferences;
    private boolean debug;
    private String uid;
    private String cuid;
    private String cid;
    private double clatitude;
    private double clongitude;
    private long newUserTime;
    private String channel;

    BDLocalConfig(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setCuid(String cuid) {
        this.cuid = cuid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setClatitude(double clatitude) {
        this.clatitude = clatitude;
    }

    public void setClongitude(double clongitude) {
        this.clongitude = clongitude;
    }

    public void setNewUserTime(long newUserTime) {
        this.newUserTime = newUserTime;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getEid() {
        String eid = preferences.getString("eid", null);
        if (eid == null) {
            eid = UUID.randomUUID().toString().replace("-", "");
            preferences.edit().putString("eid", eid).apply();
        }
        return eid;
    }

    void save() {
        preferences.edit()
                .putBoolean("debug", debug)
                .putString("uid", uid)
                .putString("cuid", cuid)
                .putString("cid", cid)
                .putString("lat", String.valueOf(clatitude))
                .putString("longt", String.valueOf(clongitude))
                .putLong("new_user_time", newUserTime)
                .putString("channel", channel)
                .apply();
    }
}
