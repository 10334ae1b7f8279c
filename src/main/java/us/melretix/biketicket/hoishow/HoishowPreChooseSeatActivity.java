/*
 * Hosts a WebView whose link navigation is blocked and titles the toolbar with the show's stadium
 * name. On first creation it launches the seat chooser with the show's id.
 */
package us.melretix.biketicket.hoishow;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import us.melretix.biketicket.R;
import us.melretix.biketicket.common.BaseActivity;
import us.melretix.biketicket.model.Hoishow;
import us.melretix.biketicket.ui.hoishow.HoishowChooseSeatActivity;
import us.melretix.biketicket.util.ViewInject;
import us.melretix.biketicket.util.ViewUtils;

public class HoishowPreChooseSeatActivity extends BaseActivity {
    private Hoishow mHoishow;
    @ViewInject(R.id.webview)
    private WebView webView;

    private void setupViews() {
        webView.setWebViewClient(new PreChooseSeatWebViewClient(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_activity);
        initToolBar();
        // The setupViews call below dereferences webView, so injection has to run before it.
        ViewUtils.inject(this);
        mHoishow = (Hoishow) getIntent().getSerializableExtra("hoishow");
        setupViews();
        mToolBarHelper.setTitleViewText(mHoishow.stadium.name);
        // Skipped when restoring saved state, so recreating this screen does not push a second
        // seat chooser.
        if (savedInstanceState == null)
            startActivity(new Intent(this, HoishowChooseSeatActivity.class).putExtra("id", mHoishow.id));
    }
}
