/*
 * Holds one effect resource reference (guid, uri, key) read from JSON. The String overload
 * delegates to the JSONObject overload and returns an empty effect if the text cannot be parsed.
 */
package us.renbenix.resource.poster.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 包含模板数据
 */
public class PGPosterEffect implements Cloneable {
    public String guid;         //素材唯一键
    public String parent;       //数据关联键，通常为父级唯一键
    public String uri;
    public String key;

    public static PGPosterEffect fromJson(String json) {
        try {
            return fromJson(new JSONObject(json));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return new PGPosterEffect();
    }

    public static PGPosterEffect fromJson(JSONObject json) {
        PGPosterEffect effect = new PGPosterEffect();
        effect.guid = json.optString("guid");
        // The JSON field "url" is stored in uri; a missing field becomes an empty string through
        // optString. parent is never read from JSON.
        effect.uri = json.optString("url");
        effect.key = json.optString("key");


        return effect;
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
