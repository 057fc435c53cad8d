/*
 * Font resource item built from JSON: fromJson(String) parses the text and hands the object to
 * fromJson(JSONObject), which fills the inherited guid, type, subType and key fields plus the
 * font's name, nick and lang.
 */
package us.renbenix.resource.font.model;

import org.json.JSONException;
import org.json.JSONObject;

import us.renbenix.resource.lib.model.PGResItem;

public class PGFontResItem extends PGResItem implements Cloneable {
    public String name;
    public String nick;
    public String lang;

    public static PGFontResItem fromJson(String json) {
        try {
            return fromJson(new JSONObject(json));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static PGFontResItem fromJson(JSONObject json) {
        // type comes from the "t" key and subType from "subt". Any missing key makes getString
        // throw JSONException, which is printed and turned into a null return, so callers get null
        // rather than a partly filled item.
        try {
            PGFontResItem item = new PGFontResItem();
            item.guid = json.getString("guid");
            item.type = json.getString("t");
            item.subType = json.getString("subt");

            item.key = json.getString("key");
            item.name = json.getString("name");
            item.nick = json.getString("nick");
            item.lang = json.getString("lang");

            return item;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
