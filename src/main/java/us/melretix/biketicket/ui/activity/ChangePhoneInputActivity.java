/*
 * First step of changing the account's mobile number: the toolbar's right button checks the typed
 * number, sends it to AccountAPI.checkMobileUser, and on success passes it to
 * ChangePhoneInputCodeActivity as the "newPhone" extra. The user's api_token comes from
 * mLocalUser. A progress dialog stays up until one of the callbacks runs.
 */
package us.melretix.biketicket.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import us.melretix.biketicket.R;
import us.melretix.biketicket.api.AccountAPI;
import us.melretix.biketicket.api.RestResponseHandler;
import us.melretix.biketicket.common.BaseActivity;
import us.melretix.biketicket.util.ViewInject;
import us.melretix.biketicket.util.ViewUtils;

public class ChangePhoneInputActivity extends BaseActivity {

    @ViewInject(R.id.new_phone)
    private EditText newPhone;

    @Override
    protected void initToolBar() {
        super.initToolBar();
        mToolBarHelper.setTitleViewText("修改手机");
        mToolBarHelper.setRightViewText("下一步");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_phone_input);
        initToolBar();
        // Injection runs after setContentView, so the new_phone field can be bound from this
        // layout.
        ViewUtils.inject(this);
    }

    @Override
    public void onToolBarRightViewClick(View v) {
        final String phone = getText(newPhone);
        if (TextUtils.isEmpty(phone)) {
            showShortToast("请输入手机号码");
        } else if (phone.length() != 11) {
            showShortToast("手机号码长度不正确");
        } else {
            showProgressDialog("正在验证手机...");
            AccountAPI.checkMobileUser(mLocalUser.get().api_token, phone, new RestResponseHandler(mActivity) {

                @Override
                public void onSuccess(int httpStatus, String response) {
                    dismissProgressDialog();
                    Intent intent = new Intent(ChangePhoneInputActivity.this, ChangePhoneInputCodeActivity.class);
                    intent.putExtra("newPhone", phone);
                    startActivity(intent);
                    // The success toast reports that a verification code was sent, so the next
                    // screen only needs to collect it.
                    showShortToast("短信验证码发送成功");
                    // Finishing here means Back from the code screen does not return to this
                    // input.
                    finish();
                }

                @Override
                public void onFailure(int statusCode, String response, Throwable throwable) {
                    dismissProgressDialog();
                    // A status of 0 means no HTTP response arrived, so a retry hint is shown
                    // instead of the response body.
                    if (statusCode == 0) {
                        showShortToast("网络不太给力,请重试!");
                    } else {
                        showErrorToast(response);
                    }
                }
            });
        }
    }
}
