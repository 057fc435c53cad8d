/*
 * Extracts group display info from a product's tag list. The tag keyed "group_Info" is located,
 * its key and md5 are copied, and its json text is parsed into the name, hot flag, two banners and
 * descript.
 */
package us.renbenix.resource.poster.tag;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import us.renbenix.resource.lib.model.PGProductTag;

public class PGGroupTag extends AbsTag {
    public String name;
    public boolean hot;
    public String storeUri;
    public String mainUri;
    public String descript;

    /**
     * A null list, no "group_Info" tag, or only unparseable ones give null; otherwise the first
     * match with valid JSON is returned.
     */
    public static PGGroupTag fromJson(List<PGProductTag> tags) {
        if(tags == null) return null;

        for (PGProductTag tag : tags) {
            if ("group_Info".equals(tag.key)) {
                try {
                    PGGroupTag groupTag = new PGGroupTag();
                    groupTag.key = tag.key;
                    groupTag.md5 = tag.md5;

                    fromJson(groupTag, new JSONObject(tag.json));

                    return groupTag;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }

    public static void fromJson(PGGroupTag tag, JSONObject json) {
        tag.name = json.optString("name");
        // optBoolean gives false when "isHot" is missing, and it also accepts the strings "true"
        // and "false" regardless of case.
        tag.hot = json.optBoolean("isHot");
        // "storeBanner" and "mainBanner" map to storeUri and mainUri.
        tag.storeUri = json.optString("storeBanner");
        tag.mainUri = json.optString("mainBanner");
        tag.descript = json.optString("descript");
    }
}
