// Stand-in for ShareSDK's WeChat callback activity (cn.sharesdk.wechat.utils, not served). WeChat opens
// the app's WXEntryActivity with the message it carries; here the message is read from the intent
// extras (title, description) and handed to the subclass, then the activity closes.
package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public abstract class WechatHandlerActivity extends Activity {
    public static final String EXTRA_SHOW_MESSAGE = "_wxapi_show_message";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
        finish();
    }

    private void handleIntent(Intent intent) {
        if (intent == null || intent.getExtras() == null) {
            return;
        }
        WXMediaMessage message = WXMediaMessage.fromBundle(intent.getExtras());
        if (intent.getBooleanExtra(EXTRA_SHOW_MESSAGE, false)) {
            onShowMessageFromWXReq(message);
        } else {
            onGetMessageFromWXReq(message);
        }
    }

    public abstract void onGetMessageFromWXReq(WXMediaMessage msg);

    public abstract void onShowMessageFromWXReq(WXMediaMessage msg);
}
