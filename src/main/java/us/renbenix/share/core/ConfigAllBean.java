/*
 * Package-private holder for one share app key and per-site configuration keyed by ShareSite.
 */
package us.renbenix.share.core;

import java.util.HashMap;
import java.util.Map;

final class ConfigAllBean {
    
    private String ShareAppKey;
    
    public String getShareAppKey() {
        return ShareAppKey;
    }
    
    
    public void setShareAppKey(String shareAppKey) {
        ShareAppKey = shareAppKey;
    }
    
    public Map<ShareSite, ConfigSiteBean> getDevInfor() {
        return DevInfor;
    }
    
    public void setDevInfor(Map<ShareSite, ConfigSiteBean> devInfor) {
        DevInfor = devInfor;
    }
    
    /**
     * Starts as an empty HashMap, so getDevInfor returns null only after setDevInfor is passed
     * null.
     */
    private Map<ShareSite, ConfigSiteBean> DevInfor = new HashMap<ShareSite, ConfigSiteBean>();
}
