/*
 * Skipping the advertisement logs an ad_skip analytics event with the given key-value map. It then
 * opens MainActivity and finishes the advertising screen, so back does not return to it.
 */
package us.melretix.biketicket.ui.main;

import android.content.Intent;
import android.view.View;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import us.melretix.biketicket.MainActivity;

class AdvertisingSkipClickListener implements View.OnClickListener {

    private final AdvertisingActivity activity;
    private final HashMap<String, String> kv;

    AdvertisingSkipClickListener(AdvertisingActivity activity, HashMap<String, String> kv) {
        this.activity = activity;
        this.kv = kv;
    }

    @Override
    public void onClick(View v) {
        MobclickAgent.onEvent(activity, "ad_skip", kv);
        activity.startActivity(new Intent(activity, MainActivity.class));
        activity.finish();
    }
}
