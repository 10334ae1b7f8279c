/*
 * Chooses the credit card screen for the spd_credit_card payment. onCreate reads the order, the
 * coupon code and the isFromMyTickets flag that FilmOrderPaymentActivity put in the intent, then
 * calls loadPufaInfo. That asks OrderAPI2.checkCreditCard and, on SUCCESS, shows
 * UseCreditCardFragment with the returned cardId and those values; any other result shows
 * BindPufaFragment. Both replace whatever is in R.id.container, so only one fragment is present at
 * a time.
 */
package us.melretix.biketicket.ui.film;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import us.melretix.biketicket.R;
import us.melretix.biketicket.api.OrderAPI2;
import us.melretix.biketicket.model.Order;
import us.melretix.biketicket.common.BaseActivity;
import us.melretix.biketicket.utils.ViewInjector;

public class FilmPufaPayActivity extends BaseActivity {

    private String userId;

    private Order order;

    private String couponCode;

    private boolean fromMyTickets = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.film_pufa_pay_activity);
        ViewInjector.inject(this);
        initToolBar();

        // userId holds the API token, and that token is what checkCreditCard receives.
        userId = mLocalUser.getApiToken();
        order = (Order) getIntent().getSerializableExtra("filmOrder");
        couponCode = getIntent().getStringExtra("couponCode");
        fromMyTickets = getIntent().getBooleanExtra("isFromMyTickets", false);

        mToolBarHelper.setTitleViewText("");

        loadPufaInfo();
    }

    final void loadPufaInfo() {
        showProgressDialog("");
        OrderAPI2.checkCreditCard(userId, new HttpResponseHandler(mActivity) {
            @Override
            public void onSuccess(HttpResponse response) {
                try {
                    final Checkresult result = response.getResult(Checkresult.class);
                    if (result.result == Checkresult.SUCCESS) {
                        dismissProgressDialog();
                        showCreditCardFragment(result.cardId);
                    } else {
                        dismissProgressDialog();
                        showBindPufaFragment();
                    }
                } catch (Exception e) {
                    // A parse failure is routed to the handler's onFailure with an empty message.
                    // The progress dialog is not dismissed here.
                    super.onFailure(new Exception(""), "");
                }
            }
        });
    }

    /**
     * The tag names let either fragment be found later through the fragment manager.
     */
    final void showCreditCardFragment(String cardId) {
        Fragment useCreditCardFragment = UseCreditCardFragment.newInstance(cardId, order, couponCode, fromMyTickets);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.container, useCreditCardFragment, "useCreditCardFragment");
        // The response can arrive after the activity has saved its state. A plain commit would
        // throw IllegalStateException then, whereas this commits anyway and the change may be lost
        // if the state is restored.
        transaction.commitAllowingStateLoss();
    }

    final void showBindPufaFragment() {
        BindPufaFragment bindPufaFragment = BindPufaFragment.newInstance();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.container, bindPufaFragment, "bindPufaFragment");
        transaction.commitAllowingStateLoss();
    }
}
