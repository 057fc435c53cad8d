/*
 * Holds one entry with tags, nested node trees and a lazily set id.
 */
package us.renbenix.resource.store.jsonbean;

import java.util.List;

import us.renbenix.common.log.Logger;

public class Data {
    public String t;
    public String lang;
    public int cnt;
    public List<Tag> tags;
    public String v;
    public List<Nodes> nodes;
    public int uuid;

    public int getUUID() {
        // Zero means unset, so the first call stores the hash of the current time string.
        if (uuid == 0) {
            uuid = String.valueOf(System.currentTimeMillis()).hashCode();
        }
        Logger.log("uuid = " + uuid);
        return uuid;
    }
}
