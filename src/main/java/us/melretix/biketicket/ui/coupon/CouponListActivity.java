/*
 * Shows the user's coupons in a list and checks coupon codes that are typed, passed in by the
 * launching intent, or scanned. The "is_pay" extra picks the mode: pay mode loads the coupons for
 * one order, identified by "out_id" and "business_order". Otherwise the list is paged, starting at
 * page 1. Listeners and network callbacks are separate classes built with this activity. The
 * package-private fields and final methods are what those classes can reach. Each request result
 * comes back through its callback object, not through a return value.
 */
package us.melretix.biketicket.ui.coupon;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import us.melretix.biketicket.R;
import us.melretix.biketicket.api.TicketApi;
import us.melretix.biketicket.adapter.CouponListAdapter;
import us.melretix.biketicket.common.LocalUser;
import us.melretix.biketicket.model.Coupon;
import us.melretix.biketicket.common.BaseActivity;
import us.melretix.biketicket.ui.views.CustomFButton;
import us.melretix.biketicket.ui.wallet.QRCodeActivity;
import us.melretix.biketicket.utils.Logger;
import us.melretix.biketicket.util.ViewInject;
import us.melretix.biketicket.utils.ViewInjector;

/**
 * Activity for show coupon list
 */

public class CouponListActivity extends BaseActivity {


    static final String TAG = CouponListActivity.class.getSimpleName();

    @ViewInject(R.id.input_coupon)
    EditText codeInput;
    @ViewInject(R.id.button_verify)
    private CustomFButton verifyButton;
    @ViewInject(R.id.coupon_recycler)
    RecyclerView recyclerView;
    @ViewInject(R.id.text_display_error)
    TextView hintView;

    LinearLayoutManager layoutManager;
    CouponListAdapter adapter;

    /**
     * The same list instance is handed to the adapter in initViews, so the adapter and any code
     * holding this activity see one shared collection.
     */
    List<Coupon> coupons = new ArrayList<>();
    String pendingValue;
    private String outId;
    /**
     * Set once in onCreate from "is_pay". It also goes to the adapter, so list rows and the
     * loading path follow the same mode.
     */
    boolean isPay;
    private boolean isBusinessOrder;
    int totalPages;
    /**
     * Paging starts at 1. That is the first page requested, and the only page for which
     * loadCoupons shows the full-screen progress indicator.
     */
    int currentPage = 1;
    boolean isLoading = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_activity_coupon_list);
        initToolBar();
        ViewInjector.inject(this);
        // Extras that are missing read as false or null, so a plain launch gives the paged list of
        // all coupons.
        isPay = getIntent().getBooleanExtra("is_pay",false);
        outId = getIntent().getStringExtra("out_id");
        isBusinessOrder = getIntent().getBooleanExtra("business_order",false);
        initViews();
        if (isPay){
            loadOrderCoupons();
        }else {
            loadCoupons(currentPage);
        }

        // hasExtra is checked before the value is read. The comparison ignores case, so "Coupon"
        // and "COUPON_CODE" also prefill the code field.
        if (getIntent().hasExtra("type") && ( getIntent().getStringExtra("type").equalsIgnoreCase("coupon") ||
                            getIntent().getStringExtra("type").equalsIgnoreCase("coupon_code") ) ){
            try {
                // The value is URL-decoded as UTF-8, so "SAVE%2010" becomes "SAVE 10" and "+"
                // becomes a space. A malformed escape throws IllegalArgumentException, which is
                // caught, and the field keeps its previous text.
                codeInput.setText(URLDecoder.decode(getIntent().getStringExtra("value") ,"utf8"));
            }catch (UnsupportedEncodingException | IllegalArgumentException ex){

            }

        }

    }

    @Override
    protected void initToolBar() {
        super.initToolBar();
        mToolBarHelper.setRightViewIcon(R.drawable.ic_scan);
        mToolBarHelper.setRightViewText("扫一扫");
        mToolBarHelper.setTitleViewText("我的优惠劵");
    }

    @Override
    public void onToolBarRightViewClick(View view) {
        //Start qrcode scanner activity
        codeInput.setText("");
        Intent intent = new Intent(this,QRCodeActivity.class);
        intent.putExtra("scan_type","scan_from_coupon");
        // Request code 1 is the value onActivityResult checks to tell a scanner result apart.
        startActivityForResult(intent,1);
    }

    private void initViews() {

        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new CouponListAdapter(this, coupons,isPay);
        adapter.setOnItemClickListener(new CouponPickListener(this));
        recyclerView.setAdapter(adapter);

        verifyButton.setOnClickListener(new VerifyClickListener(this));

        recyclerView.addOnScrollListener(new CouponScrollListener(this));
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request code 1 updates the field. The scanned "value" is
        // decoded the same way as the launch extra in onCreate.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK){
            Logger.debug(TAG,data.getStringExtra("value"));
            try {
                codeInput.setText(URLDecoder.decode(data.getStringExtra("value") ,"utf8"));
            }catch (UnsupportedEncodingException | IllegalArgumentException ex){

            }
        }
    }

    /**
     * Shows a blocking progress dialog, then sends the user's API token, the code and the current
     * city id. The callback gets both this activity and mActivity.
     */
    final void verifyCoupon(String code){
        showProgressDialog("正在验证优惠码");
        LocalUser localUser = mLocalUser;
        TicketApi.verifyCoupon(localUser.get().api_token,code,localUser.getCityID(),new VerifyCallback(this,mActivity));
    }

    final void loadCoupons(int page) {

        // Only the first page shows the loading indicator
        if (currentPage == 1){
            showProgressFragment(getString(R.string.msg_loading));
        }

        // The page number is sent as a string, so page 2 goes out as "2".
        TicketApi.getCoupons(mLocalUser.get().api_token, String.valueOf(page), new CouponListCallback(this, mActivity));
    }

    private void loadOrderCoupons() {

        showProgressFragment(getString(R.string.msg_loading));

        // Pay mode makes a single request for the order's coupons. No page number is sent.
        TicketApi.getOrderCoupons(mLocalUser.get().api_token,outId ,isBusinessOrder, new OrderCouponCallback(this,mActivity));
    }


}
