package us.renbenix.advsdk;

/**
 * 广告 SDK 的常量
 */
public class PgAdvConstants {

    /**
     * 运行模式：测试服务器 / 正式服务器
     */
    public enum Mode {
        MODE_QA,
        MODE_RELEASE
    }

    /**
     * 点击计数方式
     */
    public enum CountMode {
        NORMAL
    }
}
