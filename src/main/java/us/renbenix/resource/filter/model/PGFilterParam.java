/*
 * Holds one adjustable filter parameter and builds it from JSON. The string overload parses the
 * text and hands the object to the JSONObject overload, and both turn parse errors into a blank
 * parameter.
 */
package us.renbenix.resource.filter.model;

import org.json.JSONException;
import org.json.JSONObject;

import us.renbenix.common.log.Logger;

public class PGFilterParam implements Cloneable {

    public String filter_key;

    public int max;

    public int min;

    public String value;

    public String cmdType;

    public String key;

    public int step;

    public String type;

    public String gpu_cmd;

    public String defaultValue;

    public static PGFilterParam fromJson(String jsonString) {
        try {
            JSONObject paramObject = new JSONObject(jsonString);
            return fromJson(paramObject);
        } catch (JSONException e) {
            e.printStackTrace();
            return new PGFilterParam();
        }
    }

    /**
     * max, min and step are optional and stay 0 when absent. value, cmdType, key, type, effectKey
     * and default are required, so if any one is missing, everything already read is dropped and a
     * blank parameter is returned.
     */
    public static PGFilterParam fromJson(JSONObject paramObject) {
        try {
            Logger.log("paramObject =" + paramObject.toString());
            PGFilterParam filterParam = new PGFilterParam();
            if (paramObject.has("max")) {
                filterParam.max = paramObject.getInt("max");
            }
            filterParam.value = paramObject.getString("value");
            if (paramObject.has("min")) {
                filterParam.min = paramObject.getInt("min");
            }
            filterParam.cmdType = paramObject.getString("cmdType");
            filterParam.key = paramObject.getString("key");
            if (paramObject.has("step")) {
                filterParam.step = paramObject.getInt("step");
            }
            filterParam.type = paramObject.getString("type");
            filterParam.gpu_cmd = paramObject.getString("effectKey");
            filterParam.defaultValue = paramObject.getString("default");
            return filterParam;
        } catch (JSONException e) {
            e.printStackTrace();
            return new PGFilterParam();
        }
    }

    /**
     * Unlike the other models' clone, this one is public, so callers outside the package can copy
     * a parameter. The copy is shallow, which is enough because every field is a primitive or a
     * String.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
