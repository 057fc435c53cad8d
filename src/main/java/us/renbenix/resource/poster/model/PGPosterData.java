/*
 * Parses one poster layout template from JSON into string fields plus a list of PGPosterItem
 * children. The String overload wraps the JSONObject overload and returns an empty instance when
 * the text is not valid JSON. Each parse creates a fresh random guid and writes it into the parent
 * of every child item, so the data and its items are linked by that generated key rather than by
 * anything in the JSON.
 */
package us.renbenix.resource.poster.model;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 包含模板数据
 */
public class PGPosterData implements Cloneable {
    public String guid;
    public String parent;
    public String group;
    public String type;
    public String name;
    public String width;
    public String height;
    public String count;
    public String bg;
    public List<PGPosterItem> items = new ArrayList<PGPosterItem>();

    public static PGPosterData fromJson(String json) {
        try {
            return fromJson(new JSONObject(json));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Callers get a non-null object either way: all strings null and an empty items list.
        return new PGPosterData();
    }

    public static PGPosterData fromJson(JSONObject json) {
        PGPosterData data = new PGPosterData();
        // The guid is random per call, so parsing the same JSON twice gives two different guids.
        // parent is not set here; PGPosterResItem fills it in.
        data.guid = UUID.randomUUID().toString().toString();
        data.group = json.optString("GroupName");
        data.type = json.optString("LayoutType");
        data.name = json.optString("Name");
        data.width = json.optString("Width");
        data.height = json.optString("Height");
        data.count = json.optString("PhotoCount");
        data.bg = json.optString("Background");

        JSONArray array = json.optJSONArray("Items");
        PGPosterItem item;
        // Items keep array order, and each one's parent points at this data's guid.
        for (int i = 0; i < array.length(); i++) {
            item = PGPosterItem.fromJson(array.optJSONObject(i));
            item.parent = data.guid;
            data.items.add(item);
        }

        return data;
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        // Object.clone copies fields only, so the clone shares the same items list with the
        // original.
        return super.clone();
    }
}
