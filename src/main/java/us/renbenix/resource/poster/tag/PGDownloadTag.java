/*
 * Extracts download info, a url and the zip's md5, from a product's tag list. It finds the tag
 * keyed "download" and parses that tag's json text into the two fields.
 */
package us.renbenix.resource.poster.tag;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import us.renbenix.resource.lib.model.PGProductTag;

public class PGDownloadTag extends AbsTag {
    public String url;
    public String zipMd5;

    /**
     * Returns the first "download" tag whose json parses. Returns null for a null list, for no
     * match, or when every match fails to parse; each failure is printed.
     */
    public static PGDownloadTag fromJson(List<PGProductTag> tags) {
        if(tags == null) return null;

        for (PGProductTag tag : tags) {
            if ("download".equals(tag.key)) {
                try {
                    PGDownloadTag downLoadTag = new PGDownloadTag();
                    downLoadTag.key = tag.key;
                    downLoadTag.md5 = tag.md5;

                    fromJson(downLoadTag, new JSONObject(tag.json));

                    return downLoadTag;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }

    public static void fromJson(PGDownloadTag tag, JSONObject json) {
        tag.url = json.optString("url");
        // zipMd5 comes from the JSON and is separate from the inherited md5, which is copied from
        // the PGProductTag itself.
        tag.zipMd5 = json.optString("zipMd5");
    }
}
