/*
 * Holds one font resource reference read from JSON in the same shape as the effect model. The
 * String overload delegates to the JSONObject overload and returns an empty font on malformed
 * text.
 */
package us.renbenix.resource.poster.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 包含模板数据
 */
public class PGPosterFont implements Cloneable {
    public String guid;         //素材唯一键
    public String parent;       //数据关联键，通常为父级唯一键
    public String uri;
    public String key;

    public static PGPosterFont fromJson(String json) {
        try {
            return fromJson(new JSONObject(json));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return new PGPosterFont();
    }

    public static PGPosterFont fromJson(JSONObject json) {
        PGPosterFont font = new PGPosterFont();
        font.guid = json.optString("guid");
        // The JSON field "url" goes into uri, and a missing field becomes an empty string. parent
        // is never read from JSON.
        font.uri = json.optString("url");
        font.key = json.optString("key");


        return font;
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
