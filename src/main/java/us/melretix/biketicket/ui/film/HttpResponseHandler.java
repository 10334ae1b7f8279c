/*
 * Adapts the status-code callbacks of WrappedHttpResponseHandler for screens. Success removes the
 * progress fragment and passes the body to the subclass as an HttpResponse. Failure removes it,
 * pulls a message from the body, then dismisses the dialog and toasts the message.
 */
package us.melretix.biketicket.ui.film;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import us.melretix.biketicket.common.BaseActivity;

/** The handler of the ui screens: the answer comes as an HttpResponse; a failure is dismissed and said in a toast. */
public abstract class HttpResponseHandler extends WrappedHttpResponseHandler {
    private final BaseActivity activity;

    public HttpResponseHandler(Context context) {
        // Any Context that is not a BaseActivity gives null here, and every UI step below is then
        // skipped.
        super(context instanceof BaseActivity ? (BaseActivity) context : null);
        activity = context instanceof BaseActivity ? (BaseActivity) context : null;
    }

    public abstract void onSuccess(HttpResponse response);

    public void onFailure(Exception error, String message) {
        if (activity != null) {
            activity.dismissProgressDialog();
            // An empty message falls back to the generic "request failed" text.
            activity.showShortToast(TextUtils.isEmpty(message) ? "请求失败,请重试" : message);
        }
    }

    @Override
    public void onSuccess(int statusCode, String response) {
        if (activity != null) {
            // The progress fragment goes before the subclass's onSuccess runs, so that code sees
            // the screen without it.
            activity.removeProgressFragment();
        }
        onSuccess(new HttpResponse(response));
    }

    @Override
    public void onFailure(int statusCode, String response, Throwable throwable) {
        if (activity != null) {
            activity.removeProgressFragment();
        }
        String message = "网络不给力,请重试~";
        // A null body keeps the network message. A body that is not JSON, or has no "errors" key,
        // gives "", and the toast then shows the generic text.
        if (response != null) {
            try {
                message = new JSONObject(response).getString("errors");
            } catch (JSONException e) {
                message = "";
            }
        }
        // The throwable is wrapped, so subclasses overriding this method receive it as the cause.
        onFailure(new Exception(throwable), message);
    }
}
