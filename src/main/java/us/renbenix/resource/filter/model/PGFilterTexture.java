/*
 * Holds one filter texture and builds it from JSON, with the string overload delegating to the
 * JSONObject one; parse errors produce a blank texture.
 */
package us.renbenix.resource.filter.model;

import org.json.JSONException;
import org.json.JSONObject;

public class PGFilterTexture implements Cloneable {

    public String filterKey;
    public int type;
    public String dir;
    public String name;
    public int index;
    public boolean enableRotation;

    public static PGFilterTexture fromJson(String jsonString) {
        try {
            JSONObject texObject = new JSONObject(jsonString);
            return fromJson(texObject);
        } catch (JSONException e) {
            e.printStackTrace();
            return new PGFilterTexture();
        }
    }

    public static PGFilterTexture fromJson(JSONObject texObject) {
        try {
            PGFilterTexture filterTexture = new PGFilterTexture();
            // enableRotation is optional. When present it becomes true only for the value 0, so 1
            // gives false, and when absent it stays false.
            if (texObject.has("enableRotation")) {
                filterTexture.enableRotation = texObject.getInt("enableRotation") == 0;
            }
            // type, name and index are required; dir and filterKey are not read here and stay
            // null.
            filterTexture.type = texObject.getInt("type");
            filterTexture.name = texObject.getString("name");
            filterTexture.index = texObject.getInt("index");
            return filterTexture;
        } catch (JSONException e) {
            e.printStackTrace();
            return new PGFilterTexture();
        }
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
