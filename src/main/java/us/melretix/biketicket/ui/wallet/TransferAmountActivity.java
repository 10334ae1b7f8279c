package us.melretix.biketicket.ui.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.TextView;

import us.melretix.biketicket.R;
import us.melretix.biketicket.api.WalletApi;
import us.melretix.biketicket.core.config.AppConfig;
import us.melretix.biketicket.ui.base.BaseActivity;
import us.melretix.biketicket.ui.film.PayDialog;
import us.melretix.biketicket.ui.film.PayDialogBuilder;
import us.melretix.biketicket.ui.film.SetPayPasswordActivity;
import us.melretix.biketicket.utils.ViewInject;
import us.melretix.biketicket.utils.ViewInjector;

public class TransferAmountActivity extends BaseActivity {
    @ViewInject(R.id.phone)
    private TextView phoneView;

    @ViewInject(R.id.amount_input)
    private TextView amountInput;

    @ViewInject(R.id.confirm_button)
    private Button confirmButton;

    PayDialog payPasswordDialog;
    boolean hasPayPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_amount);

        initToolbar();
        ViewInjector.inject(this);
        toolbar.setTitle("转账");

        phoneView.setText(getIntent().getStringExtra("phone"));
        confirmButton.setOnClickListener(new AmountClickListener(this));

        WalletApi.getWallet(AppConfig.getInstance().getUser().api_token, new WalletInfoCallback(this, loadingDialog));
    }

    private boolean hasAmountInput() {
        return TextUtils.isEmpty(amountInput.getText().toString().trim()) ? false : true;
    }

    final void confirmTransfer() {
        if (hasAmountInput()) {
            if (hasPayPassword) {
                payPasswordDialog = new PayDialogBuilder(this).setOnPasswordListener(new PayPasswordCallback(this)).build();
                payPasswordDialog.show();
                payPasswordDialog.showKeyboard();
            } else {
                Intent intent = new Intent(this, SetPayPasswordActivity.class);
                startActivityForResult(intent, 10);
            }
        } else {
            showHint("请输入金额");
        }
    }

    final void submitTransfer(String payPassword) {
        showLoading("验证你的支付密码...");
        WalletApi.transfer(appConfig.getUser().api_token, phoneView.getText().toString().trim(),
                amountInput.getText().toString().trim(), payPassword, new TransferCallback(this, loadingDialog));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && requestCode == 10) {
            hasPayPassword = true;
        }
    }
}
