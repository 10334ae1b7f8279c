/*
 * Lets the user edit their email or nickname. The intent's type picks the field, and that field's
 * current value from the local user fills the input. The toolbar's right button saves it through
 * AccountAPI.update. On success the returned user replaces the local one and the new value goes
 * back to the caller.
 */
package us.melretix.biketicket.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;

import us.melretix.biketicket.R;
import us.melretix.biketicket.api.AccountAPI;
import us.melretix.biketicket.api.RestResponseHandler;
import us.melretix.biketicket.common.BaseActivity;
import us.melretix.biketicket.model.User;
import us.melretix.biketicket.util.ViewInject;
import us.melretix.biketicket.util.ViewUtils;

/** Edits one field of the profile (extra type: username or email); returns it under the extra key. */
public class ChangeUserInfoActivity extends BaseActivity {

    @ViewInject(R.id.user_info_input)
    private EditText input;

    private AccountAPI.UserType type;
    private String name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_user_info);
        initToolBar();
        // Injection has to come before input is used below.
        ViewUtils.inject(this);
        // valueOf throws when the extra is missing or names no UserType constant, so callers must
        // pass one.
        type = AccountAPI.UserType.valueOf(getIntent().getStringExtra("type"));
        // Any type other than email is shown as the nickname.
        name = getString(type == AccountAPI.UserType.email ? R.string.email : R.string.nickname);
        mToolBarHelper.setTitleViewText(name);
        mToolBarHelper.setRightViewText(getString(R.string.save));
        input.setHint(name);
        input.setText(type == AccountAPI.UserType.email ? mLocalUser.get().email : mLocalUser.get().username);
    }

    @Override
    public void onToolBarRightViewClick(View v) {
        final String value = getText(input);
        // An empty field is refused locally with a toast naming the field, and no request is sent.
        if (TextUtils.isEmpty(value)) {
            showShortToast(getString(R.string.error_empty_value, name));
            return;
        }
        showProgressDialog("正在保存...");
        AccountAPI.update(mLocalUser.getApiToken(), type, value, new RestResponseHandler(mActivity) {
            @Override
            public void onSuccess(int statusCode, String response) {
                dismissProgressDialog();
                mLocalUser.save(new Gson().fromJson(response, User.class));
                // The result extra is named by the caller's "key" extra.
                setResult(RESULT_OK, new Intent().putExtra(getIntent().getStringExtra("key"), value));
                finish();
            }

            @Override
            public void onFailure(int statusCode, String response, Throwable throwable) {
                dismissProgressDialog();
                showErrorToast(response);
            }
        });
    }
}
