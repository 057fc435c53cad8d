/*
 * Describes a resource made of metadata strings and an ordered list of PGMetroItem children,
 * parsed from JSON. fromJson(String) parses the text and defers to fromJson(JSONObject), which
 * copies each string field by key and builds one child per element of the "items" array through
 * PGMetroItem.fromJson.
 */
package us.renbenix.resource.metro.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import us.renbenix.resource.lib.model.PGResItem;

public class PGMetroResItem extends PGResItem implements Cloneable {

    public String name;
    public String typeName;
    public String layoutType;
    public String photoCount;
    public String groupName;

    public String height;
    public String width;

    public String background;

    /**
     * Initialised here so it is empty, not null, when "items" is absent or the JSON fails to
     * parse; a clone shares this same list.
     */
    public List<PGMetroItem> items = new ArrayList<>();
    public String icon;

	/**
	 * 获取克隆对象
	 * 此方法是对象的浅复制
	 */
	@Override
	protected Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
	
	public static PGMetroResItem fromJson(String json) {
		try {
			JSONObject jsonObject = new JSONObject(json);
			return PGMetroResItem.fromJson(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// Malformed JSON yields an item whose strings are null and whose items list is empty.
		return new PGMetroResItem();

	}

	public static PGMetroResItem fromJson(JSONObject jsonObject) {
		PGMetroResItem resItem = new PGMetroResItem();
		resItem.name = jsonObject.optString("name");
		resItem.icon = jsonObject.optString("icon");
		resItem.width = jsonObject.optString("width");
		resItem.height = jsonObject.optString("height");
		resItem.background = jsonObject.optString("background");
		resItem.typeName = jsonObject.optString("typeName");
		resItem.layoutType = jsonObject.optString("layoutType");
		resItem.photoCount = jsonObject.optString("photoCount");
		resItem.groupName = jsonObject.optString("groupName");
		JSONArray array = jsonObject.optJSONArray("items");
		if (array != null) {
			// Children keep the array's order, and each gets its own new guid from
			// PGMetroItem.fromJson.
			for (int i = 0; i < array.length(); i++) {
				PGMetroItem item = PGMetroItem.fromJson(array.optJSONObject(i));
				resItem.items.add(item);
			}
		}
		return resItem;
	}

}
