/*
 * Turns an incoming ACTION_EDIT intent into a plain request object holding a package name, action,
 * activity, template and string-array data, all read from the intent's extras. fromIntent returns
 * null unless the intent exists, carries ACTION_EDIT, has extras and names a non-empty package.
 */
package us.renbenix.april.module.common.intent;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

public class IntentRequest {
    public String packageName;
    public String activity;
    public String action;
    public String template;
    public String[] data;

    public static IntentRequest fromIntent(Intent intent) {
        if (intent == null) {
            return null;
        }

        String action = intent.getAction();
        if (!Intent.ACTION_EDIT.equals(action)) {
            return null;
        }

        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return null;
        }

        String packageName = bundle.getString(Key.PACKAGE);
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }

        String tempAction = bundle.getString(Key.ACTION);
        IntentRequest request = new IntentRequest();
        request.packageName = packageName;
        // An absent or empty action becomes Action.LAYOUT, so a returned request never has an
        // empty action; activity, template and data may still be null.
        request.action = TextUtils.isEmpty(tempAction) ? Action.LAYOUT : tempAction;
        request.activity = bundle.getString(Key.ACTIVITY);
        request.template = bundle.getString(Key.TEMPLATE);
        request.data = bundle.getStringArray(Key.DATA);
        return request;
    }

    public static class Action {
        public static final String LAYOUT = "action_layout";
        public static final String POSTER = "action_poster";
        public static final String SPLICE = "action_splice";
    }

    /**
     * These extra names are private, so outside this class only fromIntent can read requests built
     * with them.
     */
    public static class Key {
        private static final String PACKAGE = "request_package";
        private static final String ACTION = "request_action";
        private static final String ACTIVITY = "request_activity";
        private static final String TEMPLATE = "request_template";
        private static final String DATA = "request_data";
    }

}
