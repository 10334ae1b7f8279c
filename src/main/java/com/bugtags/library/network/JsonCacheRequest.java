/*
 * Volley request whose response body is decoded as text and parsed into JsonData. Caching depends
 * on the CacheRequest's policy: ACTIVE builds the entry with CacheUtils, anything else uses
 * Volley's header parsing. The cache key, method and URL come from the CacheRequest; headers
 * arrive through HeaderSink, usually from CachedHttp.addToQueue, and form parameters arrive
 * through addParam.
 */
package com.bugtags.library.network;

import com.bugtags.library.utils.JsonData;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class JsonCacheRequest extends Request implements HeaderSink {

    private Response.Listener listener;
    private CacheRequest request;

    private HashMap headers = new HashMap();
    private HashMap params = new HashMap();

    public JsonCacheRequest(CacheRequest request, Response.Listener listener, Response.ErrorListener errorListener) {
        super(request.getMethod(), request.getUrl(), errorListener);
        this.listener = listener;
        this.request = request;
    }

    @Override
    protected Response parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the Content-Type header, falling back to UTF-8.
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
            Response result;
            if (request != null && request.getPolicy() != null && request.getPolicy().getMode() == CacheMode.ACTIVE) {
                // The policy is non-null here, so buildCacheEntry takes its ttl branch and
                // Cache-Control headers are ignored.
                result = Response.success(JsonData.parse(jsonString), CacheUtils.buildCacheEntry(request, response));
            } else {
                result = Response.success(JsonData.parse(jsonString), HttpHeaderParser.parseCacheHeaders(response));
            }
            return result;
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        }
    }

    // Uses the request's cache key when one is set
    @Override
    public String getCacheKey() {
        return request != null && request.getKey() != null ? request.getKey() : super.getCacheKey();
    }

    protected void deliverResponse(JsonData response) {
        // The response is the JsonData produced in parseNetworkResponse, passed on as is.
        listener.onResponse(response);
    }

    @Override
    protected void deliverResponse(Object response) {
        deliverResponse((JsonData) response);
    }

    public void addParam(String key, String value) {
        params.put(key, value);
    }

    public HashMap getParamsMap() {
        return params;
    }

    // Parameters added through addParam
    @Override
    public Map<String, String> getParams() {
        // Volley encodes this map as the request body for methods that send one; an empty map
        // gives no body.
        return getParamsMap();
    }

    // Headers set through setHeader
    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }

    @Override
    public void setHeader(String name, String value) {
        // A null value removes the header instead of storing null.
        if (value == null) {
            headers.remove(name);
        } else {
            headers.put(name, value);
        }
    }
}
