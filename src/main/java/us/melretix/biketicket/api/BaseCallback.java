/*
 * Turns a JSON response into a typed model for subclasses. onSuccess reads T from the generic
 * superclass of the runtime class. It therefore works only when that class extends BaseCallback<T>
 * directly with a concrete T, e.g. new BaseCallback<User>(ctx) {...}. A class one level further
 * down fails the ParameterizedType cast.
 */
package us.melretix.biketicket.api;

import android.content.Context;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.ParameterizedType;

import us.melretix.biketicket.common.BaseActivity;

/** A handler that gets the body's model (under modelKey() if the body wraps it) parsed as T. */
public abstract class BaseCallback<T> extends RestResponseHandler {

    public BaseCallback(Context context) {
        // The parent receives the context only when it is a BaseActivity; any other context
        // becomes null.
        super(context instanceof BaseActivity ? (BaseActivity) context : null);
    }

    protected abstract String modelKey();

    protected void onOK(T model) {
    }

    protected void onError(HttpError error) {
    }

    @Override
    public void onSuccess(int statusCode, String response) throws JSONException {
        JSONObject body = new JSONObject(response);
        // If the body has no modelKey() field, the whole body is parsed as T. A wrapped object is
        // read back as its JSON text, e.g. {"user":{"id":1}} gives {"id":1}.
        String json = body.has(modelKey()) ? body.getString(modelKey()) : response;
        onOK((T) new Gson().fromJson(json, ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0]));
    }

    @Override
    public void onFailure(int statusCode, String response, Throwable throwable) {
        // Status, body and cause are all dropped; onError receives a newly built HttpError that
        // holds none of them.
        onError(new HttpError());
    }
}
