/*
 * Parses a JSON translation config into a map from each key to its own locale-to-name map. The
 * input must be an object with an items array; each item needs a key string and a lang array of
 * objects that each carry locale and name. A missing field or a wrong JSON shape makes the parse
 * throw.
 */
package us.renbenix.resource.lib.translation;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Iterator;

@SuppressWarnings("unchecked")
public class TransModel {

    public static HashMap<String, HashMap<String, String>> parseTransInfo(String config) {
        JsonParser jsonParser = new JsonParser();
        // Throws if the text is not a JSON object.
        JsonObject jsonObject = jsonParser.parse(config).getAsJsonObject();
        HashMap<String, HashMap<String, String>> mTransConfig = new HashMap<>();

        JsonArray jsonArray = jsonObject.getAsJsonArray("items");
        for (int i = 0; i < jsonArray.size(); i++) {
            JsonObject item = jsonArray.get(i).getAsJsonObject();
            String key = item.get("key").getAsString();
            JsonArray info = item.getAsJsonArray("lang");
            Iterator<JsonElement> iterator = info.iterator();
            while (iterator.hasNext()) {
                JsonElement element = iterator.next();
                String name = element.getAsJsonObject().get("name").getAsString();
                String locale = element.getAsJsonObject().get("locale").getAsString();
                // Items that share a key merge into one inner map, and a repeated locale for that
                // key keeps the last name read. For example, two items with key title, one with
                // locale en and one with fr, give title mapped to both en and fr.
                if (mTransConfig.get(key) != null) {
                    mTransConfig.get(key).put(locale, name);
                } else {
                    HashMap<String, String> properties = new HashMap<>();
                    properties.put(locale, name);
                    mTransConfig.put(key, properties);
                }
            }
        }

        return mTransConfig;
    }

}
