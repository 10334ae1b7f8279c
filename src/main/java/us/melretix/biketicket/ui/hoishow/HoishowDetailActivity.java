/*
 * Loads one show's details by the id in the Intent and binds them into a collapsing header, a
 * description web page and a buy button whose label and state follow the sale status. onCreate
 * injects the views, wires the listeners and calls loadDetail. Its success callback passes the
 * result to bindHoishow, which stores the show for the map button and the share action. The
 * progress dialog opened in loadDetail closes either when the request fails or when the web view
 * finishes the description page. onOffsetChanged swaps the toolbar style when the app bar fully
 * collapses and again when it opens.
 */
package us.melretix.biketicket.ui.hoishow;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import us.melretix.biketicket.R;
import us.melretix.biketicket.api.HttpCallback;
import us.melretix.biketicket.api.HoishowAPI;
import us.melretix.biketicket.model.Hoishow;
import us.melretix.biketicket.model.Stadium;
import us.melretix.biketicket.common.BaseActivity;
import us.melretix.biketicket.common.WeChatShare;
import us.melretix.biketicket.util.UIHelper;
import us.melretix.biketicket.utils.Formatter;
import us.melretix.biketicket.utils.HoishowTagHelper;
import us.melretix.biketicket.util.ViewInject;
import us.melretix.biketicket.utils.ViewInjector;

public class HoishowDetailActivity extends BaseActivity implements
        AppBarLayout.OnOffsetChangedListener {

    private final String TAG = HoishowDetailActivity.class.getSimpleName();

    @ViewInject(id = R.id.coordinatorlayout)
    private CoordinatorLayout coordinatorLayout;

    @ViewInject(id = R.id.bg_image)
    private SimpleDraweeView bgImage;

    @ViewInject(id = R.id.ticket_poster)
    private SimpleDraweeView ticketPic;

    @ViewInject(id = R.id.star_name)
    private TextView starName;

    @ViewInject(id = R.id.stadium_name)
    private TextView stadiumName;

    @ViewInject(id = R.id.time_text)
    private TextView timeText;

    @ViewInject(id = R.id.title_text)
    private TextView titleText;

    @ViewInject(id = R.id.price_text)
    private TextView priceText;

    @ViewInject(id = R.id.webview)
    private WebView webView;

    @ViewInject(id = R.id.action_button)
    private TextView actionButton;

    @ViewInject(id = R.id.appbar)
    private AppBarLayout appBarLayout;

    @ViewInject(id = R.id.city_text)
    private TextView cityText;

    @ViewInject(id = R.id.tag_container)
    private ViewGroup tagContainer;

    @ViewInject(id = R.id.map_button)
    ImageButton mapButton;

    private Stadium stadium;

    /**
     * share does nothing while this is null or recycled.
     */
    Bitmap shareBitmap;

    /**
     * Remembers which toolbar style was last applied, so onOffsetChanged restyles only on a switch
     * between collapsed and expanded, not on every scroll step. It starts true to match the light
     * style set in initToolBar.
     */
    private boolean isExpanded = true;

    /**
     * Set by bindHoishow. The map button and shareImage both read it, so they depend on a load
     * that has succeeded.
     */
    Hoishow hoishow;
    private String hoishowId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hoishow_detail);

        initToolBar();
        ViewInjector.inject(this);

        // Scripts are enabled for the description page that bindHoishow loads into this view.
        webView.getSettings().setJavaScriptEnabled(true);
        // Listeners are wired before the load starts, so the WebViewClient is already in place to
        // close the progress dialog when the page finishes.
        setupListeners();
        hoishowId = getIntent().getStringExtra("hoishowId");
        loadDetail(hoishowId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A cancellation flag on the shared local user is cleared as soon as it is seen and closes
        // this screen, so it acts only once.
        if (mLocalUser.isCancellation()) {
            mLocalUser.setCancellation(false);
            finish();
        }
    }

    @Override
    protected void initToolBar() {
        super.initToolBar();
        mToolBarHelper.setRightViewIcon(R.drawable.share_icon);
        mToolBarHelper.setRightViewText("分享");
        mToolBarHelper.setLeftViewIcon(R.drawable.back_icon);
        mToolBarHelper.setTitleViewText("项目介绍");
    }

    @Override
    public void onToolBarRightViewClick(View v) {
        share();
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

        // Fully collapsed means the size of the offset equals the total scroll range. With a range
        // of 300, an offset of -300 switches to the dark style and any other offset, such as -299,
        // switches back. isExpanded makes each switch happen once.
        if (Math.abs(verticalOffset) == appBarLayout.getTotalScrollRange()
                && isExpanded) {
            mToolBarHelper.setToolBarBackground(R.color.dark_gray);
            mToolBarHelper.setRightViewIcon(R.drawable.share_icon_darker);
            mToolBarHelper.setLeftViewIcon(R.drawable.back_icon_darker);
            mToolBarHelper.setTitleTextColor(getResources().getColor(R.color.darker_gray));
            isExpanded = false;

        } else if (Math.abs(verticalOffset) != appBarLayout.getTotalScrollRange()
                && !isExpanded) {
            mToolBarHelper.setToolBarBackground(R.drawable.toolbar_bg);
            mToolBarHelper.setRightViewIcon(R.drawable.share_icon);
            mToolBarHelper.setLeftViewIcon(R.drawable.back_icon);
            mToolBarHelper.setTitleTextColor(getResources().getColor(R.color.white));
            isExpanded = true;

        }

    }

    private void setupListeners() {
        appBarLayout.addOnOffsetChangedListener(this);
        webView.setWebChromeClient(new WebChromeClient());

        actionButton.setOnClickListener(new ActionButtonClickListener(this));

        mapButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent i = new Intent(HoishowDetailActivity.this,
                        HoishowMapActivity.class);
                i.putExtra("hoishow", hoishow);
                startActivity(i);
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                dismissProgressDialog();
            }

        });
    }

    private void share() {
        // Shares only once a usable bitmap exists. The analytics event carries the show id under
        // business_show_id.
        if (shareBitmap != null && !shareBitmap.isRecycled()) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("business_show_id", hoishowId);
            MobclickAgent.onEvent(this, "function_share_show", map);
            shareImage(shareBitmap);
        }
    }

    private void shareImage(Bitmap bitmap) {

        // The content is 时间:, then the time, a line break and the venue name. A GOING_TO_OPEN show
        // uses its descriptionTime; otherwise a showTime of 0 gives an empty time and any other
        // value is formatted. A missing stadium gives an empty venue.
        String content = "时间:"
                + (hoishow.status.equals("GOING_TO_OPEN") ? hoishow.descriptionTime
                : hoishow.showTime == 0 ? "" : Formatter
                .formatTime(hoishow.showTime)) + "\n" + (hoishow.stadium == null ? "" : hoishow.stadium.name);
        // The shared address is the user's web base, then /qr?show_id=, then the show id, sent
        // with the show name, the content text and the bitmap.
        new WeChatShare(this).show(
                mLocalUser.getWEBURI() + "/qr?show_id=" + hoishow.id, hoishow.name,
                content, bitmap);
    }

    /**
     * 加载演出详情
     */
    final void loadDetail(final String id) {
        showProgressDialog(getString(R.string.loading));
        // Success does not dismiss the dialog here. That happens in onPageFinished, after
        // bindHoishow has started loading the description page.
        HoishowAPI.hoishowDetail(id, new HttpCallback<Hoishow>() {

            @Override
            public void onFailure(Throwable throwable, String strMsg) {
                super.onFailure(throwable, strMsg);
                dismissProgressDialog();
            }

            @Override
            public void onSuccess(Hoishow hoishow) {
                bindHoishow(hoishow);
            }
        });

    }

    /**
     * 绑定演出数据
     */
    private void bindHoishow(Hoishow hoishow) {
        // Makes the content root visible now that data has arrived.
        coordinatorLayout.setVisibility(View.VISIBLE);

        stadium = hoishow.stadium;
        this.hoishow = hoishow;
        if (!TextUtils.isEmpty(hoishow.starName)) {
            starName.setText(hoishow.starName);
        } else {
            starName.setVisibility(View.GONE);
        }
        // When the built poster URL is empty, a hierarchy with a placeholder image is installed
        // and nothing is loaded. Otherwise the ticketPic value is passed to loadTicketPic.
        String ticketPicUrl = new UIHelper(this).buildUrl(hoishow.ticketPic);
        if (TextUtils.isEmpty(ticketPicUrl)) {
            GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(
                    getResources()).setFadeDuration(GenericDraweeHierarchyBuilder.DEFAULT_FADE_DURATION).setPlaceholderImage(
                    ContextCompat.getDrawable(this,
                            R.drawable.ticketpic_placeholder)).build();
            ticketPic.setHierarchy(hierarchy);
        } else {
            loadTicketPic(hoishow.ticketPic);
        }
        HoishowTagHelper.bindTags(tagContainer, hoishow, false);

        // A price is shown only when both bounds are positive. Equal bounds print one formatted
        // value; different bounds print min - max, so 180 and 580 give ¥ followed by both
        // formatted prices joined by " - ".
        if (hoishow.minPrice > 0 && hoishow.maxPrice > 0) {
            priceText.setVisibility(View.VISIBLE);
            String price = hoishow.minPrice == hoishow.maxPrice ? Formatter
                    .formatPrice(hoishow.minPrice) : Formatter.formatPrice(hoishow.minPrice)
                    + " - " + Formatter.formatPrice(hoishow.maxPrice);
            priceText.setText("¥ " + price);
        } else {
            priceText.setVisibility(View.GONE);
        }
        cityText.setText(getString(R.string.cityName, hoishow.cityName));
        stadiumName.setText(getString(R.string.place, stadium == null ? "" : stadium.name));
        String descriptionTime = hoishow.descriptionTime;
        // The map button needs a stadium with a non-empty address and nonzero latitude and
        // longitude, because HoishowMapActivity reads the stadium from this show to place its
        // marker.
        mapButton.setVisibility((hoishow.stadium != null) && !TextUtils.isEmpty(hoishow.stadium.address)
                        && hoishow.stadium.latitude != 0
                        && hoishow.stadium.longitude != 0 ? View.VISIBLE
                        : View.GONE);
        // An empty descriptionTime is replaced by the placeholder 敬请期待, so the time line is never
        // blank.
        if (TextUtils.isEmpty(descriptionTime)) {
            descriptionTime = "敬请期待";
        }
        timeText.setText(getString(R.string.show_time, descriptionTime));
        titleText.setText(hoishow.name);
        // The page address is the API base URI with the description field appended.
        webView.loadUrl(HoishowAPI.BASE_URI + hoishow.description);
        // SELL_STOP and GOING_TO_OPEN disable the button. SELLING picks seat or area buying from
        // seatType. Any other status or seatType leaves the button untouched.
        if ("SELL_STOP".equals(hoishow.status)) {
            /* 已售完 */
            setActionButton("finished");
        } else if ("GOING_TO_OPEN".equals(hoishow.status)) {
            /* 即将开售 */
            setActionButton("isgoing");
        } else if ("SELLING".equals(hoishow.status)) {
            /* 售票中 */
            if ("SELECTABLE".equals(hoishow.seatType)) {
                /* 有选座的情况 */
                setActionButton("chooseseat");
            } else if ("SELECTED".equals(hoishow.seatType)) {
                /* 选区的话 */
                setActionButton("choosearea");
            }
        }
    }

    private void loadTicketPic(String url) {
        // The poster loads the image as it is. The background loads the same URL through
        // TicketPicPostprocessor, which is given this activity, and passing the old controller
        // lets Fresco reuse it.
        ticketPic.setImageURI(Uri.parse(url));

        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                .setPostprocessor(new TicketPicPostprocessor(this)).build();

        bgImage.setController(Fresco.newDraweeControllerBuilder()
                .setImageRequest(request).setOldController(bgImage.getController()).build());
    }

    public void setActionButton(String status) {
        // Four keys are recognised. Disabled states get the gray background and enabled ones the
        // blue background; an unknown key changes nothing.
        if (status.equals("isgoing")) { // 即将开售
            actionButton.setEnabled(false);
            actionButton.setText(R.string.going_to_open);
            actionButton.setBackgroundColor(getResources().getColor(
                    R.color.gray));
        } else if (status.equals("choosearea")) { // 选区
            actionButton.setEnabled(true);
            actionButton.setText(R.string.buy_ticket);
            actionButton.setBackgroundColor(getResources().getColor(
                            R.color.blue_btn_bg_color));
        } else if (status.equals("chooseseat")) { // 选座
            actionButton.setEnabled(true);
            actionButton.setText(R.string.choose_seat);
            actionButton.setBackgroundColor(getResources().getColor(
                            R.color.blue_btn_bg_color));
        } else if (status.equals("finished")) { //已经结束
            actionButton.setEnabled(false);
            actionButton.setText(R.string.sell_finished);
            actionButton.setBackgroundColor(getResources().getColor(
                    R.color.gray));
        }
    }

}
