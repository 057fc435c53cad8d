/*
 * Two global static flags, both false until assigned elsewhere.
 */
package us.renbenix.april.appbase;

/**
 * 调试开关：AppStartup 在启动时写入，发布版为 false
 */
public class AppKeys {
    public static boolean enabled = false;

    public static boolean DEBUG = false;
}
