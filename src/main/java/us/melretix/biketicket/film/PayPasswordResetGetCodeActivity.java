/*
 * Lets the user request a verification code for the signed-in user's mobile number, then passes a
 * six-digit code on to the pay-password reset screen. The get-code button calls getCode. When that
 * request succeeds, it sets mHasSendCode and starts a countdown that keeps the button disabled.
 * The toolbar's right action calls goNext, which will not continue until that flag is set and the
 * typed code passes its checks. The isUpdate extra read in onCreate picks the title and is
 * forwarded to the next screen.
 */
package us.melretix.biketicket.film;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import us.melretix.biketicket.R;
import us.melretix.biketicket.api.AccountAPI;
import us.melretix.biketicket.api.RestResponseHandler;
import us.melretix.biketicket.common.BaseActivity;
import us.melretix.biketicket.util.ViewInject;
import us.melretix.biketicket.util.ViewUtils;

public class PayPasswordResetGetCodeActivity extends BaseActivity {

    /**
     * Set only after a code request succeeds; goNext checks it before reading the input.
     */
    boolean mHasSendCode = false;
    private boolean mIsUpdate = false;

    @ViewInject(R.id.btn_get_code)
    TextView btnGetCode;

    @ViewInject(R.id.text_input_code)
    EditText mCode;


    final void getCode() {
        AccountAPI.phoneCiphers(mLocalUser.getMobile(), new RestResponseHandler() {

            @Override
            public void onFailure(int statusCode, String errorResponse, Throwable throwable) {
                showErrorToast(errorResponse);
            }

            @Override
            public void onSuccess(int statusCode, String response) {
                //验证码已发送，开始倒计时
                showShortToast("验证码已经发送!");
                mHasSendCode = true;
                // The timer starts at 60100 ms, so the first tick shows 60100 / 1000 = 60, and the
                // button stays disabled until onFinish runs about a minute later.
                new CountDownTimer(60100, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        btnGetCode.setText("重新获取(" + millisUntilFinished / 1000 + ")");
                        btnGetCode.setEnabled(false);
                        // The lighter color is applied on every tick while the button is disabled;
                        // onFinish restores the accent color.
                        btnGetCode
                                .setTextColor(getResources().getColor(R.color.color_white_light));
                    }

                    @Override
                    public void onFinish() {
                        btnGetCode.setText(R.string.get_code);
                        btnGetCode.setEnabled(true);
                        btnGetCode.setTextColor(getResources().getColor(R.color.colorAccent));

                    }
                }.start();
            }
        });
    }

    private void goNext() {
        // Stops the user from moving on before any code has been requested successfully.
        if (!mHasSendCode) {
            showShortToast("请点击发送验证码！");
            return;
        }
        String code = mCode.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            showShortToast("请输入验证码！");
        } else {
            // Only the length is checked here, so any six-character input is forwarded without
            // further checks.
            if (code.length() != 6){
                showShortToast("验证码长度不正确！");
                return;
            }
                Intent intent = new Intent(this, PayPasswordResetActivity.class);
                intent.putExtra("code",code);
                // Forwards the mode flag read in onCreate, so the next screen gets the same update
                // or reset choice.
                intent.putExtra("isUpdate",mIsUpdate);
                startActivity(intent);
        }

    }

    @Override
    protected void initToolBar() {
        super.initToolBar();
        mToolBarHelper.setRightViewText("下一步");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paypassword_reset_get_code);
        initToolBar();
        ViewUtils.inject(this);

        // Defaults to false when the extra is absent, which selects the reset title below.
        mIsUpdate = getIntent().getBooleanExtra("isUpdate",false);

        btnGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCode();
            }
        });
        if(mIsUpdate) {
            mToolBarHelper.setTitleViewText("修改支付密码");
        }
        else{
            mToolBarHelper.setTitleViewText("重置支付密码");
        }
    }

    @Override
    public void onToolBarRightViewClick(View v) {
        super.onToolBarRightViewClick(v);
        goNext();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When the user's cancellation flag is set, this clears it and closes the screen as it
        // comes back into view.
        if (mLocalUser.isCancellation()) {
            mLocalUser.setCancellation(false);
            finish();
        }
    }
}
