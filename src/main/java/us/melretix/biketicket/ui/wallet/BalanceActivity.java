/*
 * Shows the wallet balance passed in by the launching intent, with a top-up button and a toolbar
 * popup for more options. The Wallet read from the "mWallet" extra in onCreate is kept, and the
 * popup later uses its have_password flag. The balance is refetched only in onResume, and only
 * when the local user's cancellation flag is set.
 */
package us.melretix.biketicket.ui.wallet;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import us.melretix.biketicket.R;
import us.melretix.biketicket.api.WalletAPI;
import us.melretix.biketicket.model.Wallet;
import us.melretix.biketicket.common.BaseActivity;
import us.melretix.biketicket.ui.popup.WalletBalancePopup;
import us.melretix.biketicket.utils.Formatter;
import us.melretix.biketicket.util.ViewInject;
import us.melretix.biketicket.utils.ViewInjector;

public class BalanceActivity extends BaseActivity {

    @ViewInject(id = R.id.balance_detail_text)
    TextView balanceView;
    @ViewInject(id = R.id.button_top_up)
    private Button topUpButton;
    private Wallet wallet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_activity_balance);
        initToolBar();
        // Injection must come after setContentView so the annotated ids resolve against the
        // inflated layout.
        ViewInjector.inject(this);
        // If the extra is missing, wallet is null and the next line throws NullPointerException.
        wallet = ((Wallet) getIntent().getSerializableExtra("mWallet"));
        balanceView.setText(Formatter.formatPrice(wallet.amount));
        topUpButton.setOnClickListener(new TopUpClickListener(this));

    }

    @Override
    public void onToolBarRightViewClick(View v) {
        super.onToolBarRightViewClick(v);
        Dialog dialog = new WalletBalancePopup(this, wallet.have_password);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Anchors the popup at the top-right corner of the window. The attributes are written back
        // as they were read.
        dialogWindow.setGravity(Gravity.TOP | Gravity.RIGHT);
        dialogWindow.setAttributes(lp);
        dialog.show();
    }

    @Override
    protected void initToolBar() {
        super.initToolBar();
        mToolBarHelper.setTitleViewText("单车账户");
        mToolBarHelper.setRightViewIcon(R.drawable.wallet);
        mToolBarHelper.setRightViewText("更多");
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mLocalUser.isCancellation()) {
            // The flag is cleared before the request, so later resumes do not refetch until
            // something sets it again.
            mLocalUser.setCancellation(false);
            loadBalance();
        }
    }

    private void loadBalance() {
        // The reply is handled by BalanceCallback, which receives both this activity and
        // mActivity.
        WalletAPI.myWallet(mLocalUser.getApiToken(), new BalanceCallback(this, mActivity));
    }
}
