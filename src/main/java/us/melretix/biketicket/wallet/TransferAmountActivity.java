/*
 * Lets the user send an amount from their wallet to the phone number passed in the launching
 * intent. On creation it fetches the wallet to learn whether a pay password exists. The transfer
 * button then either opens a password dialog, whose submitted password triggers the transfer
 * request, or first launches the set-password screen. A successful transfer dismisses the dialog,
 * sets the local user's cancellation flag and closes the screen.
 */
package us.melretix.biketicket.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

import us.melretix.biketicket.R;
import us.melretix.biketicket.api.RestResponseHandler;
import us.melretix.biketicket.api.WalletAPI;
import us.melretix.biketicket.common.BaseActivity;
import us.melretix.biketicket.common.LocalUser;
import us.melretix.biketicket.film.PayPasswordDialog;
import us.melretix.biketicket.film.SetPayPasswordActivity;
import us.melretix.biketicket.model.Wallet;
import us.melretix.biketicket.util.ViewInject;
import us.melretix.biketicket.util.ViewUtils;

public class TransferAmountActivity extends BaseActivity {

    /**
     * Request code matched in onActivityResult to recognise a return from the password-setup
     * screen.
     */
    private static final int REQUEST_SET_PASSWORD = 10;
    @ViewInject(R.id.phone)
    private TextView mPhone;
    @ViewInject(R.id.amount)
    private TextView mAmount;
    @ViewInject(R.id.transfer_btn)
    private Button btnTransfer;

    /**
     * Starts false and is set by the wallet fetch in onCreate or after password setup, so until
     * the fetch succeeds, tapping transfer leads to the setup screen.
     */
    boolean hadPayPassword;
    PayPasswordDialog payDialog;

    /**
     * Only checks that the trimmed amount is non-empty; the phone field and the number format are
     * not checked here.
     */
    private boolean isTransferValid() {
        return !TextUtils.isEmpty(mAmount.getText().toString().trim());
    }

    final void showPayPasswordDailog() {
        if (!isTransferValid()) {
            showShortToast("请输入金额");
            return;
        }

        if (hadPayPassword) {
            payDialog = new PayPasswordDialog.Builder(this).setOnPayClickListener(new PayPasswordDialog.OnPayClickListener() {
                @Override
                public void onClick(String password) {
                    toTransfer(password);
                }
            }).create();

            payDialog.show();
            payDialog.forceToShowInput();
        }
        else {
            Intent intent = new Intent(this, SetPayPasswordActivity.class);
            startActivityForResult(intent, REQUEST_SET_PASSWORD);
        }
    }

    /**
     * Sends the trimmed phone and amount with the entered password. payDialog must already exist
     * because both callbacks use it, which holds since this is reached only from the dialog's
     * listener.
     */
    final void toTransfer(String payPwd) {

        showProgressDialog("验证你的支付密码...");
        WalletAPI.transfer(mLocalUser.get().api_token, mPhone.getText().toString().trim(), mAmount.getText().toString().trim(), payPwd, new RestResponseHandler(mActivity) {
            @Override
            public void onSuccess(int statusCode, String content) {
                dismissProgressDialog();

                payDialog.dismiss();

                mLocalUser.setCancellation(true);

                showShortToast("转账成功,请稍后查询");
                finish();
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) throws JSONException {
                dismissProgressDialog();

                // Status 0 is treated as a network failure with no server body; any other status
                // expects a JSON body carrying an "errors" string.
                if (statusCode == 0) {
                    showShortToast("网络问题，支付失败，请重试！");
                }
                else {
                    JSONObject jsonObject = new JSONObject(content);
                    showShortToast(jsonObject.getString("errors"));
                }
                // Empties the entered password so the user can retry in the same dialog.
                payDialog.clearPassword();
            }
        });


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK return from the setup screen marks the password as present; the user must tap
        // transfer again to open the dialog.
        if (resultCode == RESULT_OK && requestCode == REQUEST_SET_PASSWORD)
            hadPayPassword = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_amount);

        initToolBar();

        ViewUtils.inject(this);

        mToolBarHelper.setTitleViewText("转账");
        mPhone.setText(getIntent().getStringExtra("phone"));
        btnTransfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPayPasswordDailog();
            }
        });

        // Only the have_password flag of the returned wallet is used; a failure leaves
        // hadPayPassword unchanged.
        WalletAPI.myWallet(LocalUser.getInstance().get().api_token, new RestResponseHandler(mActivity) {
            @Override
            public void onSuccess(int statusCode, String content) {
                Wallet wallet = new Gson().fromJson(content, new TypeToken<Wallet>() {
                }.getType());
                hadPayPassword = wallet.have_password;
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {

            }
        });
    }
}
