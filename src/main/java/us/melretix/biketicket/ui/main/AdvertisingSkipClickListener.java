package us.melretix.biketicket.ui.main;

import android.content.Intent;
import android.view.View;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import us.melretix.biketicket.MainActivity;

class AdvertisingSkipClickListener implements View.OnClickListener {

    private final AdvertisingActivity a;
    private final HashMap<String, String> kv;

    AdvertisingSkipClickListener(AdvertisingActivity a, HashMap<String, String> kv) {
        this.a = a;
        this.kv = kv;
    }

    @Override
    public void onClick(View v) {
        MobclickAgent.onEvent(a, "ad_skip", kv);
        a.startActivity(new Intent(a, MainActivity.class));
        a.finish();
    }
}
