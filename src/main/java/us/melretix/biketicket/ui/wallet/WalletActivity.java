package us.melretix.biketicket.ui.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import us.melretix.biketicket.R;
import us.melretix.biketicket.api.WalletApi;
import us.melretix.biketicket.core.config.AppConfig;
import us.melretix.biketicket.model.Wallet;
import us.melretix.biketicket.ui.base.BaseActivity;
import us.melretix.biketicket.utils.ViewInject;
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

    AppConfig appContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);

        initToolbar();
        ViewInjector.inject(this);

        appContext = appConfig;
        initListeners();
    }


    @Override
    protected void initToolbar() {
        super.initToolbar();
        toolbar.setRightIcon(R.drawable.scan);
    }

    @Override
    public void onToolBarRightViewClick(View view) {
        Intent intent = new Intent(this, QRCodeActivity.class);
        intent.putExtra("scan_type", "scan_from_wallet");
        startActivity(intent);
    }

    private void initListeners() {
        toolbar.setTitle("钱包");
        topUpView.setOnClickListener(new TopUpClickListener(this ));
        transferView.setOnClickListener(new TransferClickListener2(this ));
        recordView.setOnClickListener(new RecordClickListener(this ));
    }

    @Override
    protected void onResume() {
        super.onResume();
        appConfig.setNeedRefreshWallet(false);
        loadWallet();
    }

    private void loadWallet() {
        WalletApi.getWallet(appContext.getUser().api_token, new WalletLoadCallback(this, loadingDialog));
    }

    final void refreshWallet() {
        refreshUser(new WalletRefreshCallback(this));
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (appConfig.shouldFinishWallet()) {
            finish();
        }
    }
}
