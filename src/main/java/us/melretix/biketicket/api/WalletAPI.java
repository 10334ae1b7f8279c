/*
 * Wallet calls for a signed-in user, all starting from initParams(apiToken). They cover balance
 * history paging, Braintree credit card setup, payment password set, verify and reset, and
 * transfers. Card binding needs two steps: creditCardClientToken fetches a client token, and
 * cardBind later posts the payment method nonce obtained with it. Each call sends one asynchronous
 * request to the given handler.
 */
package us.melretix.biketicket.api;

import com.loopj.android.http.RequestParams;

import java.util.TreeMap;

public final class WalletAPI extends BaseAPI {

    /**
     * page is turned into text by concatenation, so page 1 is sent as "1".
     */
    public static void balanceHistories(String apiToken, int page, RestResponseHandler handler) {
        TreeMap<String, String> params = initParams(apiToken);
        params.put("page", page + "");
        RequestParams requestParams = BaseAPI.buildRequestParams(params);
        http.get(API_URI + "balance_histories.json", requestParams, handler);
    }

    /**
     * The nonce and card number are posted together as payment_method_nonce and credit_card_num.
     */
    public static void cardBind(String apiToken, String num, String nonce, RestResponseHandler handler) {
        TreeMap<String, String> params = initParams(apiToken);
        params.put("payment_method_nonce", nonce);
        params.put("credit_card_num", num);
        RequestParams requestParams = BaseAPI.buildRequestParams(params);
        http.post(API_URI + "braintree/credit_cards/card_bind.json", requestParams, handler);
    }

    /**
     * Fetches the Braintree client token needed before a card nonce can exist for cardBind.
     */
    public static void creditCardClientToken(String apiToken, RestResponseHandler handler) {
        TreeMap<String, String> params = initParams(apiToken);
        RequestParams requestParams = BaseAPI.buildRequestParams(params);
        http.get(API_URI + "braintree/credit_cards/client_token.json", requestParams, handler);
    }

    /**
     * Posts the first payment password to wallet/first_set_password.json, without any verification
     * code.
     */
    public static void firstSetPayPassword(String apiToken, String password, RestResponseHandler handler) {
        TreeMap<String, String> params = initParams(apiToken);
        params.put("password", password);
        RequestParams requestParams = BaseAPI.buildRequestParams(params);
        http.post(API_URI + "wallet/first_set_password.json", requestParams, handler);
    }

    public static void myWallet(String apiToken, RestResponseHandler handler) {
        TreeMap<String, String> params = initParams(apiToken);
        RequestParams requestParams = BaseAPI.buildRequestParams(params);
        http.get(API_URI + "wallet.json", requestParams, handler);
    }

    /**
     * Posts the password for a server-side check, and the answer arrives only in the handler.
     */
    public static void passwordVerify(String apiToken, String password, RestResponseHandler handler) {
        TreeMap<String, String> params = initParams(apiToken);
        params.put("password", password);
        RequestParams requestParams = BaseAPI.buildRequestParams(params);
        http.post(API_URI + "wallet/password_verify.json", requestParams, handler);
    }

    /**
     * Resetting needs mobile, the new password and a verification value together. All three are
     * put even when null.
     */
    public static void resetPassword(String apiToken, String mobile, String password, String verification, RestResponseHandler handler) {
        TreeMap<String, String> params = initParams(apiToken);
        params.put("mobile", mobile);
        params.put("password", password);
        params.put("verification", verification);
        RequestParams requestParams = BaseAPI.buildRequestParams(params);
        http.post(API_URI + "wallet/reset_password.json", requestParams, handler);
    }

    /**
     * The amount is sent as the caller's string with no local parsing, and the wallet password
     * goes with it in the same POST.
     */
    public static void transfer(String apiToken, String toMobile, String amount, String password, RestResponseHandler handler) {
        TreeMap<String, String> params = initParams(apiToken);
        params.put("to_mobile", toMobile);
        params.put("amount", amount);
        params.put("password", password);
        RequestParams requestParams = BaseAPI.buildRequestParams(params);
        http.post(API_URI + "wallet/transfer.json", requestParams, handler);
    }
}
