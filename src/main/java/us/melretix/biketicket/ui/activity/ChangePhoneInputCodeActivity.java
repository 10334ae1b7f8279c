/*
 * Second step of changing the mobile number: it reads the number passed in the "newPhone" extra,
 * takes a 6-character code from the user and sends both to AccountAPI.changeMobile. On success the
 * cached user's mobile is updated and saved through mLocalUser, and ProfileActivity is opened with
 * the new number in the "phone" extra. mUser is loaded in initToolBar, which onCreate calls, so it
 * is set before any toolbar click.
 */
package us.melretix.biketicket.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import us.melretix.biketicket.ui.main.ProfileActivity;
import us.melretix.biketicket.R;
import us.melretix.biketicket.api.AccountAPI;
import us.melretix.biketicket.api.RestResponseHandler;
import us.melretix.biketicket.common.BaseActivity;
import us.melretix.biketicket.model.User;
import us.melretix.biketicket.util.ViewInject;
import us.melretix.biketicket.util.ViewUtils;

public class ChangePhoneInputCodeActivity extends BaseActivity {


    @ViewInject(R.id.phone_code)
    private EditText phoneCode;

    User mUser;
    /**
     * Result code passed to setResult when the change succeeds.
     */
    private static final int PHONE_CODE = 3;

    @Override
    protected void initToolBar() {
        super.initToolBar();
        mUser = mLocalUser.get();
        mToolBarHelper.setTitleViewText("修改手机");
        mToolBarHelper.setRightViewText("下一步");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_phone_code_input);
        initToolBar();
        ViewUtils.inject(this);
    }

    @Override
    public void onToolBarRightViewClick(View v) {
        // Read at click time. It is null if the activity was started without the extra.
        final String newPhone = getIntent().getStringExtra("newPhone");
        final String code = getText(phoneCode);
        if (TextUtils.isEmpty(code)) {
            showShortToast("请输入手机接收的动态验证码");
        } else if (code.length() != 6) {
            showShortToast("动态验证码输入错误");
        } else {
            showProgressDialog("正在修改手机...");
            AccountAPI.changeMobile(mUser.api_token, newPhone, code, new RestResponseHandler(mActivity) {
                @Override
                public void onSuccess(int httpStatus, String response) {
                    dismissProgressDialog();
                    mUser.mobile = newPhone;
                    // The local copy is saved before leaving, so later screens read the new mobile
                    // from mLocalUser.
                    mLocalUser.save(mUser);
                    Intent intent = new Intent(ChangePhoneInputCodeActivity.this, ProfileActivity.class);
                    intent.putExtra("phone", newPhone);
                    // The same intent serves as the result data and as the launch intent for
                    // ProfileActivity.
                    setResult(PHONE_CODE, intent);
                    showShortToast("手机号码修改成功");
                    startActivity(intent);
                    finish();
                }

                @Override
                public void onFailure(int statusCode, String response, Throwable throwable) {
                    dismissProgressDialog();
                    if (statusCode == 0) {
                        showShortToast("网络不太给力,请重试!");
                    } else {
                        showErrorToast(response);
                    }
                    Log.d("CodeActivity", "ChangePhoneInputCodeActivity 状态码：" + statusCode);
                }
            });
        }
    }
}
