/*
 * Assembles the parameter map sent with requests: a fixed set of app and device fields, any
 * caller-added pairs, and a "sig" entry computed over all of them. Builder.build puts the common
 * fields in first, so a caller pair with the same key replaces the common value, and it signs
 * last. Signing turns each entry into "key=value", sorts those strings, joins them with no
 * separator and passes the result with kx to SystemUtils.renbenixMd5. The channel field comes from
 * a static value that init sets and that defaults to "release".
 */
package us.renbenix.resource.poster.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import us.renbenix.common.log.Logger;

public class HttpParamsBuilder {
    private static String sChannel = "release";

    public static class Builder {
        private Map<String, String> buildMap = new HashMap<>();

        public Builder addParams(String key, Object o) {
            // String.valueOf turns a null argument into the literal text "null". A repeated key
            // keeps only its last value.
            buildMap.put(key, String.valueOf(o));
            return this;
        }

        public Map<String, String> build(Context context, String kx) {
            Map<String, String> map = buildCommonParams(context);
            map.putAll(buildMap);
            addSignature(map, kx);
            return map;
        }
    }

    private HttpParamsBuilder() {

    }

    /**
     * Affects every later buildCommonParams call, so it must run before requests are built.
     */
    public static void init(String channel) {
        sChannel = channel;
    }

    public static Map<String, String> buildCommonParams(Context context) {
        Map<String, String> map = new HashMap<>();
        map.put("platform", "android");
        map.put("locale", Locale.getDefault().toString());
        // Carries the same value as "locale". Likewise "appVersionCode" matches "versionCode", and
        // "eid" matches "deviceId".
        map.put("language", Locale.getDefault().toString());
        map.put("appVersion", SystemUtils.getVersionName(context));
        map.put("channel", sChannel);
        map.put("appName", "april");
        map.put("device", Build.MODEL);
        map.put("deviceId", SystemUtils.getDeviceId(context));
        map.put("systemVersion", String.valueOf(Build.VERSION.SDK_INT));
        map.put("versionCode", SystemUtils.getVersionCode(context));
        map.put("appVersionCode", SystemUtils.getVersionCode(context));
        String mcc = SystemUtils.getMCC(context);
        // mcc and mnc are left out entirely when empty or null, so the signed set of keys can
        // change between devices.
        if(!TextUtils.isEmpty(mcc)) {
            map.put("mcc", mcc);
        }
        String mnc = SystemUtils.getMNC(context);
        if(!TextUtils.isEmpty(mnc)) {
            map.put("mnc", mnc);
        }
        map.put("eid", SystemUtils.getDeviceId(context));
        return map;
    }

    public static Map<String, String> addSignature(Map<String, String> map, String kx) {
        // The signature is computed before "sig" is inserted. It therefore covers only the other
        // entries, unless the map already held a "sig" key.
        map.put("sig", getSigByParamMap(map, kx));
        return map;
    }

    public static String getSigByParamMap(Map<String, String> map, String kx) {
        List<String> list = new ArrayList<String>();
        Iterator<Map.Entry<String, String>> iter = map.entrySet().iterator();

        while (iter.hasNext()) {
            Map.Entry<String, String> pairs = iter.next();
            list.add(pairs.getKey() + "=" + pairs.getValue());

        }
        return getSigByParamList(list, kx);
    }

    public static String getSigByParamList(List<String> list, String kx) {
        if (list == null || list.size() == 0) return "";
        // Sorts whole "key=value" strings, not keys. The caller's list is reordered in place. For
        // example, "a1=x" sorts before "a=y" because '1' is lower than '='.
        Collections.sort(list, new Comparator<String>() {
            @Override
            public int compare(String lhs, String rhs) {
                return lhs.compareTo(rhs);
            }
        });
        StringBuilder builder = new StringBuilder();
        // Entries are joined with no separator. For example, {b=2, a=1} becomes "a=1b=2".
        for (String keyValue : list) {
            builder.append(keyValue);
        }
        try {
            String sig = SystemUtils.renbenixMd5(builder.toString(), kx);
            Logger.debug("Get signature for : " + builder.toString() + " and sig is : " + sig);
            return sig;
        } catch (UnsupportedEncodingException e) {
            Logger.debugThrowable(e);
            // An encoding failure yields an empty signature instead of an exception, just as an
            // empty list does.
            return "";
        }
    }

}
