/*
 * Models one element of a poster layout template, with frame, filter, shape and text styling
 * properties. Every property except suspension is kept as the raw JSON string. The String overload
 * wraps the JSONObject overload and falls back to an empty item. PGPosterData.fromJson calls the
 * JSONObject overload for each entry of its "Items" array and then sets parent to its own guid.
 */
package us.renbenix.resource.poster.model;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 包含模板数据
 */
public class PGPosterItem implements Cloneable {
    public String guid;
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
    public String charSpacing;
    public String lineSpacing;
    public String horAlign;
    public String verAlign;
    public String horFlip;
    public String verFlip;
    public String iconPath;
    /**
     * Unlike the other fields this one is read with optInt, so a missing or non-numeric
     * "IsSuspension" gives 0.
     */
    public int suspension;

    public static PGPosterItem fromJson(String json) {
        try {
            return fromJson(new JSONObject(json));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return new PGPosterItem();
    }

    public static PGPosterItem fromJson(JSONObject json) {
        PGPosterItem item = new PGPosterItem();
        // The guid is random and upper-cased, while PGPosterData keeps the lower-case UUID form,
        // so code comparing the two kinds of guid should not assume the same letter case.
        item.guid = UUID.randomUUID().toString().toUpperCase();
        // Values are stored without conversion. For example, "IsHorFlip": true becomes the string
        // "true", and a missing key becomes an empty string.
        item.filter = json.optString("Filter");
        item.shape = json.optString("WithShape");
        item.itemType = json.optString("ItemType");
        item.dataType = json.optString("DataType");
        item.frame = json.optString("Frame");
        item.font = json.optString("FontFamily");
        item.fontSize = json.optString("FontSize");
        item.rowCount = json.optString("RowCount");
        item.text = json.optString("Text");
        item.textOri = json.optString("TextOrientation");
        item.textColor = json.optString("TextColor");
        item.lineSpacing = json.optString("LineSpacing");
        item.charSpacing = json.optString("CharSpacing");
        item.horAlign = json.optString("HorAlign");
        item.verAlign = json.optString("VerAlign");
        item.horFlip = json.optString("IsHorFlip");
        item.verFlip = json.optString("IsVerFlip");
        item.iconPath = json.optString("IcoPath");
        item.suspension = json.optInt("IsSuspension");

        return item;
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        // This is a field-by-field copy. All fields are strings or an int, so the clone shares no
        // mutable state with the original.
        return super.clone();
    }
}
