/*
 * Records a statistics event by writing its name, key and value to the log as one info line.
 */
package us.renbenix.april.appbase.stat;

import us.renbenix.common.log.Logger;

/**
 * 统计事件入口（原接入移动分析 MAN）；这里只把事件写入日志
 */
public class MANtils {

    public static void onEvent(String event, String key, String value) {
        Logger.info("MANtils :onEvent: " + event + " " + key + " = " + value);
    }
}
