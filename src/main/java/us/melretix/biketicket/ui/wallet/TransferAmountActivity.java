/*
 * Second transfer step: shows the recipient's phone number from the "phone" extra, loads the
 * wallet, and takes the amount. Confirming needs a non-blank amount. If the user has a pay
 * password, a password dialog opens; otherwise they are sent to set one first. submitTransfer then
 * sends the phone, amount and password to the transfer API.
 */
package us.melretix.biketicket.ui.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.TextView;

import us.melretix.biketicket.R;
import us.melretix.biketicket.api.WalletAPI;
import us.melretix.biketicket.common.BaseActivity;
import us.melretix.biketicket.common.LocalUser;
import us.melretix.biketicket.ui.film.PayDialog;
import us.melretix.biketicket.ui.film.PayDialogBuilder;
import us.melretix.biketicket.ui.film.SetPayPasswordActivity;
import us.melretix.biketicket.util.ViewInject;
import us.melretix.biketicket.utils.ViewInjector;

public class TransferAmountActivity extends BaseActivity {
    @ViewInject(R.id.phone)
    private TextView phoneView;

    @ViewInject(R.id.amount_input)
    private TextView amountInput;

    @ViewInject(R.id.confirm_button)
    private Button confirmButton;

    PayDialog payPasswordDialog;
    /**
     * Decides whether confirming asks for the password or starts password setup. In this file it
     * is set only in onActivityResult.
     */
    boolean hasPayPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_activity_transfer_amount);

        initToolBar();
        ViewInjector.inject(this);
        mToolBarHelper.setTitleViewText("转账");

        phoneView.setText(getIntent().getStringExtra("phone"));
        confirmButton.setOnClickListener(new AmountClickListener(this));

        WalletAPI.myWallet(LocalUser.getInstance().get().api_token, new WalletInfoCallback(this, mActivity));
    }

    private boolean hasAmountInput() {
        // Whitespace-only input counts as no amount.
        return !TextUtils.isEmpty(amountInput.getText().toString().trim());
    }

    final void confirmTransfer() {
        if (hasAmountInput()) {
            if (hasPayPassword) {
                payPasswordDialog = new PayDialogBuilder(this).setListener(new PayPasswordCallback(this)).build();
                payPasswordDialog.show();
                payPasswordDialog.focusInput();
            } else {
                Intent intent = new Intent(this, SetPayPasswordActivity.class);
                // Request code 10 is the one onActivityResult checks. The transfer is not resumed
                // automatically, so the user must confirm again.
                startActivityForResult(intent, 10);
            }
        } else {
            showShortToast("请输入金额");
        }
    }

    final void submitTransfer(String payPassword) {
        showProgressDialog("验证你的支付密码...");
        // Values are trimmed at submit time, so an amount entered with spaces is still sent bare.
        WalletAPI.transfer(mLocalUser.get().api_token, phoneView.getText().toString().trim(),
                amountInput.getText().toString().trim(), payPassword, new TransferCallback(this, mActivity));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A successful password setup lets the next confirm go straight to the password dialog.
        if (resultCode == RESULT_OK && requestCode == 10) {
            hasPayPassword = true;
        }
    }
}
