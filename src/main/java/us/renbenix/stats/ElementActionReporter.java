/*
 * Reports save actions on edited elements through BigDataReporter, packing the fields into one
 * comma-separated key=value string.
 */
package us.renbenix.stats;

import android.app.Application;

public class ElementActionReporter {

    public static void init(Application application, String channel) {
        BigDataReporter.init(application, channel);
    }

    /**
     * For example, reportSave("sticker", 7) logs under event advance_element_action the payload
     * element_id=edit_save_action,sub_element_id=sticker,contend_id=7,action=save.
     */
    public static void reportSave(String subElementId, int contentId) {
        StringBuilder builder = new StringBuilder();
        builder.append("element_id").append("=").append("edit_save_action");
        builder.append(",");
        // A null subElementId is appended as the text "null".
        builder.append("sub_element_id").append("=").append(subElementId);
        builder.append(",");
        builder.append("contend_id").append("=").append(contentId);
        builder.append(",");
        builder.append("action").append("=").append("save");
        BigDataReporter.track("advance_element_action", builder.toString());
    }
}
