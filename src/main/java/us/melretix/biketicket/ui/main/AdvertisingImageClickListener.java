/*
 * Opens AdvertisingWebActivity on the stored advertisement URL, marked as not coming from a pop-up
 * advertisement, then finishes the advertising screen.
 */
package us.melretix.biketicket.ui.main;

import android.content.Intent;
import android.view.View;

import us.melretix.biketicket.common.LocalAdv;

/** Opens the advertisement's web page. */
class AdvertisingImageClickListener implements View.OnClickListener {

    private final AdvertisingActivity activity;

    AdvertisingImageClickListener(AdvertisingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, AdvertisingWebActivity.class)
                .putExtra("url", LocalAdv.getInstance().getUrl())
                .putExtra("is_from_pop_adv", false));
        // Finishing here keeps the advertising screen off the back stack.
        activity.finish();
    }
}
