/*
 * Handles phone-number sign-up: a send-code control asks the server for an SMS code, and a submit
 * button or the keyboard's Done action on the code field submits mobile, code and password.
 * Requesting a code starts a 60-second countdown that locks the send control, then calls two
 * account endpoints in sequence: first a mobile-number check, then the one that sends the code.
 * Sign-up parses the returned JSON into a User, stores it, registers a push alias and closes the
 * hosting activity. The countDownTimer field is shared between the request method and its failure
 * callback.
 */
package us.melretix.biketicket;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import us.melretix.biketicket.api.AccountAPI;
import us.melretix.biketicket.api.RestResponseHandler;
import us.melretix.biketicket.common.BaseFragment;
import us.melretix.biketicket.model.User;
import us.melretix.biketicket.util.Security;
import us.melretix.biketicket.util.ViewInject;
import us.melretix.biketicket.util.ViewUtils;
import us.melretix.biketicket.views.CustomFButton;

public class SignUpFragment extends BaseFragment {
    /**
     * These view fields stay null until ViewUtils.inject runs in onCreateView, so none of the
     * methods below may be called before the view exists.
     */
    @ViewInject(R.id.sign_up_mobile)
    EditText mSignUpMobile;
    @ViewInject(R.id.sign_up_code)
    EditText mSignUpCode;
    @ViewInject(R.id.sign_up_get)
    TextView mSignUpSendCode;
    @ViewInject(R.id.sign_up_btn)
    private CustomFButton mSignUp;

    @ViewInject(R.id.sign_up_password)
    private EditText mSignUpPassword;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_sign_up, container, false);
        // Injection has to happen before the listeners are attached, because the code below
        // dereferences the injected fields.
        ViewUtils.inject(this, v);

        // 验证码输入完成后直接注册
        mSignUpCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                // Only the Done action submits and consumes the event; returning false lets other
                // editor actions keep their default handling.
                if (id == EditorInfo.IME_ACTION_DONE) {
                    attemptSignUp();
                    return true;
                }
                return false;
            }
        });

        // 注册
        mSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                attemptSignUp();
            }
        });

        // 请求验证码
        mSignUpSendCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The empty case gets its own message here, so actionRequestCode only has to check
                // the length.
                if (TextUtils.isEmpty(mSignUpMobile.getText().toString())) {
                    showShortToast("手机号码不能为空");
                } else {
                    actionRequestCode();
                }
            }
        });

        return v;
    }

    /**
     * Kept as a field so the network failure callback can stop the same countdown that
     * actionRequestCode started.
     */
    CountDownTimer countDownTimer;

    public void actionRequestCode() {
        // The number must be exactly 11 characters; for example, "1380013800" with 10 characters
        // is rejected and no timer starts.
        if (mSignUpMobile.getText().toString().length() != 11) {
            showShortToast("手机号码长度不正确");
        } else {
            // The extra 100 ms makes the first tick report about 60100 ms, which integer division
            // turns into 60, so the label counts 60, 59, … instead of starting at 59.
            countDownTimer = new CountDownTimer(60100, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    mSignUpSendCode.setText("重新获取(" + millisUntilFinished / 1000 + ")");
                    // Disabling the control on every tick keeps it from sending another request
                    // while the countdown runs.
                    mSignUpSendCode.setEnabled(false);
                }

                @Override
                public void onFinish() {
                    mSignUpSendCode.setText(R.string.secret_number_get);
                    mSignUpSendCode.setEnabled(true);
                }
            };
            // The countdown starts before any network reply arrives, so the control is locked even
            // while the number is still being checked.
            countDownTimer.start();

            showProgressDialog(getActivity().getString(R.string.checking_phone_mail));
            // The progress dialog stays up across both chained calls and is dismissed in whichever
            // callback ends the chain.
            AccountAPI.checkMobileUser("", mSignUpMobile.getText().toString(), new RestResponseHandler() {
                @Override
                public void onFailure(int code, String data, Throwable throwable) {
                    dismissProgressDialog();
                    // Code 0 is treated as having no network. Only then is the countdown reset;
                    // other failure codes leave the control locked until the timer runs out.
                    if (code == 0 && countDownTimer != null) {
                        showShortToast(getString(R.string.network_not_connected));
                        countDownTimer.cancel();
                        // cancel() alone does not call onFinish, so it is called by hand to
                        // restore the label and re-enable the control.
                        countDownTimer.onFinish();
                    }
                    showErrorToast(data);
                }

                @Override
                public void onSuccess(int code, String data) {
                    AccountAPI.phoneCiphers(mSignUpMobile.getText().toString(), new RestResponseHandler() {
                        @Override
                        public void onFailure(int code, String data, Throwable throwable) {
                            dismissProgressDialog();
                            if (code == 0) {
                                showShortToast(getString(R.string.network_not_connected));
                            }
                            showErrorToast(data);
                        }

                        @Override
                        public void onSuccess(int code, String data) {
                            dismissProgressDialog();
                            showShortToast("验证码发送成功");
                            mSignUpCode.requestFocus();
                        }
                    });
                }
            });
        }
    }

    /**
     * The checks run in a fixed order (code, then mobile, then password), and only the first one
     * that fails is reported.
     */
    public void attemptSignUp() {
        // Reset errors.
        mSignUpMobile.setError(null);
        mSignUpCode.setError(null);

        // Store values at the time of the login attempt.
        String mobile = mSignUpMobile.getText().toString();

        // Check that a verification code was entered.
        if (TextUtils.isEmpty(mSignUpCode.getText().toString())) {
            mSignUpCode.setError(getString(R.string.error_empty_pwd));

            showShortToast("验证码不能为空");


        } else if (TextUtils.isEmpty(mobile)) {
            mSignUpMobile.setError(getString(R.string.error_empty_account));

            showShortToast("手机号码或者邮箱不能为空！");

        } else if (TextUtils.isEmpty(mSignUpPassword.getText().toString())) {
            showShortToast("密码不能为空！");

        } else {

            showProgressDialog("正在注册...");
            // The inputs are trimmed before sending, and the password is sent only as its MD5
            // hash, never in plain text.
            AccountAPI.signUp(mSignUpMobile.getText().toString().trim(), mSignUpCode.getText().toString().trim(), Security.md5(mSignUpPassword.getText().toString().trim()), new RestResponseHandler() {
                @Override
                public void onFailure(int code, String data, Throwable throwable) {
                    dismissProgressDialog();
                    if (code == 0) {
                        showShortToast(getString(R.string.network_not_connected));
                    }
                    showErrorToast(data);
                }

                @Override
                public void onSuccess(int code, String data) {
                    dismissProgressDialog();
                    // The response body is expected to be the JSON form of a User. Its id is used
                    // as the push alias before the activity closes.
                    User user = new Gson().fromJson(data, new TypeToken<User>() {
                    }.getType());
                    mLocalUser.save(user);
                    addPushAlias("" + user.id, "user_id");
                    getActivity().finish();
                }
            });
        }
    }

    /**
     * 密码长度判断
     */
    private boolean isPasswordValid(String password) {
        // Returns true only for six or more characters; for example, "abcde" fails and "abcdef"
        // passes.
        return password.length() > 5;
    }
}
