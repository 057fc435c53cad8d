/*
 * Process-wide singleton that keeps the application-level context obtained from the Application
 * passed to init.
 */
package us.renbenix.april.module.share.config;

import android.app.Application;
import android.content.Context;

/**
 * 分享模块的全局配置：启动时（后台线程）在分享核心读入 share.json 之后初始化
 */
public class ShareConfig {
    private static final ShareConfig instance = new ShareConfig();

    private Context context;

    public static ShareConfig getInstance() {
        return instance;
    }

    public void init(Application application) {
        this.context = application.getApplicationContext();
    }
}
