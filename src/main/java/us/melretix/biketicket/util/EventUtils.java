/*
 * Decides whether a URL about to load in a WebView is handled by the app instead, and returns true
 * when it is. URLs containing "link_to_app" open a native film, cinema or show screen. Same-site
 * URLs with an empty api_token parameter get the stored token filled in, or send the user to login
 * when no token is stored.
 */
package us.melretix.biketicket.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import us.melretix.biketicket.common.LocalUser;
import us.melretix.biketicket.film.FilmDetailsActivity;
import us.melretix.biketicket.ui.film.CinemaScheduleActivity;
import us.melretix.biketicket.ui.hoishow.HoishowDetailActivity;
import us.melretix.biketicket.ui.main.LoginActivity;

/**
 * Project : BikeTicket
 */
public class EventUtils {
    static public boolean dispatchRedirect(Context context, String url, LocalUser localUser, WebView webView) {
        boolean result = true;
        Uri uri = Uri.parse(url);
        Uri web = Uri.parse(localUser.getWEBURI());
        // contains checks the whole URL string, not a specific path or parameter. An unknown or
        // missing link_type opens nothing but still returns true.
        if (url.contains("link_to_app")) {
            String link_type = uri.getQueryParameter("link_type");
            switch (link_type == null ? "" : link_type) {
                case "film":
                    context.startActivity(new Intent(context, FilmDetailsActivity.class).putExtra("film_id", uri.getQueryParameter("film_id")));
                    break;
                case "cinema":
                    context.startActivity(new Intent(context, CinemaScheduleActivity.class).putExtra("cinema_id", uri.getQueryParameter("cinema_id")));
                    break;
                case "business_show":
                    String hoishowId = uri.getQueryParameter("business_show_id");
                    context.startActivity(new Intent(context, HoishowDetailActivity.class).putExtra("hoishowId", hoishowId));
                    break;
            }
        } else if (url.contains("api_token") && TextUtils.isEmpty(uri.getQueryParameter("api_token"))
                && TextUtils.equals(uri.getScheme(), web.getScheme()) && TextUtils.equals(uri.getAuthority(), web.getAuthority())) {
            String token = localUser.getApiToken();
            if (!TextUtils.isEmpty(token)) {
                webView.loadUrl(url.replace("api_token=", "api_token=" + token));
            } else {
                context.startActivity(new Intent(context, LoginActivity.class));
            }
        } else {
            result = false;
        }
        return result;
    }
}
