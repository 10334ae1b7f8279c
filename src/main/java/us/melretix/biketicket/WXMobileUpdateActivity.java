/*
 * Binds a mobile number to the account given by the wx_uid and user_id intent extras. The user
 * enters an 11-character number and requests a code, which starts a 60-second resend countdown and
 * calls phoneCiphers. Sign-in sends the phone, the code and both extras to wechatUpdateMobile,
 * saves the returned User into mLocalUser, and finishes with result 101. Cancel just finishes. All
 * views, including those declared after onCreate, are filled by ViewUtils.inject, which must run
 * before any listener is attached.
 */
package us.melretix.biketicket;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import us.melretix.biketicket.api.AccountAPI;
import us.melretix.biketicket.api.RestResponseHandler;
import us.melretix.biketicket.common.BaseActivity;
import us.melretix.biketicket.model.User;
import us.melretix.biketicket.util.ViewInject;
import us.melretix.biketicket.util.ViewUtils;
import us.melretix.biketicket.views.CustomFButton;

public class WXMobileUpdateActivity extends BaseActivity {
    @ViewInject(R.id.btn_cancel)
    private ImageView btnCancel;
    @ViewInject(R.id.btn_signIn)
    private CustomFButton btnSignIn;
    /**
     * Kept as a field so the request's failure callback can stop it; it is replaced on each code
     * request.
     */
    CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wx_mobile_update);
        ViewUtils.inject(this);

        txtGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only emptiness and length are checked: the number must be exactly 11 characters,
                // of any kind.
                String phone = editPhone.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    showShortToast("手机号码不能为空！");
                    editPhone.requestFocus();
                } else if (phone.length() != 11) {
                    showShortToast("手机号码长度不对！");
                    editPhone.requestFocus();
                } else {
                    // 60100 / 1000 gives 60 on the first tick, and the label then counts down by
                    // one each second until onFinish restores it.
                    countDownTimer = new CountDownTimer(60100, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            txtGetCode.setText("重新获取(" + millisUntilFinished / 1000 + ")");
                            // The button stays disabled while ticks run and is re-enabled only in
                            // onFinish.
                            txtGetCode.setEnabled(false);
                        }

                        @Override
                        public void onFinish() {
                            txtGetCode.setText(R.string.auth_get_code);
                            txtGetCode.setEnabled(true);
                        }
                    };
                    countDownTimer.start();
                    showProgressDialog("获取验证码");
                    // Reads the field again, which gives the same value already checked as phone.
                    AccountAPI.phoneCiphers(editPhone.getText().toString(), new RestResponseHandler() {
                        @Override
                        public void onSuccess(int code, String result) {
                            dismissProgressDialog();
                            showShortToast("验证码发送成功");
                            editValidCode.requestFocus();
                        }

                        @Override
                        public void onFailure(int code, String error, Throwable cause) {
                            dismissProgressDialog();
                            // Code 0 is treated as a network failure: the timer is cancelled and
                            // onFinish is called by hand to restore the label and re-enable the
                            // button at once. Other codes leave the countdown running.
                            // showErrorToast runs for every failure.
                            if (code == 0) {
                                showShortToast("网络请求失败，请重试！");
                                if (countDownTimer != null) {
                                    countDownTimer.cancel();
                                    countDownTimer.onFinish();
                                }
                            }
                            showErrorToast(error);
                        }
                    });
                }
            }
        });

        btnSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgressDialog("请稍后");
                // Phone and code are sent without the checks used for the code request.
                AccountAPI.wechatUpdateMobile(editPhone.getText().toString(), editValidCode.getText().toString(),
                        getIntent().getStringExtra("wx_uid"), getIntent().getStringExtra("user_id"),new RestResponseHandler() {
                            @Override
                            public void onSuccess(int code, String json) {
                                dismissProgressDialog();
                                Gson g = new Gson();
                                // The response body is parsed as a User and saved before
                                // finishing, so the caller sees the updated user.
                                User u = g.fromJson(json, new TypeToken<User>() {
                                }.getType());

                                mLocalUser.save(u);
                                // 101 is set only on success; cancel finishes without setting a
                                // result.
                                setResult(101);
                                finish();
                            }

                            @Override
                            public void onFailure(int code, String error, Throwable cause) {
                                dismissProgressDialog();
                                showErrorToast(error);
                            }
                        });
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Injected by ViewUtils.inject in onCreate along with the fields declared above.
     */
    @ViewInject(R.id.phone)
    EditText editPhone;
    @ViewInject(R.id.get_valid_code)
    TextView txtGetCode;
    @ViewInject(R.id.valid_code)
    EditText editValidCode;

}
