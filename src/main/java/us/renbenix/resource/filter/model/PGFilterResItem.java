/*
 * Turns a filter's JSON description into one resource item that holds its parameters, its make and
 * preview commands, and its textures, and also makes copies of such items. fromJson first reads
 * the required key, guid, t and subt strings, then fills each collection from optional sections
 * and stamps every child with the filter key. Each texture entry also gets a file path built from
 * the product install path for "ft" plus those four strings. clone gives the copy its own
 * containers, so changing the copy's collections leaves the source's collections as they were.
 */
package us.renbenix.resource.filter.model;

import android.util.SparseArray;

import java.io.File;
import java.util.Collection;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import us.renbenix.resource.lib.PGProductResMgr;
import us.renbenix.resource.lib.model.PGResItem;

public class PGFilterResItem extends PGResItem implements Cloneable {

    /**
     * Commands are keyed by their device value, so a later command with the same device replaces
     * the earlier one.
     */
    public SparseArray<PGFilterCmd> makeCmd = new SparseArray<>();
    public SparseArray<PGFilterCmd> preCmd = new SparseArray<>();
    public ConcurrentHashMap<String, PGFilterParam> params = new ConcurrentHashMap<>();
    public SparseArray<PGFilterTexture> textures = new SparseArray<>();
    /**
     * Read from textures.rule; stays 0 when there is no textures section.
     */
    public int textureRule;

    public static PGFilterResItem fromJson(String jsonString) {
        try {
            PGFilterResItem resItem = new PGFilterResItem();
            JSONObject pgFilterObject = new JSONObject(jsonString);
            // getString throws JSONException when any of these four fields is missing, so the
            // catch below returns an empty item.
            String filterKey = pgFilterObject.getString("key");
            String filterGUid = pgFilterObject.getString("guid");
            String filterType = pgFilterObject.getString("t");
            String filterSubType = pgFilterObject.getString("subt");

            JSONObject paramsObject = pgFilterObject.optJSONObject("params");
            JSONArray paramsArray = paramsObject != null ? paramsObject.optJSONArray("items") : null;
            for (int i = 0; paramsArray != null && i < paramsArray.length(); i++) {
                JSONObject paramObject = paramsArray.optJSONObject(i);
                PGFilterParam filterParam = PGFilterParam.fromJson(paramObject);
                filterParam.filter_key = filterKey;
                // Params are keyed by their own key, so for a duplicate key only the last entry is
                // kept.
                resItem.params.put(filterParam.key, filterParam);
            }

            JSONObject cmdsObject = pgFilterObject.optJSONObject("cmds");
            JSONArray makeCmdArray = cmdsObject != null ? cmdsObject.optJSONArray("makeCmd") : null;
            for (int i = 0; makeCmdArray != null && i < makeCmdArray.length(); i++) {
                JSONObject makeCmdObject = makeCmdArray.optJSONObject(i);
                PGFilterCmd filterCmd = PGFilterCmd.fromJson(makeCmdObject);
                filterCmd.filterKey = filterKey;
                filterCmd.usage = "make";
                resItem.makeCmd.put(filterCmd.device, filterCmd);
            }
            JSONArray prevCmdArray = cmdsObject != null ? cmdsObject.optJSONArray("preCmd") : null;
            for (int i = 0; prevCmdArray != null && i < prevCmdArray.length(); i++) {
                JSONObject prevCmdObject = prevCmdArray.optJSONObject(i);
                PGFilterCmd filterCmd = PGFilterCmd.fromJson(prevCmdObject);
                filterCmd.filterKey = filterKey;
                filterCmd.usage = "preview";
                resItem.preCmd.put(filterCmd.device, filterCmd);
            }

            JSONObject textureObject = pgFilterObject.optJSONObject("textures");
            if (textureObject != null) {
                JSONArray texturesArray = textureObject.optJSONArray("items");
                for (int i = 0; i < texturesArray.length(); i++) {
                    PGFilterTexture filterTexture = PGFilterTexture.fromJson(texturesArray.optJSONObject(i));
                    filterTexture.filterKey = filterKey;
                    // For key "a", t "1", subt "2", guid "g" and name "x.png", dir is the ft
                    // install path followed by "a_1_2_g" + File.separator + "x.png".
                    filterTexture.dir = PGProductResMgr.instance().getPdtInstallPath("ft") + filterKey + "_" + filterType + "_" + filterSubType + "_" + filterGUid + File.separator + filterTexture.name;
                    // Textures are keyed by their array position, starting at 0.
                    resItem.textures.put(i, filterTexture);
                }
                // Rule is read after the items, so a missing rule throws after the textures were
                // filled, and the catch then discards them.
                resItem.textureRule = textureObject.getInt("rule");
            }
            return resItem;
        } catch (JSONException e) {
            e.printStackTrace();
            // Any JSON parse failure yields an item with empty collections and rule 0 instead of
            // null.
            return new PGFilterResItem();
        }
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        PGFilterResItem filterResItem = (PGFilterResItem) super.clone();
        // The SparseArray clones get their own key and value arrays, while the command and texture
        // objects stay shared with the source.
        filterResItem.makeCmd = makeCmd.clone();
        filterResItem.preCmd = preCmd.clone();
        filterResItem.textures = textures.clone();
        // Unlike the other collections, each param is cloned and re-keyed by its key.
        filterResItem.params = new ConcurrentHashMap<>();
        Collection<PGFilterParam> cloneParams = params.values();
        for (PGFilterParam param : cloneParams) {
            PGFilterParam cloneParam = (PGFilterParam) param.clone();
            filterResItem.params.put(cloneParam.key, cloneParam);
        }
        return filterResItem;
    }
}
