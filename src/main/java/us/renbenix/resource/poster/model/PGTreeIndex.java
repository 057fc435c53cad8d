/*
 * Reads the server's index header: an integer version, a platform string and the minimum client
 * version. The String overload returns a blank index if the JSON cannot be parsed.
 */
package us.renbenix.resource.poster.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务端索引模型类
 */
public class PGTreeIndex {
    public int version;
    public String platform;
    public String minClientVesion;

    public static PGTreeIndex fromJson(String json) {
        try {
            return fromJson(new JSONObject(json));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return new PGTreeIndex();
    }

    public static PGTreeIndex fromJson(JSONObject json) {
        PGTreeIndex index = new PGTreeIndex();
        // optInt yields 0 when "version" is missing or not numeric, which is the same value a
        // blank index from the String overload holds.
        index.version = json.optInt("version");
        index.platform = json.optString("platform");
        index.minClientVesion = json.optString("minClientVesion");

        return index;
    }
}
