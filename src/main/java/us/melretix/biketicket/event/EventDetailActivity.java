/*
 * Shows one event's web page in a WebView, with a toolbar share button and a close control.
 * onCreate reads the Event that the list screen puts in the intent under "event", fills the
 * toolbar from it, and loads its activity_url. Links the page opens go to
 * EventUtils.dispatchRedirect before the WebView handles them. The share button does nothing until
 * the first page load has finished, and back steps through the WebView history before it leaves
 * the activity.
 */
package us.melretix.biketicket.event;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import us.melretix.biketicket.R;
import us.melretix.biketicket.common.BaseActivity;
import us.melretix.biketicket.common.WeChatShare;
import us.melretix.biketicket.model.Event;
import us.melretix.biketicket.util.BikeLog;
import us.melretix.biketicket.util.EventUtils;
import us.melretix.biketicket.util.ViewInject;
import us.melretix.biketicket.util.ViewUtils;

public class EventDetailActivity extends BaseActivity {

    @ViewInject(R.id.webView)
    WebView webView;
    @ViewInject(R.id.close_bar_close_text_view)
    private TextView mCloseTextView;
    private Event event;
    /**
     * Set by the first onPageFinished and never reset, so it gates sharing from then on.
     */
    boolean mFinishFirstLoad = false;

    @Override
    public void onBackPressed() {

        if (webView.canGoBack())
            webView.goBack();
        else super.onBackPressed();
    }

    private void showShareDialog() {

        // With id -1 the page's own activity_url is shared; otherwise a link is built from the
        // local user's web base, so id 42 gives "<base>/qr?event_id=42".
        if (event.id == -1)
            new WeChatShare(EventDetailActivity.this).show(event.activity_url, event.title, event.subTitle);
        else
            new WeChatShare(EventDetailActivity.this).show(mLocalUser.getWEBURI() + "/qr?event_id=" + event.id, event.title, event.subTitle);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_detail);
        initToolBar();
        // Injection must follow setContentView and come before any use of webView or
        // mCloseTextView below.
        ViewUtils.inject(this);
        mToolBarHelper.setTitleViewText("活动");
        webView.getSettings().setJavaScriptEnabled(true);

        // The launching intent must carry a Serializable Event under "event", because the lines
        // below use it without a check.
        event = (Event) getIntent().getSerializableExtra("event");

        // INVISIBLE rather than GONE, so the title keeps its place when sharing is off.
        mToolBarHelper.getToolbar().findViewById(R.id.toolbar_title_right).setVisibility(event.canShare ? View.VISIBLE : View.INVISIBLE);
        mToolBarHelper.setRightViewIcon(R.drawable.share_icon_black);
        mToolBarHelper.setRightViewText("分享");

        // Replaces the generic title set above once the event is known.
        mToolBarHelper.setTitleViewText(event.title);

        mCloseTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                mFinishFirstLoad = true;
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

                super.onPageStarted(view, url, favicon);
            }


            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                BikeLog.d(EventDetailActivity.class.getSimpleName(), url);

                // Returning true tells the WebView not to load the URL itself, so dispatchRedirect
                // decides whether the page navigates.
                return EventUtils.dispatchRedirect(EventDetailActivity.this, url, mLocalUser, webView);
            }
        });

        webView.loadUrl(event.activity_url);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the stored intent is replaced, so the displayed event and page stay as loaded in
        // onCreate.
        setIntent(intent);
        BikeLog.d(EventDetailActivity.class.getSimpleName(), "on new intent");
        for (String key : getIntent().getExtras().keySet()) {
            BikeLog.d(EventDetailActivity.class.getSimpleName(), String.format(" %s > %s ", key, getIntent().getExtras().get(key)));
        }
    }


    @Override
    public void onToolBarLeftViewClick(View v) {
        // as the hardware back key: back in the page, else close
        onBackPressed();
    }

    @Override
    public void onToolBarRightViewClick(View v) {
        // Sharing before the first page has finished is ignored.
        if (event != null && mFinishFirstLoad) {
            showShareDialog();
        }
    }
}
