/*
 * Sends GrowingIO events through PgAdvManager's static manager, but only when that manager reports
 * GrowingIO support. The content is wrapped in a JSON object under the key "k", and the second
 * method prefixes it with carrier and network info from StatisticNetWorkHelper.
 */
package us.renbenix.advsdk.statistic.growingio;

import android.text.TextUtils;

import org.json.JSONObject;

import us.renbenix.advsdk.manager.PgAdvManager;
import us.renbenix.advsdk.statistic.StatisticNetWorkHelper;

public class GrowingIOStatistic {

    public static void reportGrowingIO(String eventId, String content) {
        // An event without an id is dropped silently.
        if (TextUtils.isEmpty(eventId)) return;
        if (PgAdvManager.getInstance().getStaticManager().isSupportGrowingIO()) {


            // Any exception from building or sending the event is swallowed.
            try {
                JSONObject object = new JSONObject();
                // Null or empty content is replaced by "v".
                object.put("k", TextUtils.isEmpty(content) ? "v" : content);
                PgAdvManager.getInstance().getStaticManager().advStatGrowingIO(eventId, object);
            } catch (Exception exception) {
            }
        }

    }

    public static void reportGrowingIOAddNetInfo(String eventId, String content) {


        if (TextUtils.isEmpty(eventId)) return;
        if (PgAdvManager.getInstance().getStaticManager().isSupportGrowingIO()) {

            try {
                JSONObject object = new JSONObject();
                // Here there is no "v" default, so null content is concatenated as "null".
                object.put("k", StatisticNetWorkHelper.getInstance().getAddParams() + content);

                PgAdvManager.getInstance().getStaticManager().advStatGrowingIO(eventId, object);
            } catch (Exception exception) {

            }

        }

    }
}
