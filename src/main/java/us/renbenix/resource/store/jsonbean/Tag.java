/*
 * Pairs a key and md5 string with a raw Gson JSON object.
 */
package us.renbenix.resource.store.jsonbean;

import com.google.gson.JsonObject;

public class Tag {
    public String key;
    public String md5;
    public JsonObject json;
}
