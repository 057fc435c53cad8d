// Stand-in for the bigdata analytics SDK (us.renbenix.bigdata.*, not in the repo): start-up settings.
package us.renbenix.bigdata.config;

import android.app.Application;

public class BDConfig {
    private final Application application;
    private final boolean debug;
    private final String userid;
    private final String cuid;
    private final String cid;
    private final double lat;
    private final double longt;
    private final long newUserTime;
    private final String channel;

    private BDConfig(Builder builder) {
        this.application = builder.application;
        this.debug = builder.debug;
        this.userid = builder.userid;
        this.cuid = builder.cuid;
        this.cid = builder.cid;
        this.lat = builder.lat;
        this.longt = builder.longt;
        this.newUserTime = builder.newUserTime;
        this.channel = builder.channel;
    }

    public Application getApplication() {
        return application;
    }

    public boolean getDebug() {
        return debug;
    }

    public String getUserid() {
        return userid;
    }

    public String getCuid() {
        return cuid;
    }

    public String getCid() {
        return cid;
    }

    public double getLat() {
        return lat;
    }

    public double getLongt() {
        return longt;
    }

    public long getNewUserTime() {
        return newUserTime;
    }

    public String getChannel() {
        return channel;
    }

    public static class Builder {
        private final Application application;
        private boolean debug;
        private String userid;
        private String cuid;
        private String cid;
        private double lat;
        private double longt;
        private long newUserTime;
        private String channel;

        public Builder(Application application) {
            this.application = application;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public BDConfig build() {
            return new BDConfig(this);
        }
    }
}
