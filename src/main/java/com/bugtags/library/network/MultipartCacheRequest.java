/*
 * Volley request that sends a multipart form built from added files and text fields, and parses
 * the reply into JsonData with the same policy-driven caching as JsonCacheRequest. Parts
 * accumulate in a builder and are frozen into the body when the request joins a queue, so every
 * part must be added before CachedHttp.addToQueue. The header, body and content-type methods all
 * read that frozen body.
 */
package com.bugtags.library.network;

import com.squareup.mimecraft.Multipart;
import com.squareup.mimecraft.Part;
import com.bugtags.library.utils.JsonData;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class MultipartCacheRequest extends Request implements HeaderSink {
    private Multipart multipartBody;
    /**
     * The form type makes each part a form-data field.
     */
    private Multipart.Builder bodyBuilder = new Multipart.Builder().type(Multipart.Type.FORM);
    private Response.Listener listener;
    private CacheRequest cacheRequest;

    private HashMap headers = new HashMap();

    public MultipartCacheRequest(CacheRequest request, Response.Listener listener, Response.ErrorListener errorListener) {
        super(request.getMethod(), request.getUrl(), errorListener);
        this.cacheRequest = request;
        this.listener = listener;
    }

    private void buildBody() {
        // Parts added after this call are not in the sent body.
        multipartBody = bodyBuilder.build();
    }

    @Override
    public Request setRequestQueue(RequestQueue requestQueue) {
        // RequestQueue.add calls this before dispatch, which makes it the point where the body is
        // built.
        buildBody();
        return super.setRequestQueue(requestQueue);
    }

    @Override
    protected Response parseNetworkResponse(NetworkResponse response) {
        try {
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
            Response result;
            if (cacheRequest != null && cacheRequest.getPolicy() != null && cacheRequest.getPolicy().getMode() == CacheMode.ACTIVE) {
                result = Response.success(JsonData.parse(jsonString), CacheUtils.buildCacheEntry(cacheRequest, response));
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
        return cacheRequest != null && cacheRequest.getKey() != null ? cacheRequest.getKey() : super.getCacheKey();
    }

    protected void deliverResponse(JsonData response) {
        listener.onResponse(response);
    }

    @Override
    protected void deliverResponse(Object response) {
        deliverResponse((JsonData) response);
    }

    public void addFile(String name, File file) {
        addFile(name, file, null);
    }

    public void addFile(String name, File file, String contentType) {
        // A type chosen from the file name wins: a .png or .jpg/.jpeg name overrides any given
        // type, e.g. "a.png" with "text/plain" is sent as image/png. The check is case-sensitive,
        // so "A.PNG" keeps the given or default type.
        if (contentType == null || contentType.equals("")) {
            contentType = "application/octet-stream";
        }
        if (file.getName().endsWith(".png")) {
            contentType = "image/png";
        }
        if (file.getName().endsWith(".jpg") || file.getName().endsWith(".jpeg")) {
            contentType = "image/jpeg";
        }
        // The field name and file name go into the disposition header as they stand.
        bodyBuilder.addPart(new Part.Builder().contentDisposition(String.format("form-data; name=\"%s\"; filename=\"%s\"", name, file.getName())).contentType(contentType).body(file).build());
    }

    public void addText(String name, String value) {
        // Text fields carry no filename and are sent as text/plain.
        bodyBuilder.addPart(new Part.Builder().contentDisposition("form-data; name=\"" + name + "\";").contentType("text/plain").body(value).build());
    }

    // Headers set through setHeader plus the multipart headers, without Content-Type
    @Override
    public Map<String, String> getHeaders() {
        // Multipart headers are merged into the same map on each call; Content-Type is dropped
        // here because getBodyContentType supplies it.
        headers.putAll(multipartBody.getHeaders());
        headers.remove("Content-Type");
        return headers;
    }

    // Multipart body bytes
    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byte[] result;
        try {
            // The whole body, file contents included, is written into memory.
            multipartBody.writeBodyTo(byteArrayOutputStream);
            result = byteArrayOutputStream.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            // On a write failure this falls back to Volley's default body, built from getParams,
            // which this class does not override, so the result is null.
            result = super.getBody();
        }
        return result;
    }

    // Content type of the multipart body
    @Override
    public String getBodyContentType() {
        // This value carries the multipart boundary, which matches what getBody writes because
        // both read the same built body.
        return this.multipartBody.getHeaders().get("Content-Type");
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
