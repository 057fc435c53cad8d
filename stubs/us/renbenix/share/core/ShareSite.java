// Stand-in for the maker's share core (us.renbenix.share.core, not in the repo): the share targets and
// the app package of each.
package us.renbenix.share.core;

public enum ShareSite {
    FACEBOOK("com.facebook.katana"),
    TWITTER("com.twitter.android"),
    INSTAGRAM("com.instagram.android"),
    SINAWEIBO("com.sina.weibo"),
    WECHAT_FRIENDS("com.tencent.mm"),
    WECHAT_MOMENTS("com.tencent.mm"),
    QQ("com.tencent.mobileqq"),
    QZONE("com.qzone");

    private final String packageName;

    ShareSite(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }

    /**
     * @return the first site whose app has this package, or null
     */
    public static ShareSite fromPackageName(String packageName) {
        for (ShareSite site : values()) {
            if (site.packageName.equals(packageName)) {
                return site;
            }
        }
        return null;
    }
}
