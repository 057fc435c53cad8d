// Stand-in for the maker's share core (us.renbenix.share.core, not in the repo): one site's developer
// settings in share.json (Gson bean).
package us.renbenix.share.core;

final class ConfigSiteBean {
    private String AppKey;
    private String AppSecret;
    private boolean Enable;
}
