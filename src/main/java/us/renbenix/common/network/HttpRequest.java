/*
 * Lazily builds one process-wide TLS socket factory, which SslHurlStack reads, and defines
 * HttpRequestException, which always wraps an IOException. An instance describes itself by the
 * method and URL of its HttpURLConnection.
 */
package us.renbenix.common.network;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

public class HttpRequest {

    private static volatile SSLSocketFactory sslSocketFactory;

    private static final String[] emptyStringArray = new String[0];
    private static final byte[] sslLock = new byte[0];

    private HttpURLConnection connection;


    /**
     * Double-checked locking: the volatile field lets later calls skip the lock, and the second
     * null check stops two racing threads from each building a context.
     */
    public static SSLSocketFactory getSslSocketFactory() throws HttpRequestException {
        if (sslSocketFactory == null) {
            synchronized (sslLock) {
                if (sslSocketFactory == null) {
                    try {
                        SSLContext context = SSLContext.getInstance("TLS");
                        // Null key and trust managers make the context use the platform defaults.
                        context.init(null, null, new SecureRandom());
                        sslSocketFactory = context.getSocketFactory();
                    } catch (GeneralSecurityException e) {
                        // The security error is wrapped in an IOException to fit
                        // HttpRequestException's constructor, keeping the original as its cause.
                        IOException ioException = new IOException("Security exception configuring SSL context");
                        ioException.initCause(e);
                        throw new HttpRequestException(ioException);
                    }
                }
            }
        }
        return sslSocketFactory;
    }

    public static class HttpRequestException extends IOException {

        private static final long serialVersionUID = -1170466989781746231L;

        protected HttpRequestException(IOException cause) {
            super(cause);
        }

        @Override
        public IOException getCause() {
            return (IOException) super.getCause();
        }

    }


    @Override
    public String toString() {
        return getRequestMethod() + " " + getUrl();
    }

    public URL getUrl() {
        return connection.getURL();
    }

    public String getRequestMethod() {
        return connection.getRequestMethod();
    }

}
