/*
 * Full-screen ad splash that shows the image named by the intent's data URI and records an ad_show
 * analytics event with the ad's id. It leaves on its own after the display time, and click
 * listeners are also attached to the image and to the skip view.
 */
package us.melretix.biketicket.ui.main;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.analytics.MobclickAgent;

import java.util.Date;
import java.util.HashMap;

import us.melretix.biketicket.R;
import us.melretix.biketicket.common.BaseActivity;
import us.melretix.biketicket.common.LocalAdv;
import us.melretix.biketicket.util.ViewInject;
import us.melretix.biketicket.utils.ViewInjector;

public class AdvertisingActivity extends BaseActivity {

    @ViewInject(id = R.id.adv_image)
    private SimpleDraweeView adImage;
    @ViewInject(id = R.id.skip_view)
    private TextView skipView;

    /**
     * Taken when the instance is built, before onCreate, so the delay below subtracts time already
     * spent in setup. For example, 300 ms of setup leaves 5000 − 300 = 4700 ms.
     */
    private long startTime = new Date().getTime();
    private long delayMillis = 5000;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advertising);
        ViewInjector.inject(this);


        // leave the ad once the display time counted from creation has passed
        new Handler().postDelayed(new AdvertisingTimeoutRunnable(this), delayMillis - (new Date().getTime() - startTime));
        adImage.setImageURI(Uri.parse(getIntent().getDataString()));
        adImage.setOnClickListener(new AdvertisingImageClickListener(this));
        HashMap<String, String> kv = new HashMap<>();
        // The same map goes to the skip listener and to the ad_show event, so both report the id
        // read before update() runs.
        kv.put("", String.valueOf(LocalAdv.getInstance().getID()));
        skipView.setOnClickListener(new AdvertisingSkipClickListener(this, kv));
        LocalAdv.getInstance().update();
        MobclickAgent.onEvent(this, "ad_show", kv);
    }
}
