package com.bugtags.library.network;

import com.bugtags.library.utils.JsonData;
import com.bugtags.library.vender.volley.NetworkResponse;
import com.bugtags.library.vender.volley.ParseError;
import com.bugtags.library.vender.volley.Request;
import com.bugtags.library.vender.volley.Response;
import com.bugtags.library.vender.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class JsonCacheRequest extends Request implements HeaderSink {

    private Response.Listener listener;
    private CacheRequest request;

    private HashMap headers = new HashMap();
    private HashMap params = new HashMap();

    public JsonCacheRequest(CacheRequest request, Response.Listener listener, Response.ErrorListener errorListener) {
        super(request.getPriority(), request.getUrl(), errorListener);
        this.listener = listener;
        this.request = request;
    }

    @Override
    protected Response parseNetworkResponse(NetworkResponse response) {
        try {
            String jsonString = new String(response.b, HttpHeaderParser.parseCharset(response.c, "utf-8"));
            Response result;
            if (request != null && request.getPolicy().getMode() == CacheMode.ACTIVE) {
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
    public String a() {
        return request != null && request.getKey() != null ? request.getKey() : super.a();
    }

    protected void deliverResponse(JsonData response) {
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
    public Map d() {
        return getParamsMap();
    }

    // Headers set through setHeader
    @Override
    public Map b() {
        return headers;
    }

    @Override
    public void setHeader(String name, String value) {
        if (value == null) {
            headers.remove(name);
        } else {
            headers.put(name, value);
        }
    }
}
