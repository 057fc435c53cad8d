/*
 * HTTP request contract with GET and POST variants, named for whether default parameters are
 * added, plus a POST that takes both a body map and a header map. The first group reports to an
 * AbsVolleyCallback.
 */
package us.renbenix.advsdk.iinterface;

import java.util.Map;

import us.renbenix.advsdk.network.AbsVolleyCallback;
import us.renbenix.advsdk.network.AbsVolleyStringCallback;

public interface INetWorkInterface {
	void sendGetRequest(String url,Map<String,String> params,AbsVolleyCallback callback);
	void sendGetRequestNoDefaultParams(String url,AbsVolleyCallback callback);

	void sendPostRequest(String url,Map<String,String> params,AbsVolleyCallback callback);
	void sendPostRequestNoDefaultParams(String url,Map<String,String> params,AbsVolleyCallback callback);
	void sendPostRequestWithBody(String url,Map<String,String> params,Map<String,String> header, AbsVolleyCallback callback);
	void sendPostRequestOnlyDefaultParams(String url,Map<String,String> params,AbsVolleyCallback callback);

	/**
	 * These string variants report to an AbsVolleyStringCallback, and the NoDefault ones take no
	 * parameter map.
	 */
	void sendGetStringRequest(String url,Map<String,String> params,AbsVolleyStringCallback callback);
	void sendGetStringNoDefaultRequest(String url, AbsVolleyStringCallback callback);
	void sendPostStringRequest(String url,Map<String,String> params,AbsVolleyStringCallback callback);
	void sendPostStringNoDefaultRequest(String url, AbsVolleyStringCallback callback);
}
