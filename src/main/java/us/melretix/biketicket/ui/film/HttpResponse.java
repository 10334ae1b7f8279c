/*
 * Holds a backend answer as its raw body string and parses it again on each call, either whole
 * into a Gson model or one key through JSONObject. Nothing is cached.
 */
package us.melretix.biketicket.ui.film;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Type;

/** An answer of the backend, read as a model or by key. */
public class HttpResponse {
    private final String body;

    HttpResponse(String body) {
        this.body = body;
    }

    public <T> T getResult(Class<T> type) throws WrappedHttpResponseHandler.WebServiceException {
        return getResult((Type) type);
    }

    public <T> T getResult(Type type) throws WrappedHttpResponseHandler.WebServiceException {
        try {
            return new Gson().fromJson(body, type);
        } catch (JsonParseException e) {
            // Any Gson parse failure, a JsonSyntaxException included, reaches callers as a
            // WebServiceException carrying only the message.
            throw new WrappedHttpResponseHandler.WebServiceException(e.getMessage());
        }
    }

    public String getString(String key) {
        try {
            // getString never throws: a missing key and a body that is not a JSON object both
            // yield "".
            return new JSONObject(body).optString(key);
        } catch (JSONException e) {
            return "";
        }
    }
}
