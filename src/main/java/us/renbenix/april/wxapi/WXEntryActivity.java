/*
 * Receives WeChat callbacks through ShareSDK's handler activity; both message-request hooks are
 * overridden as empty, so such requests do nothing here.
 */
package us.renbenix.april.wxapi;

import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

public class WXEntryActivity extends WechatHandlerActivity {

    @Override
    public void onShowMessageFromWXReq(WXMediaMessage intent) {

    }
    @Override
    public void onGetMessageFromWXReq(WXMediaMessage msg) {

    }

}
