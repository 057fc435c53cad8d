/*
 * Holds one filter command and builds it from JSON, turning any parse error into an empty command
 * instead of an exception.
 */
package us.renbenix.resource.filter.model;

import org.json.JSONException;
import org.json.JSONObject;

public class PGFilterCmd implements Cloneable {

    public String filterKey;
    public String usage;
    public int device;
    public String cmd;

    public static PGFilterCmd fromJson(String jsonString) {
        try {
            JSONObject cmdObject = new JSONObject(jsonString);
            return fromJson(cmdObject);
        } catch (JSONException e) {
            e.printStackTrace();
            return new PGFilterCmd();
        }
    }

    /**
     * Only cmd and device are read, so filterKey and usage stay null for the caller to fill. A
     * missing or mistyped field prints the trace and yields a blank command.
     */
    public static PGFilterCmd fromJson(JSONObject cmdObject) {
        try {
            PGFilterCmd filterCmd = new PGFilterCmd();
            filterCmd.cmd = cmdObject.getString("cmd");
            filterCmd.device = cmdObject.getInt("device");
            return filterCmd;
        } catch (JSONException e) {
            e.printStackTrace();
            return new PGFilterCmd();
        }
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
