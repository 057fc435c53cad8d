/*
 * Parses the raw bytes of a Volley response into the object type that a concrete subclass names in
 * its extends clause. The body is decoded with the charset from the headers, then read by Gson.
 * Bad text or a null result becomes a ParseError. Otherwise the response succeeds, carrying the
 * cache headers.
 */
package us.renbenix.resource.store.download;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import us.renbenix.common.network.CallbackRequest;

/**
 * A Volley request whose json answer is parsed with Gson into the type argument T of the subclass
 */
public abstract class HttpJsonRequest<T> extends CallbackRequest<T> {

    public HttpJsonRequest(int method, String url) {
        super(method, url);
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // Uses the charset from the Content-Type header, or UTF-8 when the header has none.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            T result = new Gson().fromJson(json, getResultType());
            // Gson gives null for an empty body or the literal null, which is reported as an error
            // rather than a null success.
            if (result == null) {
                return Response.error(new ParseError(response));
            }
            return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException | JsonSyntaxException e) {
            return Response.error(new ParseError(e));
        }
    }

    /**
     * Climbs from the runtime class to the class that directly extends HttpJsonRequest, e.g. Foo
     * extends HttpJsonRequest<Bar> yields Bar. That class must give a concrete type argument, or
     * the ParameterizedType cast fails.
     */
    private Type getResultType() {
        Class<?> clz = getClass();
        while (clz.getSuperclass() != HttpJsonRequest.class) {
            clz = clz.getSuperclass();
        }
        return ((ParameterizedType) clz.getGenericSuperclass()).getActualTypeArguments()[0];
    }
}
