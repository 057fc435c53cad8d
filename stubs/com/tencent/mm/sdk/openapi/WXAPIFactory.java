// Stand-in for the old WeChat SDK (com.tencent.mm.sdk.openapi, not served): makes the API handle. The
// handle registers an app id by telling WeChat (package com.tencent.mm) with a broadcast, as the SDK does.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public class WXAPIFactory {
    private static final String WECHAT_PACKAGE = "com.tencent.mm";

    public static IWXAPI createWXAPI(final Context context, final String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                String registerId = TextUtils.isEmpty(id) ? appId : id;
                if (TextUtils.isEmpty(registerId)) {
                    return false;
                }
                try {
                    context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
                Intent intent = new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_HANDLE_APP_REGISTER");
                intent.setPackage(WECHAT_PACKAGE);
                intent.putExtra("_mmessage_appPackage", context.getPackageName());
                intent.putExtra("_mmessage_content", "weixin://registerapp?appid=" + registerId);
                context.sendBroadcast(intent);
                return true;
            }
        };
    }
}
