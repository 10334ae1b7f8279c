/*
 * Wraps the account endpoints of the REST server. Each static method builds a sorted map of form
 * fields, starting with the app key from initKey or with the key plus api_token from initParams,
 * then adds its own fields. It sends them under API_URI through the asynchronous client shared
 * from BaseAPI. Results reach only the handler passed in; nothing is returned. BaseAPI.initUri
 * must run before any call, because a null API_URI makes every URL begin with "null".
 */
package us.melretix.biketicket.api;

import android.text.TextUtils;

import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.TreeMap;

public final class AccountAPI extends BaseAPI {

    /** The user fields that update() changes; an avatar is sent as the file at the given path. */
    public enum UserType {
        /**
         * update() sends each constant's name as the field name through type.name(), so renaming a
         * constant changes the field the server receives.
         */
        avatar, username, email, sex
    }

    /**
     * Sends the new mobile and its code together with the caller's api_token.
     */
    public static void changeMobile(String apiToken, String mobile, String code, RestResponseHandler handler) {
        TreeMap<String, String> params = initParams(apiToken);
        params.put("mobile", mobile);
        params.put("code", code);
        http.post(API_URI + "users/change_mobile.json", buildRequestParams(params), handler);
    }

    /** Checks that the mobile is free; with a token it also sends the SMS code to it. */
    public static void checkMobileUser(String apiToken, String mobile, RestResponseHandler handler) {
        TreeMap<String, String> params = initParams(apiToken);
        params.put("mobile", mobile);
        http.post(API_URI + "users/check_mobile.json", buildRequestParams(params), handler);
    }

    /** Sends an SMS code to the mobile. */
    public static void phoneCiphers(String mobile, RestResponseHandler handler) {
        TreeMap<String, String> params = initKey();
        params.put("mobile", mobile);
        http.post(API_URI + "verifications.json", buildRequestParams(params), handler);
    }

    /** Signs in with the SMS code sent to the mobile. */
    public static void signIn(String mobile, String code, RestResponseHandler handler) {
        TreeMap<String, String> params = initKey();
        params.put("mobile", mobile);
        params.put("code", code);
        http.post(API_URI + "users/sign_in.json", buildRequestParams(params), handler);
    }

    /** The signed-in user's profile. */
    public static void me(String apiToken, RestResponseHandler handler) {
        http.get(API_URI + "users/me.json", buildRequestParams(initParams(apiToken)), handler);
    }

    /**
     * Unlike signIn, no token is needed and a password is added. The request goes to users.json
     * itself rather than to a sub-path.
     */
    public static void signUp(String mobile, String code, String password, RestResponseHandler handler) {
        TreeMap<String, String> params = initKey();
        params.put("mobile", mobile);
        params.put("code", code);
        params.put("password", password);
        http.post(API_URI + "users.json", buildRequestParams(params), handler);
    }

    /**
     * Each call changes one field: the field's name is the enum constant's name and value is its
     * content. For avatar, value is a file path that is attached as a file upload instead of as
     * text.
     */
    public static void update(String apiToken, UserType type, String value, RestResponseHandler handler) {
        // The key and token go in first, so the text field or file part is added to the same
        // params object that is posted.
        RequestParams requestParams = buildRequestParams(initParams(apiToken));
        try {
            if (type == UserType.avatar) {
                requestParams.put(type.name(), new File(value));
            } else {
                requestParams.put(type.name(), value);
            }
        } catch (FileNotFoundException e) {
            // A missing avatar file is reported through the handler's failure path with status 0,
            // no headers, no body and the exception. The return means no request is sent at all.
            handler.sendFailureMessage(0, null, null, e);
            return;
        }
        http.post(API_URI + "users/update.json", requestParams, handler);
    }

    /**
     * code is always sent. openid and access_token are sent only when non-empty, so a null or ""
     * value leaves the field out instead of sending it blank.
     */
    public static void wechatLogin(String openid, String accessToken, String code, RestResponseHandler handler) {
        TreeMap<String, String> params = initKey();
        params.put("code", code);
        if (!TextUtils.isEmpty(openid))
            params.put("openid", openid);
        if (!TextUtils.isEmpty(accessToken))
            params.put("access_token", accessToken);
        http.post(API_URI + "users/wechat_login.json", buildRequestParams(params), handler);
    }

    /**
     * No api_token is needed: the account is named by the user_id and wx_uid fields, which are
     * sent with the mobile and its code.
     */
    public static void wechatUpdateMobile(String mobile, String code, String wxUid, String userId, RestResponseHandler handler) {
        TreeMap<String, String> params = initKey();
        params.put("mobile", mobile);
        params.put("code", code);
        params.put("wx_uid", wxUid);
        params.put("user_id", userId);
        http.post(API_URI + "users/wechat_update_mobile.json", buildRequestParams(params), handler);
    }
}
