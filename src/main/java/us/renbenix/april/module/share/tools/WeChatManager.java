/*
 * Keeps one eagerly created instance that holds the WeChat SDK handle. register builds that handle
 * from the application context and appId, then registers the app with it.
 */
package us.renbenix.april.module.share.tools;

import android.content.Context;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WeChatManager {

    // ADD YOUR APP ID FROM WECHAT
    public static String appId = "YOUR_WECHAT_APP_ID";
    private IWXAPI api;
    private static WeChatManager instance = new WeChatManager();

    public static WeChatManager getInstance() {
        return instance;
    }

    public void register(Context context) {
        api = WXAPIFactory.createWXAPI(context.getApplicationContext(), appId, false);
        api.registerApp(appId);
    }
}
