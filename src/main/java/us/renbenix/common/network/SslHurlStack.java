/*
 * Volley HTTP stack using the shared TLS factory; if building that factory throws, null is passed
 * and HurlStack keeps each connection's default factory.
 */
package us.renbenix.common.network;

import com.android.volley.toolbox.HurlStack;

import javax.net.ssl.SSLSocketFactory;

public class SslHurlStack extends HurlStack {

    public SslHurlStack() {
        super(null, createSslSocketFactory());
    }

    private static SSLSocketFactory createSslSocketFactory() {
        try {
            return HttpRequest.getSslSocketFactory();
        } catch (Exception e) {
            return null;
        }
    }
}
