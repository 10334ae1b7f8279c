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
import us.melretix.biketicket.api.WalletApi;
import us.melretix.biketicket.model.Wallet;
import us.melretix.biketicket.ui.base.BaseActivity;
import us.melretix.biketicket.utils.Formatter;
import us.melretix.biketicket.utils.ViewInject;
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
        setContentView(R.layout.activity_balance_detail);
        setupToolbar();
        ViewInjector.inject(this);
        wallet = ((Wallet) getIntent().getSerializableExtra("mWallet"));
        balanceView.setText(Formatter.formatPrice(wallet.amount));
        topUpButton.setOnClickListener(new TopUpClickListener(this));

    }

    @Override
    public void onToolBarRightViewClick(View v) {
        super.onToolBarRightViewClick(v);
        Dialog dialog = new PasswordDialog(this, wallet.have_password);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.TOP | Gravity.RIGHT);
        dialogWindow.setAttributes(lp);
        dialog.show();
    }

    @Override
    protected void setupToolbar() {
        super.setupToolbar();
        toolbar.setTitle("\u5355\u8f66\u8d26\u6237");
        toolbar.setRightImage(R.drawable.wallet);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (session.isRefreshNeeded()) {
            session.setRefreshNeeded(false);
            loadBalance();
        }
    }

    private void loadBalance() {
        WalletApi.getBalance(session.getToken(), new BalanceCallback(this, handler));
    }
}
