/*
 * Extracts a poster's display info from a product's tag list. The tag keyed "dis_Info" supplies
 * the name, size, icon, thumbnail, child group and a count range. The list overload finds that
 * tag, copies its key and md5, and hands its parsed json to the two-argument fromJson.
 */
package us.renbenix.resource.poster.tag;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import us.renbenix.resource.lib.model.PGProductTag;

public class PGPosterTag extends AbsTag {
    public String name;
    public String width;
    public String height;
    public String icon;
    public String thumb;
    public String childGroup;
    /**
     * Both counts come from optInt, so a missing value reads as 0. For example, {"minCount":1}
     * gives minCount 1 and maxCount 0.
     */
    public int minCount;
    public int maxCount;


    /**
     * Returns null for a null list, for no match, or when no match has parseable JSON. Each parse
     * failure prints a stack trace and scanning continues.
     */
    public static PGPosterTag fromJson(List<PGProductTag> tags) {
        if(tags == null) return null;

        for (PGProductTag tag : tags) {
            if ("dis_Info".equals(tag.key)) {
                try {
                    PGPosterTag posterTag = new PGPosterTag();
                    posterTag.key = tag.key;
                    posterTag.md5 = tag.md5;

                    fromJson(posterTag, new JSONObject(tag.json));

                    return posterTag;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }

    public static void fromJson(PGPosterTag tag, JSONObject json) {
        tag.name = json.optString("name");
        // width and height stay as the strings given, unlike the two counts, which are parsed as
        // ints.
        tag.width = json.optString("width");
        tag.height = json.optString("height");
        tag.icon = json.optString("icon");
        tag.thumb = json.optString("thumb");
        tag.childGroup = json.optString("childGroup");
        tag.minCount = json.optInt("minCount");
        tag.maxCount = json.optInt("maxCount");
    }
}
