/*
 * Volley request base that hands success and failure to two abstract callbacks and adds itself to
 * the shared queue through execute(); subclasses must still supply response parsing.
 */
package us.renbenix.common.network;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.VolleyError;

public abstract class CallbackRequest<T> extends Request<T> {

    public CallbackRequest(String url){
        super(Method.GET, url, null);
		// 15 s socket timeout, zero retries and backoff multiplier 1, so a failing request reports
		// its error once without being resent.
		setRetryPolicy(new DefaultRetryPolicy(15000, 0, 1f));
    }

	public CallbackRequest(int method, String url) {
		super(method, url, null);
		setRetryPolicy(new DefaultRetryPolicy(15000, 0, 1f));
	}

    @Override
    protected void deliverResponse(T response) {
        onResponse(response);
    }

    protected abstract void onResponse(T response);

    protected abstract void onErrorResponse(Exception error);

	@Override
	public void deliverError(VolleyError error) {
		onErrorResponse(error);
	}

	public void execute() {
		HttpRequestQueue.getRequestQueue().add(this);
	}
}
