/*
 * Holds the signed-in user and app settings in the private "_user" preference file. Each
 * getInstance() creates a new wrapper over that same file, so all callers share one stored state,
 * and writes made through apply() are visible to later reads. Login state rests only on whether a
 * non-empty "api_token" is stored. Location is kept as strings and parsed back into doubles. Other
 * values are simple keyed reads and writes, each returning a fixed default when nothing is stored.
 */
package us.melretix.biketicket.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import us.melretix.biketicket.BikeApplication;
import us.melretix.biketicket.model.User;

public class LocalUser {

    private SharedPreferences preferences;

    public LocalUser(Context context) {
        if (context != null) {
            preferences = context.getSharedPreferences("_user", Context.MODE_PRIVATE);
        }
    }

    public static LocalUser getInstance() {
        return new LocalUser(BikeApplication.getContext());
    }

    public void clearUser() {
        saveEmptyUser();
    }

    /**
     * Builds a fresh User from the stored keys. An empty store gives id -1, sex 0, empty strings
     * and have_password false.
     */
    public User get() {
        User user = new User();
        user.id = preferences.getInt("id", -1);
        user.sex = preferences.getInt("sex", 0);
        user.mobile = preferences.getString("mobile", "");
        user.email = preferences.getString("email", "");
        user.uid = preferences.getString("uid", "");
        user.username = preferences.getString("username", "");
        user.avatar = preferences.getString("avatar", "");
        user.alipay_uid = preferences.getString("alipay_uid", "");
        user.wx_uid = preferences.getString("wx_uid", "");
        user.api_token = preferences.getString("api_token", "");
        user.api_expires_in = preferences.getString("api_expires_in", "");
        user.card_number = preferences.getString("card_number", "");
        user.have_password = preferences.getBoolean("have_password", false);
        return user;
    }

    public String getAPIURI() {
        return preferences.getString("api_uri", "http://api.service.example");
    }

    public String getApiToken() {
        return preferences.getString("api_token", "");
    }

    public long getAppUpdateCancelTime() {
        return preferences.getLong("app_update_cancel_time", 0);
    }


    public int getAppUpdateCancelVersion() {
        return preferences.getInt("app_update_cancel_version", 0);
    }

    public String getCityID() {
        // Falls back to "3" and to a fixed default city name until setCityID or setCityName writes
        // a value.
        return preferences.getString("city_id", "3");
    }

    public String getCityName() {
        return preferences.getString("city_name", "深圳");
    }

    public boolean getIsFirstStart() {
        return preferences.getBoolean("isFirstStart", true);
    }

    public String getIdNumber() {
        return preferences.getString("id_number", "");
    }

    /**
     * The stored string comes from Double.toString, so setLatitude(22.5) stores "22.5" and this
     * returns 22.5; with nothing stored it parses "0" and returns 0.0.
     */
    public double getLatitude() {
        return Double.parseDouble(preferences.getString("latitude", "0"));
    }

    public double getLongitude() {
        return Double.parseDouble(preferences.getString("longitude", "0"));
    }

    public String getMobile() {
        return preferences.getString("mobile", "");
    }

    /** The contact mobile of a film order; the user's mobile until one is typed. */
    public String getOrderMobile() {
        // The default is read at call time, so once an order mobile has been set, later changes to
        // "mobile" no longer affect this result.
        return preferences.getString("order_mobile", getMobile());
    }

    public String getRealCityID() {
        return preferences.getString("real_city_id", "");
    }

    public boolean getRefreshCinema() {
        return preferences.getBoolean("refresh_ciname", false);
    }

    public String getWEBURI() {
        return preferences.getString("web_uri", "http://www.service.example");
    }

    public boolean isBack() {
        return preferences.getBoolean("is_back", false);
    }

    public boolean isCancellation() {
        return preferences.getBoolean("_cancellation", false);
    }

    /**
     * Looks only at the token: a null or empty "api_token" counts as not logged in, whatever the
     * other user fields hold.
     */
    public boolean isNotLogin() {
        return TextUtils.isEmpty(preferences.getString("api_token", ""));
    }

    /**
     * Overwrites every user key, including api_token, in one editor and one apply, so readers
     * never see a half-written user. It does not touch settings such as city, location or base
     * URIs.
     */
    public void save(User user) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("id", user.id);
        editor.putString("mobile", user.mobile);
        editor.putString("email", user.email);
        editor.putString("uid", user.uid);
        editor.putString("username", user.username);
        editor.putInt("sex", user.sex);
        editor.putString("avatar", user.avatar);
        editor.putString("alipay_uid", user.alipay_uid);
        editor.putString("wx_uid", user.wx_uid);
        editor.putString("api_token", user.api_token);
        editor.putString("api_expires_in", user.api_expires_in);
        editor.putString("card_number", user.card_number);
        editor.putBoolean("have_password", user.have_password);
        editor.apply();
    }

    /**
     * Logging out goes through save, so each user key is overwritten with the values of a new User
     * plus id -1, sex 0 and have_password false, while the other settings are kept.
     */
    public void saveEmptyUser() {
        User user = new User();
        user.id = -1;
        user.sex = 0;
        user.have_password = false;
        this.save(user);
    }

    /**
     * The time and version go through two separate editors and two applies, so each lands as its
     * own write.
     */
    public void setAppUpdateCancelConfig(int version) {
        preferences.edit().putLong("app_update_cancel_time", System.currentTimeMillis()).apply();
        preferences.edit().putInt("app_update_cancel_version", version).apply();
    }

    public void setBack(boolean back) {
        preferences.edit().putBoolean("is_back", back).apply();
    }

    public void setBaseUri(String api_uri, String web_uri) {
        preferences.edit().putString("api_uri", api_uri).putString("web_uri", web_uri).apply();
    }

    public void setCancellation(boolean cancellation) {
        preferences.edit().putBoolean("_cancellation", cancellation).apply();
    }

    public void setCardNumber(String cardNumber) {
        preferences.edit().putString("card_number", cardNumber).apply();
    }

    public void setCityID(String city_id) {
        preferences.edit().putString("city_id", city_id).apply();
    }

    public void setCityName(String city_name) {
        preferences.edit().putString("city_name", city_name).apply();
    }

    public void setIdNumber(String idNumber) {
        preferences.edit().putString("id_number", idNumber).apply();
    }

    public void setIsFirstStart(boolean isFirstStart) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("isFirstStart", isFirstStart);
        editor.apply();
    }

    public void setLatitude(double latitude) {
        preferences.edit().putString("latitude", Double.toString(latitude)).apply();
    }

    public void setLongitude(double longitude) {
        preferences.edit().putString("longitude", Double.toString(longitude)).apply();
    }

    public void setOrderMobile(String orderMobile) {
        preferences.edit().putString("order_mobile", orderMobile).apply();
    }

    public void setRealCityID(String city_id) {
        preferences.edit().putString("real_city_id", city_id).apply();
    }

    /**
     * The key is spelled "refresh_ciname", and getRefreshCinema reads the same spelling, so the
     * two stay paired.
     */
    public void setRefreshCinema(boolean refresh) {
        preferences.edit().putBoolean("refresh_ciname", refresh).apply();
    }
}
