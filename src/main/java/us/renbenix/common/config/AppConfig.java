package us.renbenix.common.config;

/**
 * App-wide build switches
 */
public class AppConfig {

    /* debug build: crash details are shown */
    public static boolean debug = false;
}
