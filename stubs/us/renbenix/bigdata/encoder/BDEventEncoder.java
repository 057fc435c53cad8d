// Stand-in for the bigdata analytics SDK (us.renbenix.bigdata.*, not in the repo): encodes one event as
// a URL query string (uid, event name, then the parameters in key order).
package us.renbenix.bigdata.encoder;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class BDEventEncoder {

    public static String encode(String uid, String event, HashMap<String, String> params) throws UnsupportedEncodingException {
        StringBuilder builder = new StringBuilder();
        builder.append("uid=").append(URLEncoder.encode(uid == null ? "" : uid, "UTF-8"));
        builder.append("&event=").append(URLEncoder.encode(event, "UTF-8"));
        if (params != null) {
            for (Map.Entry<String, String> entry : new TreeMap<String, String>(params).entrySet()) {
                builder.append('&').append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
            }
        }
        return builder.toString();
    }
}
