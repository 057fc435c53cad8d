/*
 * Endpoint hosts and API paths for the ad service: test and production base hosts for the ad
 * server and its separate tracking server, plus request paths that are appended to them.
 */
package us.renbenix.advsdk.network;

public class ConstantsNetWork {

    /**
     * Plain HTTP development hosts; the production hosts below use HTTPS.
     */
    public static final String HOST_QA = "http://ad-dev.sample-ads.example";
    public static final String HOST_EXP_QA = "http://exp-dev.sample-ads.example";

    /**
     * 正式地址
     */
    public static final String HOST_OFFICE = "https://ad.sample-ads.example";

    /**
     * 正式地址
     */
    public static final String HOST_EXP_OFFICE = "https://exp.sample-ads.example";

    public static final String METHOD_DET = "/api/det";

    /* 签名上报接口 */
    public static final String METHOD_SIGNATURE_REPORT = "/api/stat/contact";

    /**
     * 获取广告策略接口
     */
    public static final String METHOD_GETPARAMS = "/api/getParameters/v1";

    /**
     * 获取服务端广告信息的接口
     */
    public static final String METHOD_GETAD = "/api/v1/getAds";

    /**
     * DAU的接口
     */
    public static final String METHOD_DAU = "/api/stat/dau";

    /**
     * These tracking paths end with "?", so query parameters can be appended directly; the stat
     * path below has none.
     */
    public static final String EXP_METHOD_ADREQUEST = "/api/adRequest?";
    public static final String EXP_METHOD_CLIK = "/api/click?";
    public static final String EXP_METHOD_IMPRESSION = "/api/impression?";
    public static final String EXP_METHOD_STATE = "/api/stat?";
    public static final String EXP_METHOD_STAT = "/track/ad/stat";

}
