/*
 * Reports whether an active network is connected, and signs store request parameters through
 * HttpParamsBuilder with a fixed store key.
 */
package us.renbenix.resource.store.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Map;

import us.renbenix.resource.poster.utils.HttpParamsBuilder;

/**
 * Network state and the store's request signature (also joins common.util.NetworkUtils)
 */
public class NetworkUtils {

    /* key of the store request signature */
    private static final String STORE_SIG_KEY = "april_store";

    public static boolean hasInternet(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no connectivity service, the device counts as offline.
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // getActiveNetworkInfo is null when there is no default network.
        return info != null && info.isConnected();
    }

    public static String getSigByParamMap(Map<String, String> params) {
        // Because the key is constant, the same parameter map always gives the same signature.
        return HttpParamsBuilder.getSigByParamMap(params, STORE_SIG_KEY);
    }
}
