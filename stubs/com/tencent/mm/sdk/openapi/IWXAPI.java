// Stand-in for the old WeChat SDK (com.tencent.mm.sdk.openapi, not served): the API handle that
// registers the app with WeChat. Only what the app calls.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {

    /**
     * @return true when WeChat is installed and the app id was registered with it
     */
    boolean registerApp(String appId);
}
