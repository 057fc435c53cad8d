/*
 * Extracts category display info from a product's tag list. The list overload finds the tag keyed
 * "category_Info", copies its key and md5, then parses its json text through the two-argument
 * fromJson. That method fills the name, key, icon and banner fields.
 */
package us.renbenix.resource.poster.tag;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import us.renbenix.resource.lib.model.PGProductTag;

public class PGCategoryTag extends AbsTag {
    public String name;
    public String jsonKey;
    public String icon;         //列表中的Icon
    public String banner;       //列表中的Banner

    /**
     * Returns null for a null list or when no tag matches. If a matching tag's json fails to
     * parse, the error is printed and the loop moves on, so a later "category_Info" tag can still
     * be returned.
     */
    public static PGCategoryTag fromJson(List<PGProductTag> tags) {
        if(tags == null) return null;

        for (PGProductTag tag : tags) {
            if ("category_Info".equals(tag.key)) {
                try {
                    PGCategoryTag categoryTag = new PGCategoryTag();
                    categoryTag.key = tag.key;
                    categoryTag.md5 = tag.md5;

                    fromJson(categoryTag, new JSONObject(tag.json));

                    return categoryTag;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }

    public static void fromJson(PGCategoryTag tag, JSONObject json) {
        tag.name = json.optString("localName");
        // The JSON "key" goes into jsonKey because the inherited key already holds the tag key
        // "category_Info".
        tag.jsonKey = json.optString("key");
        tag.icon = json.optString("icon");
        tag.banner = json.optString("banner");
    }
}
