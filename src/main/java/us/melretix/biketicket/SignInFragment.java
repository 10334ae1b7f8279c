/*
 * Sets up three controls in onCreateView. The code button checks the mobile's length and asks the
 * server to send a code. The sign-in button sends mobile and code, then on success saves the
 * returned user, sets the push alias and closes the activity. The WeChat image starts a WeChat
 * authorisation request. Both server calls use SignInHandler for their failure handling.
 */
package us.melretix.biketicket;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import us.melretix.biketicket.api.AccountAPI;
import us.melretix.biketicket.api.RestResponseHandler;
import us.melretix.biketicket.common.BaseFragment;
import us.melretix.biketicket.model.User;
import us.melretix.biketicket.util.ViewInject;
import us.melretix.biketicket.util.ViewUtils;
import us.melretix.biketicket.views.CustomFButton;
import us.melretix.biketicket.wxapi.WXEntryActivity;

/** The login screen's sign-in page: a mobile and the SMS code sent to it, or WeChat. */
public class SignInFragment extends BaseFragment {
    /**
     * These fields are filled by ViewUtils.inject from the inflated view, so they stay null until
     * onCreateView has made that call.
     */
    @ViewInject(R.id.login_email_or_mobile)
    EditText mMobile;
    @ViewInject(R.id.login_password_or_code)
    EditText mCode;
    @ViewInject(R.id.phone_code_btn)
    TextView mSendCode;
    @ViewInject(R.id.btn_login_sign_in)
    private CustomFButton mSignIn;
    @ViewInject(R.id.img_wechat_login)
    private ImageView mWechat;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_sign_in, container, false);
        // Must run before the listeners below, because they dereference the injected fields.
        ViewUtils.inject(this, v);
        mSendCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the length is checked: exactly 11 characters after trimming. A number
                // written with a country prefix is rejected, and the characters themselves are not
                // checked.
                if (mMobile.getText().toString().trim().length() != 11) {
                    showShortToast("手机号码长度不正确");
                    return;
                }
                AccountAPI.phoneCiphers(mMobile.getText().toString().trim(), new SignInHandler() {
                    @Override
                    public void onSuccess(int code, String data) {
                        showShortToast("验证码发送成功");
                        // Moves focus to the code field so the user can type the code straight
                        // away.
                        mCode.requestFocus();
                    }
                });
            }
        });
        mSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only emptiness is checked here, and the mobile's length is not checked again
                // before signing in.
                if (TextUtils.isEmpty(mCode.getText().toString().trim())) {
                    showShortToast("验证码不能为空");
                    return;
                }
                // The dialog is dismissed on success in onSuccess and on failure in
                // SignInHandler.onFailure.
                showProgressDialog("正在登录...");
                AccountAPI.signIn(mMobile.getText().toString().trim(), mCode.getText().toString().trim(), new SignInHandler() {
                    @Override
                    public void onSuccess(int code, String data) {
                        dismissProgressDialog();
                        // data is read as the user's JSON, and Gson maps it onto User.
                        User user = new Gson().fromJson(data, User.class);
                        mLocalUser.save(user);
                        // The alias is the user's id as text, under the alias type user_id.
                        addPushAlias("" + user.id, "user_id");
                        getActivity().finish();
                    }
                });
            }
        });
        mWechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new API object is created on each tap with the app id from WXEntryActivity.
                // The false argument turns off signature checking.
                IWXAPI api = WXAPIFactory.createWXAPI(getActivity(), WXEntryActivity.APP_ID, false);
                if (!api.isWXAppInstalled()) {
                    showShortToast(getString(R.string.wechat_not_install_tip));
                    return;
                }
                // The app must be registered before sendReq, and the result comes back through the
                // WeChat callback activity, not this fragment.
                api.registerApp(WXEntryActivity.APP_ID);
                SendAuth.Req req = new SendAuth.Req();
                // snsapi_userinfo asks for the user's profile. state is sent back with the
                // response, so the callback can match it.
                req.scope = "snsapi_userinfo";
                req.state = "biketicket";
                api.sendReq(req);
            }
        });
        return v;
    }

    /**
     * Shared failure path for both requests. It always dismisses the progress dialog, even after
     * the code request, which shows none. For code 0 it shows the no-network toast and then also
     * the error toast built from data.
     */
    abstract class SignInHandler extends RestResponseHandler {
        @Override
        public void onFailure(int code, String data, Throwable throwable) {
            dismissProgressDialog();
            if (code == 0) {
                showShortToast(getString(R.string.network_not_connected));
            }
            showErrorToast(data);
        }
    }
}
