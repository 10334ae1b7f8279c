/*
 * Shows the user's wallet balance, first from a Wallet passed in the launching intent. When the
 * local user's cancellation flag is set on resume, it refreshes the balance from a wallet request.
 * The charge button opens recharging. The toolbar's right item pops up a wallet dialog anchored
 * top-right, which is told whether the wallet has a password.
 */
package us.melretix.biketicket.wallet;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;

import us.melretix.biketicket.R;
import us.melretix.biketicket.api.RestResponseHandler;
import us.melretix.biketicket.api.WalletAPI;
import us.melretix.biketicket.common.BaseActivity;
import us.melretix.biketicket.model.Wallet;
import us.melretix.biketicket.ui.popup.WalletBalancePopup;
import us.melretix.biketicket.util.ViewInject;
import us.melretix.biketicket.util.ViewUtils;
import us.melretix.biketicket.wallet.recharge.RechargeActivity;

public class BalanceActivity extends BaseActivity {
    @ViewInject(R.id.tvBalance)
    TextView tvBalance;
    @ViewInject(R.id.btnCharge)
    private Button btnCharge;

    private Wallet mWallet;

    /**
     * Fetches the wallet with the user's API token and writes only its amount to the balance text.
     * mWallet still holds the copy from the intent.
     */
    private void loadData() {
        WalletAPI.myWallet(mLocalUser.getApiToken(), new RestResponseHandler(mActivity) {
            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                // Only status 0 shows a toast here; any other failure code shows nothing in this
                // handler.
                if(statusCode == 0){
                    showShortToast("网络不太给力，请重试！");
                }
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                Wallet wallet = new Gson().fromJson(content, Wallet.class);
                tvBalance.setText(wallet.amount + "");
            }
        });
    }

    @Override
    protected void initToolBar() {
        super.initToolBar();
        mToolBarHelper.setTitleViewText("单车账户");
        mToolBarHelper.setRightViewIcon(R.drawable.ic_more_horiz_white_24dp);
        mToolBarHelper.setRightViewText("更多");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_balance);
        initToolBar();
        ViewUtils.inject(this);

        // The intent must carry a Wallet under "mWallet", because the balance is shown from it
        // straight away, before any request.
        mWallet = (Wallet) getIntent().getSerializableExtra("mWallet");
        tvBalance.setText(mWallet.amount + "");
        btnCharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(BalanceActivity.this, RechargeActivity.class));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before reloading, so each time it is set produces one refresh rather
        // than one per resume.
        if(mLocalUser.isCancellation()){
            mLocalUser.setCancellation(false);
            loadData();
        }
    }

    @Override
    public void onToolBarRightViewClick(View rightView) {
        super.onToolBarRightViewClick(rightView);
        // The dialog gets have_password from the wallet passed in at launch, not from any later
        // reload.
        Dialog popupWindow = new WalletBalancePopup(this, mWallet.have_password);
        final Window window = popupWindow.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        // Right|top gravity pins the dialog to the top-right corner of the screen.
        window.setGravity(Gravity.RIGHT | Gravity.TOP);
        window.setAttributes(wlp);
        popupWindow.show();
    }
}
