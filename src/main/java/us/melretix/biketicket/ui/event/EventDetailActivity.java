/*
 * Shows one event's web page in a WebView with JavaScript enabled, and offers sharing from the
 * toolbar. The event comes either fully serialized in the "event" extra or is fetched by
 * "event_id". initViews reads both before onCreate chooses between showEvent and loadEvent.
 * showEvent sets the toolbar and loads the page, and may start a share-image download with short
 * timeouts. The share button does nothing until isShareReady is true. When shareBitmap is present
 * it is used as the share thumbnail. Back first walks the WebView history. When the page was
 * opened from an ad, leaving starts MainActivity.
 */
package us.melretix.biketicket.ui.event;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;

import us.melretix.biketicket.R;
import us.melretix.biketicket.api.EventAPI;
import us.melretix.biketicket.model.Event;
import us.melretix.biketicket.common.BaseActivity;
import us.melretix.biketicket.common.WeChatShare;
import us.melretix.biketicket.ui.main.MainActivity;
import us.melretix.biketicket.utils.Logger;
import us.melretix.biketicket.util.ViewInject;
import us.melretix.biketicket.utils.ViewInjector;

public class EventDetailActivity extends BaseActivity {

    static final String TAG = EventDetailActivity.class.getSimpleName();

    @ViewInject(R.id.bar_share)
    private TextView shareButton;

    @ViewInject(R.id.webview_event)
    WebView webView;


    /**
     * Comes from "click_from_adv" and decides in exitToPrevious whether MainActivity is started
     * before finishing.
     */
    boolean fromAdv = false;
    Event event;
    private String eventId;
    boolean isShareReady = false;
    Bitmap shareBitmap;

    @Override
    protected void onCreate(Bundle instance) {
        super.onCreate(instance);
        setContentView(R.layout.ui_activity_event_detail);
        initToolBar();
        ViewInjector.inject(this);
        initViews();

        if (event != null){
            showEvent();
        }else{
            loadEvent();
        }

    }

    private void initViews() {
        mToolBarHelper.setTitleViewText("活动");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());

        event = (Event) getIntent().getSerializableExtra("event");
        eventId = getIntent().getStringExtra("event_id");
        fromAdv = getIntent().getBooleanExtra("click_from_adv", false);
        shareButton.setOnClickListener(new ShareClickListener(this));

        webView.setWebViewClient(new DetailWebViewClient(this));
    }

    private void loadEvent() {
        EventAPI.id(eventId,mLocalUser.getApiToken(),new EventDetailCallback(this));
    }

    final void showEvent(){
        // INVISIBLE rather than GONE keeps the toolbar layout steady when the event cannot be
        // shared.
        mToolBarHelper.getToolbar().findViewById(R.id.toolbar_title_right).setVisibility(event.canShare ? View.VISIBLE : View.INVISIBLE);
        mToolBarHelper.setRightViewIcon(R.drawable.ic_share);
        mToolBarHelper.setRightViewText("分享");
        mToolBarHelper.setTitleViewText(event.title);
        webView.loadUrl(event.activity_url);
        // An image is only fetched for a shareable event with an image URL that does not end in
        // "default.gif". Otherwise sharing goes ahead without a thumbnail.
        if (event.canShare && event.shareImg != null && !event.shareImg.endsWith("default.gif")){
            loadShareImage();
        }
    }

    private void loadShareImage(){
        AsyncHttpClient httpClient = new AsyncHttpClient();
        // Both the connect and response timeouts are 2000 ms, so a slow image server cannot delay
        // sharing for long.
        httpClient.setConnectTimeout(2000);
        httpClient.setResponseTimeout(2000);
        httpClient.get(event.shareImg,new ShareImageCallback(this,this));
    }

    @Override
    public void onToolBarLeftViewClick(View v){
        onBackPressed();
    }

    @Override
    public void onToolBarRightViewClick(View v) {

        // Clicks before the event is present and sharing is marked ready are ignored without
        // feedback.
        if (event !=null && isShareReady){
            shareEvent();
        }

    }

    private void shareEvent() {
        if (shareBitmap !=null){
            // An id of -1 shares the event's own page URL. Any other id shares a link built from
            // the web base URI, so id 42 gives "<base>/qr?event_id=42".
            if (event.id == -1){
                new WeChatShare(this).show(event.activity_url, event.title, event.subTitle,shareBitmap);
            }else {
                new WeChatShare(this).show(mLocalUser.getWEBURI() + "/qr?event_id=" + event.id, event.title, event.subTitle,shareBitmap);
            }
        }else{
            if (event.id == -1){
                new WeChatShare(this).show(event.activity_url, event.title, event.subTitle);
            }else {
                new WeChatShare(this).show(mLocalUser.getWEBURI() + "/qr?event_id=" + event.id, event.title, event.subTitle);
            }

        }
    }

    @Override
    public void onBackPressed(){
        // Web history is used first, so back only leaves the screen once the first loaded page is
        // showing.
        if(webView.canGoBack()){
            webView.goBack();
        }else{
            exitToPrevious();
        }
    }

    final void exitToPrevious(){
        if (!fromAdv){
            finish();
        }else{
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.debug(EventDetailActivity.class.getSimpleName(),"on new intent");
        // Only logs each extra key and value for debugging. The displayed event is not reloaded.
        for (String key:getIntent().getExtras().keySet()){
            Logger.debug(EventDetailActivity.class.getSimpleName()
                    ,String.format(" %s > %s ",key,getIntent().getExtras().get(key)));
        }
    }
}
