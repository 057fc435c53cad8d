/*
 * Reads carrier codes and connection type for statistics parameters. A missing service or any
 * exception becomes an empty string or NONETWORK instead of being thrown.
 */
package us.renbenix.advsdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * 运营商与网络类型（统计参数）
 */
public class AdvSystemUtils {

    public static String getMCC(Context context) {
        String operator = getNetworkOperator(context);
        // The first three characters are the MCC and the rest are the MNC. For 12345 this gives
        // 123 and 45; a three-character string gives an empty MNC, and anything shorter gives two
        // empty strings.
        return operator.length() >= 3 ? operator.substring(0, 3) : "";
    }

    public static String getMNC(Context context) {
        String operator = getNetworkOperator(context);
        return operator.length() > 3 ? operator.substring(3) : "";
    }

    /**
     * @return WIFI / MOBILE / NONETWORK
     */
    public static String getNetWortType(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return "NONETWORK";
            }
            // Any connected type that is not Wi-Fi, not just cellular, is reported as MOBILE.
            return info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE";
        } catch (Exception e) {
            return "NONETWORK";
        }
    }

    private static String getNetworkOperator(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String operator = tm == null ? null : tm.getNetworkOperator();
            return operator == null ? "" : operator;
        } catch (Exception e) {
            return "";
        }
    }
}
