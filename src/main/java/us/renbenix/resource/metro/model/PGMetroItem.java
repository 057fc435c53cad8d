/*
 * Models one item as public string fields plus an integer flag, built from JSON. The String
 * overload turns text into a JSONObject and hands it to the JSONObject overload, which reads each
 * field by key and assigns a fresh upper-case random UUID as guid.
 */
package us.renbenix.resource.metro.model;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class PGMetroItem implements Cloneable{

    public String guid;
    /**
     * Not filled by either fromJson method, so it stays null unless set elsewhere.
     */
    public String parent;
    public String filter;
    public String shape;
    public String itemType;
    public String dataType;
    public String frame;
    public String font;
    public String fontSize;
    public String rowCount;
    public String text;
    public String textOri;
    public String textColor;
    public String lineSpacing;
    public String charSpacing;
    public String horAlign;
    public String verAlign;
    public String horFlip;
    public String verFlip;
    public String iconPath;

	public int suspension;//是否悬浮

	/**
	 * Every field is a String or int, so this shallow copy duplicates all values, guid included.
	 */
	@Override
	protected Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	public static PGMetroItem fromJson(String json) {
		try {
			JSONObject jsonObject = new JSONObject(json);
			return PGMetroItem.fromJson(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Reached only on malformed JSON: every String field, guid included, is null and
		// suspension is 0.
		return new PGMetroItem();
	}

	public static PGMetroItem fromJson(JSONObject jsonObject) {
		PGMetroItem metroItem = new PGMetroItem();
		// A new value per call, so parsing the same JSON twice yields items with different guids.
		metroItem.guid = UUID.randomUUID().toString().toUpperCase();
		// optString yields an empty string for absent keys, so these fields are never null after
		// this overload.
		metroItem.filter = jsonObject.optString("filter");
		metroItem.shape = jsonObject.optString("shape");
		metroItem.itemType = jsonObject.optString("itemType");
		metroItem.dataType = jsonObject.optString("dataType");
		metroItem.frame = jsonObject.optString("frame");
		metroItem.font = jsonObject.optString("font");
		metroItem.fontSize = jsonObject.optString("fontSize");
		metroItem.rowCount = jsonObject.optString("rowCount");
		metroItem.text = jsonObject.optString("text");
		metroItem.textOri = jsonObject.optString("textOri");
		metroItem.textColor = jsonObject.optString("textColor");
		metroItem.lineSpacing = jsonObject.optString("lineSpacing");
		metroItem.charSpacing = jsonObject.optString("charSpacing");
		metroItem.horAlign = jsonObject.optString("horAlign");
		metroItem.verAlign = jsonObject.optString("verAlign");
		metroItem.horFlip = jsonObject.optString("horFlip");
		metroItem.verFlip = jsonObject.optString("verFlip");
		metroItem.iconPath = jsonObject.optString("iconPath");
		// optInt gives 0 when the key is missing or not numeric.
		metroItem.suspension = jsonObject.optInt("suspension");

		return metroItem;
	}
	
}
