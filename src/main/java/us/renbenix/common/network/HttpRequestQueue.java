/*
 * Holds the Application and lazily creates a single Volley queue backed by SslHurlStack; initInApp
 * must run before the first getRequestQueue call.
 */
package us.renbenix.common.network;

import android.app.Application;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class HttpRequestQueue {

	private static Application application;
    private static RequestQueue requestQueue;
    private static byte[] lock = new byte[0];

	public static void initInApp(Application app) {
		application = app;
	}

	public static RequestQueue getRequestQueue(){
        if (requestQueue == null) {
            synchronized (lock) {
                if (requestQueue == null) {
					// Without an Application the queue cannot be built, so this throws
					// IllegalArgumentException; once the queue exists, later initInApp calls do
					// not replace it.
					if (application == null) {
						throw new IllegalArgumentException("please call HttpRequestQueue.initInApp in application oncreate");
					}
					requestQueue = Volley.newRequestQueue(application, new SslHurlStack());
                }
            }
        }
        return requestQueue;
    }

}
