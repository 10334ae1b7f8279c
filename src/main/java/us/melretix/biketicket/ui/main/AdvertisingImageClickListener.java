package us.melretix.biketicket.ui.main;

import android.content.Intent;
import android.view.View;

import us.melretix.biketicket.common.LocalAdv;

/** Opens the advertisement's web page. */
class AdvertisingImageClickListener implements View.OnClickListener {

    private final AdvertisingActivity a;

    AdvertisingImageClickListener(AdvertisingActivity a) {
        this.a = a;
    }

    @Override
    public void onClick(View v) {
        a.startActivity(new Intent(a, AdvertisingWebActivity.class)
                .putExtra("url", LocalAdv.getInstance().getUrl())
                .putExtra("is_from_pop_adv", false));
        a.finish();
    }
}
