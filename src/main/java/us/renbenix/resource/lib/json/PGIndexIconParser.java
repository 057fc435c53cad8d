/*
 * Reads the "icons" array of a JSON object into icon models, then lets callers prefix every icon's
 * URI with a common string. parse yields a fresh list whose uri holds each entry's "value" text.
 * perfectProductIcon then changes such a list in place, so it belongs after parsing.
 */
package us.renbenix.resource.lib.json;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import us.renbenix.resource.lib.model.PGProductIcon;

/**
 * 解析 "icons" 数组，每项包含 key 与 value
 */
@SuppressWarnings("unchecked")
public class PGIndexIconParser implements IJsonParser<List<PGProductIcon>> {

    @Override
    public List<PGProductIcon> parse(String dataJson) throws JSONException {
        // Malformed text makes the org.json constructor throw JSONException, which reaches the
        // caller.
        JSONObject jsonObject = new JSONObject(dataJson);
        JSONArray jsonArray = jsonObject.optJSONArray("icons");
        List<PGProductIcon> productIcons = new ArrayList<PGProductIcon>();
        // A missing key or a non-array value makes optJSONArray return null, so these cases and an
        // empty array all give an empty list, never null.
        if ((jsonArray == null) || jsonArray.length() <= 0) {
            return productIcons;
        }
        int count = jsonArray.length();
        for (int i = 0; i < count; i++) {
            JSONObject objectI = jsonArray.optJSONObject(i);
            PGProductIcon icon = new PGProductIcon();
            icon.key = objectI.optString("key");
            icon.uri = objectI.optString("value");
            productIcons.add(icon);
        }
        return productIcons;
    }

    /**
     * Mutates each icon in place: prefix "res/" and uri "a.png" give "res/a.png", and calling it
     * twice on one list prefixes twice.
     */
    public static void perfectProductIcon(List<PGProductIcon> iconList, String appendStr) {
        if (iconList == null) {
            return;
        }
        for (PGProductIcon eachIcon : iconList) {
            eachIcon.uri = appendStr + eachIcon.uri;
        }
    }
}
