// Stand-in for ShareSDK's WeChat message (cn.sharesdk.wechat.utils, not served): title and description.
package cn.sharesdk.wechat.utils;

import android.os.Bundle;

public class WXMediaMessage {
    public String title;
    public String description;

    public static WXMediaMessage fromBundle(Bundle bundle) {
        WXMediaMessage message = new WXMediaMessage();
        message.title = bundle.getString("_wxobject_title");
        message.description = bundle.getString("_wxobject_description");
        return message;
    }
}
