/*
 * Static helpers that tie RequestFactory implementations to the shared request cache. A factory is
 * instantiated reflectively from its class and asked for a CacheRequest, and that request's key is
 * used to read or remove an entry in the cache of CachedHttp's request queue. buildCacheEntry
 * computes the Volley cache entry for responses whose policy mode is ACTIVE.
 */
package com.bugtags.library.network;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.Map;

public class CacheUtils {

    public static CacheRequest createRequest(Class factoryClass, String path, String suffix) {
        // The class needs an accessible no-argument constructor and must implement RequestFactory;
        // any failure, including a failed cast, is printed and null is returned.
        try {
            return ((RequestFactory) factoryClass.newInstance()).newRequest(path, suffix);
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // Builds a cache entry from the response headers, or from the request's cache policy when it has one
    public static Cache.Entry buildCacheEntry(CacheRequest request, NetworkResponse response) {
        // All expiry values below are absolute millisecond times; one left at 0 is already in the
        // past, so Volley treats the entry as expired.
        final long now = System.currentTimeMillis();

        Map<String, String> headers = response.headers;

        long serverDate = 0;
        long lastModified = 0;
        long serverExpires = 0;
        long softExpire = 0;
        long finalExpire = 0;
        long maxAge = 0;
        long staleWhileRevalidate = 0;
        boolean hasCacheControl = false;
        boolean mustRevalidate = false;

        String serverEtag = null;
        String headerValue;

        headerValue = headers.get("Date");
        if (headerValue != null) {
            serverDate = HttpHeaderParser.parseDateAsEpoch(headerValue);
        }

        headerValue = headers.get("Last-Modified");
        if (headerValue != null) {
            lastModified = HttpHeaderParser.parseDateAsEpoch(headerValue);
        }

        serverEtag = headers.get("ETag");

        if (request.getPolicy() != null) {
            // The ttl is added unchanged to a millisecond time, so it counts milliseconds, and
            // soft and hard expiry coincide; with the default ttl of 0 the entry is stale at once.
            finalExpire = now + request.getPolicy().getTtl();
            softExpire = finalExpire;
        } else {
            headerValue = headers.get("Cache-Control");
            if (headerValue != null) {
                hasCacheControl = true;
                String[] tokens = headerValue.split(",");
                for (int i = 0; i < tokens.length; i++) {
                    String token = tokens[i].trim();
                    if (token.equals("no-cache") || token.equals("no-store")) {
                        // A no-cache or no-store token makes the response uncacheable: null is
                        // returned and no entry is built.
                        return null;
                    } else if (token.startsWith("max-age=")) {
                        try {
                            // 8 is the length of "max-age="; an unparsable number is ignored and
                            // maxAge stays 0.
                            maxAge = Long.parseLong(token.substring(8));
                        } catch (Exception e) {
                        }
                    } else if (token.startsWith("stale-while-revalidate=")) {
                        try {
                            // 23 is the length of "stale-while-revalidate="; a bad number leaves
                            // it at 0.
                            staleWhileRevalidate = Long.parseLong(token.substring(23));
                        } catch (Exception e) {
                        }
                    } else if (token.equals("must-revalidate")
                            || token.equals("proxy-revalidate")) {
                        mustRevalidate = true;
                    }
                }
            }

            headerValue = headers.get("Expires");
            if (headerValue != null) {
                serverExpires = HttpHeaderParser.parseDateAsEpoch(headerValue);
            }

            if (hasCacheControl) {
                // Header values are seconds. Example: "max-age=60, stale-while-revalidate=30"
                // gives a soft expiry of now+60000 and a hard one of now+90000; with
                // must-revalidate both are now+60000.
                softExpire = now + maxAge * 1000;
                finalExpire = mustRevalidate
                        ? softExpire
                        : softExpire + staleWhileRevalidate * 1000;
            } else if (serverDate > 0 && serverExpires >= serverDate) {
                // Without Cache-Control, the gap between Date and Expires is applied to the local
                // clock, e.g. Date T and Expires T+3600 s give now+3600000 ms; an Expires before
                // Date leaves both at 0.
                softExpire = now + (serverExpires - serverDate);
                finalExpire = softExpire;
            }
        }

        Cache.Entry entry = new Cache.Entry();
        entry.data = response.data;
        entry.etag = serverEtag;
        entry.softTtl = softExpire;
        entry.ttl = finalExpire;
        entry.serverDate = serverDate;
        entry.lastModified = lastModified;
        entry.responseHeaders = headers;
        return entry;
    }

    /**
     * Joins the parts with hyphens, e.g. ("u", "p", "s") gives "u-p-s".
     */
    public static String createCacheKey(String url, String path, String suffix) {
        return url + "-" + path + "-" + suffix;
    }

    public static Object loadAndParse(Class clazz, String path, String suffix) {
        try {
            RequestFactory factory = (RequestFactory) clazz.newInstance();
            CacheRequest request = factory.newRequest(path, suffix);
            // getQueue throws before CachedHttp.start, which is caught below and yields null; a
            // missing entry reaches parseCacheEntry as null.
            Cache.Entry entry = CachedHttp.getInstance().getQueue().getCache().get(request.getKey());
            return factory.parseCacheEntry(entry);
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void invalidate(Class clazz, String path, String suffix) {
        try {
            RequestFactory factory = (RequestFactory) clazz.newInstance();
            CacheRequest request = factory.newRequest(path, suffix);
            // Removing the entry under the factory's key means the next request with that key
            // finds nothing cached.
            CachedHttp.getInstance().getQueue().getCache().remove(request.getKey());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
