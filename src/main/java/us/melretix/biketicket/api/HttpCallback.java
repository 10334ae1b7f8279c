package us.melretix.biketicket.api;

import com.google.gson.Gson;

import java.lang.reflect.ParameterizedType;

/** A handler that gets the body parsed as its type argument T (declare it as new HttpCallback<T>() {...}). */
public class HttpCallback<T> extends RestResponseHandler {

    public void onSuccess(T result) {
    }

    public void onFailure(Throwable throwable, String msg) {
    }

    @Override
    public void onSuccess(int statusCode, String response) {
        onSuccess((T) new Gson().fromJson(response, ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0]));
    }

    @Override
    public void onFailure(int statusCode, String response, Throwable throwable) {
        onFailure(throwable, response);
    }
}
