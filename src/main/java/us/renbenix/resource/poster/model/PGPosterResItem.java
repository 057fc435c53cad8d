/*
 * Parses a poster resource package into its inherited identity fields plus three child lists:
 * fonts, layout templates and effects. The JSONObject overload fills guid, type, subType and key,
 * then walks the "fonts", "data" and "effects" arrays in that order and passes each entry to the
 * matching model's fromJson. Templates and effects get parent set to this resource's guid. This
 * forms a chain of resource, then template, then item, where each item points at its template's
 * generated guid.
 */
package us.renbenix.resource.poster.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import us.renbenix.resource.lib.model.PGResItem;

/**
 * 包含模板数据
 */
public class PGPosterResItem extends PGResItem implements Cloneable {
    public List<PGPosterFont> fonts = new ArrayList<PGPosterFont>();
    public List<PGPosterData> datas = new ArrayList<PGPosterData>();
    public List<PGPosterEffect> effects = new ArrayList<PGPosterEffect>();

    public static PGPosterResItem fromJson(String json) {
        try {
            return fromJson(new JSONObject(json));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return new PGPosterResItem();
    }

    public static PGPosterResItem fromJson(JSONObject json) {
        PGPosterResItem resItem = new PGPosterResItem();
        resItem.guid = json.optString("guid");
        // "t" and "subt" map to type and subType, which are fields declared on PGResItem.
        resItem.type = json.optString("t");
        resItem.subType = json.optString("subt");
        resItem.key = json.optString("key");

        PGPosterFont font;

        JSONArray array = json.optJSONArray("fonts");
        for (int i = 0; i < array.length(); i++) {
            font = PGPosterFont.fromJson(array.optJSONObject(i));
            resItem.fonts.add(font);
        }


        PGPosterData data;
        array = json.optJSONArray("data");
        for (int i = 0; i < array.length(); i++) {
            data = PGPosterData.fromJson(array.optJSONObject(i));
            // parent is assigned after the child's fromJson returns, because the child parser has
            // no access to this resource's guid.
            data.parent = resItem.guid;

            resItem.datas.add(data);
        }

        PGPosterEffect effect;
        array = json.optJSONArray("effects");
        for (int i = 0; i < array.length(); i++) {
            effect = PGPosterEffect.fromJson(array.optJSONObject(i));
            effect.parent = resItem.guid;

            resItem.effects.add(effect);
        }

        return resItem;
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        // Object.clone is shallow, so a clone shares the fonts, datas and effects lists with the
        // original, and an add to one shows up in the other.
        return super.clone();
    }
}
