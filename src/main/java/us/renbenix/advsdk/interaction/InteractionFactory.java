/*
 * Opens an ad's target in whichever app handles ACTION_VIEW, preferring landingUrl over clickUrl
 * and doing nothing when both are empty.
 */
package us.renbenix.advsdk.interaction;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import us.renbenix.advsdk.utils.AdvLog;

/**
 * 广告点击后的跳转：打开落地页（没有落地页时打开点击地址）
 */
public class InteractionFactory {

    public void Interaction(Context context, String clickUrl, String landingUrl) {
        String url = TextUtils.isEmpty(landingUrl) ? clickUrl : landingUrl;
        if (TextUtils.isEmpty(url)) {
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // NEW_TASK is needed because the context may be a non-Activity context such as the
            // application.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            // If no app can handle the URL, startActivity throws; the error is logged here instead
            // of propagating to the caller.
            AdvLog.Log("Interaction failed: " + e.getMessage());
        }
    }
}
