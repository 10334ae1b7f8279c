/*
 * Holds the state that every REST wrapper in this package shares: the server roots, the app key
 * and one asynchronous client. Subclasses build their fields with initKey or initParams, turn them
 * into RequestParams and send them with http. initUri must run first so that API_URI is set. A
 * TreeMap keeps the fields sorted by name.
 */
package us.melretix.biketicket.api;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

import us.melretix.biketicket.common.LocalUser;

public class BaseAPI {

    /** The server's root, e.g. http://host:port; the REST root is API_URI = BASE_URI + "/api/v1/". */
    public static String BASE_URI;
    public static String WEB_URI;
    public static String API_URI;

    /**
     * Sent as the "key" field of every request built from initKey, and through it from initParams.
     */
    private static final String KEY = "biketicket_android";

    /**
     * One client serves all the wrappers, so requests from every screen go through the same
     * instance.
     */
    protected static AsyncHttpClient http = new AsyncHttpClient();

    /** Points the REST layer at the base URIs stored by LocalUser.setBaseUri. */
    public static void initUri() {
        LocalUser localUser = LocalUser.getInstance();
        BASE_URI = localUser.getAPIURI();
        WEB_URI = localUser.getWEBURI();
        API_URI = BASE_URI + "/api/v1/";
    }

    protected static TreeMap<String, String> initKey() {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("key", KEY);
        return params;
    }

    /**
     * The token is put as given, under api_token; a TreeMap accepts a null value, so a null token
     * still makes an entry.
     */
    protected static TreeMap<String, String> initParams(String apiToken) {
        TreeMap<String, String> params = initKey();
        params.put("api_token", apiToken);
        return params;
    }

    protected static RequestParams buildRequestParams(TreeMap<String, String> params) {
        return new RequestParams(params);
    }

    /**
     * Builds a query string in key order. For example, {key=a b, page=2} gives ?key=a+b&page=2,
     * and a null value becomes an empty one.
     */
    protected static String buildRequestGet(TreeMap<String, String> params) {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                sb.append(sb.length() == 0 ? "?" : "&").append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                        .append("=").append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this rethrow only turns the checked
            // exception into an unchecked one.
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }
}
