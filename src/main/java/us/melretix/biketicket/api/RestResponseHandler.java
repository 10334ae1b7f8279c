/*
 * Base handler that every API call in this package receives. It decodes response text as UTF-8,
 * logs each request's start, finish and failure, and calls the subclass's simplified
 * onSuccess(statusCode, response) or onFailure(statusCode, response, throwable). A 401 with an
 * attached activity is not forwarded to the subclass. Instead it signs the local user out and
 * opens LoginActivity. JSONException thrown by the subclass callbacks is caught and only logged.
 */
package us.melretix.biketicket.api;

import android.content.Intent;

import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import us.melretix.biketicket.ui.main.LoginActivity;
import us.melretix.biketicket.common.BaseActivity;
import us.melretix.biketicket.common.LocalUser;
import us.melretix.biketicket.util.BikeLog;

public abstract class RestResponseHandler extends TextHttpResponseHandler {

    private static final String LogTag = RestResponseHandler.class.getSimpleName();
    /**
     * Optional screen used for the 401 sign-out flow. It is null when the no-argument constructor
     * is used, so a 401 then reaches the subclass's onFailure like any other error.
     */
    private BaseActivity mActivity;

    public RestResponseHandler() {
        this(null);
    }

    public RestResponseHandler(BaseActivity activity) {
        // The charset passed to TextHttpResponseHandler, which it uses to decode the body into the
        // String the callbacks receive.
        super("UTF-8");
        mActivity = activity;
    }

    /**
     * Returning true makes onSuccess log the parsed body, indented, before delegating; the default
     * keeps that log off.
     */
    public boolean debug() {
        return false;
    }

    public abstract void onFailure(int statusCode, String response, Throwable throwable) throws JSONException;

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        try {
            if (responseString == null || (!responseString.startsWith("{") && !responseString.startsWith("["))) {
                BikeLog.e(LogTag, String.format("onFailure > \n\t url > %s \n\t statusCode > %d \n\t response > %s ", getRequestURI(), statusCode, throwable.getMessage()), throwable);
            } else {
                BikeLog.e(LogTag, String.format("onFailure > \n\t url > %s \n\t statusCode > %d \n\t response > %s ", getRequestURI(), statusCode, responseString), throwable);
            }
            // The order matters: a toast appears only if LocalUser still counts as signed in. Then
            // the user is cleared, the progress dialog dismissed, LoginActivity started and the
            // current screen finished.
            if (statusCode == 401 && mActivity != null) { // 没有登录或者过期
                //已登录用户的凭证过期时，提示重新登录
                if (!LocalUser.getInstance().isNotLogin()) {
                    mActivity.showLongToast("账户信息已经过期，请重新登陆");
                }
                //退出登录，到登录页面
                Intent intent = new Intent(mActivity, LoginActivity.class);
                mActivity.mLocalUser.clearUser();
                mActivity.dismissProgressDialog();
                mActivity.startActivity(intent);
                mActivity.finish();
            } else {
                onFailure(statusCode, responseString, throwable);
            }
        } catch (JSONException err) {
            BikeLog.e(LogTag, err.getMessage(), err);
        }
    }

    @Override
    public void onFinish() {
        super.onFinish();
        BikeLog.d(LogTag, "on finish");
    }

    @Override
    public void onStart() {
        super.onStart();
        BikeLog.d(LogTag, "on start > " + getRequestURI());
    }

    /**
     * Called only after the body has been read as a JSON value; any JSONException thrown here is
     * caught and logged by the caller below.
     */
    public abstract void onSuccess(int statusCode, String response) throws JSONException;

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        try {
            // Tokenizing first means input the tokenizer rejects, such as an empty body, throws
            // JSONException. That exception is logged, and the subclass's onSuccess is never
            // called.
            Object obj = new JSONTokener(responseString).nextValue();
            if (debug()) {
                BikeLog.d(LogTag, String.format("onSuccess > \n\t url > %s \n\t statusCode > %d \n\t response > %s ", getRequestURI(), statusCode, obj instanceof JSONObject ? ((JSONObject) obj).toString(1) : ((JSONArray) obj).toString(1)));
            }
            onSuccess(statusCode, responseString);
        } catch (JSONException jsonException) {
            BikeLog.e(LogTag, jsonException.getMessage(), jsonException);
        }
    }
}
