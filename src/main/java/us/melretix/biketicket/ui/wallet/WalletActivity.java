/*
 * Wallet home screen: reloads wallet data on every resume and wires the top-up, transfer and
 * record entries to their listeners. The toolbar's right button opens the QR scanner in wallet
 * mode, where every code type is routed rather than only coupons.
 */
package us.melretix.biketicket.ui.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import us.melretix.biketicket.R;
import us.melretix.biketicket.api.WalletAPI;
import us.melretix.biketicket.common.LocalUser;
import us.melretix.biketicket.model.Wallet;
import us.melretix.biketicket.common.BaseActivity;
import us.melretix.biketicket.util.ViewInject;
import us.melretix.biketicket.utils.ViewInjector;

public class WalletActivity extends BaseActivity {

    @ViewInject(R.id.balance)
    TextView balanceView;

    @ViewInject(R.id.topup_view)
    private View topUpView;

    @ViewInject(R.id.transfer_view)
    View transferView;

    @ViewInject(R.id.record_view)
    View recordView;

    @ViewInject(R.id.giftcard_view)
    View giftCardView;

    @ViewInject(R.id.coupon_view)
    View couponView;

    @ViewInject(R.id.username)
    TextView nameView;

    Wallet wallet;

    /**
     * Same object as mLocalUser, kept under its own name for the wallet calls.
     */
    LocalUser localUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);

        initToolBar();
        ViewInjector.inject(this);

        localUser = mLocalUser;
        initListeners();
    }


    @Override
    protected void initToolBar() {
        super.initToolBar();
        mToolBarHelper.setRightViewIcon(R.drawable.scan);
        mToolBarHelper.setRightViewText("扫一扫");
    }

    @Override
    public void onToolBarRightViewClick(View view) {
        Intent intent = new Intent(this, QRCodeActivity.class);
        // Wallet mode skips the coupon-only restriction that QRCodeActivity applies to
        // "scan_from_coupon".
        intent.putExtra("scan_type", "scan_from_wallet");
        startActivity(intent);
    }

    private void initListeners() {
        mToolBarHelper.setTitleViewText("钱包");
        topUpView.setOnClickListener(new TopUpClickListener(this ));
        transferView.setOnClickListener(new TransferViewClickListener(this ));
        recordView.setOnClickListener(new RecordClickListener(this ));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the cancellation flag that makes TransferActivity close itself, then fetches the
        // wallet again so the balance stays current after returning from other screens.
        mLocalUser.setCancellation(false);
        loadWallet();
    }

    private void loadWallet() {
        WalletAPI.myWallet(localUser.get().api_token, new WalletLoadCallback(this, mActivity));
    }

    final void refreshWallet() {
        // Refreshes the user record rather than calling the wallet API directly;
        // WalletRefreshCallback handles the result.
        refreshUser(new WalletRefreshCallback(this));
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // When returning to this screen after the user has logged out, it closes instead of
        // showing stale wallet data.
        if (mLocalUser.isNotLogin()) {
            finish();
        }
    }
}
