/*
 * Lets the user set a new payment password in two entries driven by the toolbar's right action.
 * The first press stores the grid's password, clears the grid and asks for it again. The second
 * press checks both entries. It then sends Security.md5 of the password with the user's token and
 * mobile and the intent's code to WalletAPI.resetPassword. The isUpdate extra changes only the
 * title and the success text. On success the local user is marked with setCancellation(true) and
 * the screen finishes; on failure the server message is shown and the screen stays on the
 * confirmation step.
 */
package us.melretix.biketicket.film;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jungly.gridpasswordview.GridPasswordView;

import us.melretix.biketicket.R;
import us.melretix.biketicket.api.RestResponseHandler;
import us.melretix.biketicket.api.WalletAPI;
import us.melretix.biketicket.common.BaseActivity;
import us.melretix.biketicket.util.Security;
import us.melretix.biketicket.util.ViewInject;
import us.melretix.biketicket.util.ViewUtils;

public class PayPasswordResetActivity extends BaseActivity {
    private static final String LogTag = PayPasswordResetActivity.class.getCanonicalName();

    @ViewInject(R.id.desc)
    private TextView txtDesc;
    @ViewInject(R.id.pPasswordGridView)
    private GridPasswordView txtPassword;

    // 是否为第一次输入新密码
    private boolean firstInput = true;
    /**
     * Keeps the first entry across presses; it is non-null whenever firstInput is false.
     */
    private String password;
    private String passwordAgain;
    /**
     * Taken from the "code" extra and sent unchanged; getStringExtra gives null when the extra is
     * absent.
     */
    private String code;

    @Override
    protected void initToolBar() {
        super.initToolBar();
        // The title set here is overwritten in onCreate once isUpdate is known.
        mToolBarHelper.setTitleViewText("重置支付密码");
        mToolBarHelper.setRightViewText("下一步");
    }

    boolean mIsUpdate = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_password_reset);
        initToolBar();
        // txtDesc and txtPassword are @ViewInject fields and are first used after this call.
        ViewUtils.inject(this);

        mIsUpdate = getIntent().getBooleanExtra("isUpdate", false);
        code = getIntent().getStringExtra("code");

        txtDesc.setText("请输入新支付密码");
        // 修改密码
        if (mIsUpdate) {
            mToolBarHelper.setTitleViewText("修改支付密码");
        } else {
            // 重置密码
            mToolBarHelper.setTitleViewText("重置支付密码");
        }
        mToolBarHelper.setRightViewText("下一步");
    }

    @Override
    public void onToolBarRightViewClick(View v) {
        // firstInput true means the first entry is being collected; false means the confirmation
        // entry.
        if (firstInput) {
            password = txtPassword.getPassWord();
            // Minimum of six characters, e.g. a five-digit entry toasts and stays on the first
            // step.
            if (password.length() < 6) {
                showShortToast("密码最短为六个字符,请检查");
            } else {
                firstInput = false;
                // The grid is cleared so the confirmation starts empty while the first value stays
                // in password.
                txtPassword.clearPassword();
                txtDesc.setText("请再次输入新支付密码");
                mToolBarHelper.setRightViewText("保存");
            }
        } else {
            passwordAgain = txtPassword.getPassWord();
            if (password.length() < 6 || passwordAgain.length() < 6) {
                showShortToast("密码最短为六个字符,请检查");
            } else {
                // On a mismatch firstInput stays false, so the next press checks a new
                // confirmation against the same first entry.
                if (password.equalsIgnoreCase(passwordAgain)) {
                    // 开始重置密码
                    showProgressDialog("正在更新你的支付密码...");
                    WalletAPI.resetPassword(mLocalUser.get().api_token, mLocalUser.getMobile(), Security.md5(password),
                            code, new RestResponseHandler(mActivity) {
                                @Override
                                public void onFailure(int statusCode, String errorResponse, Throwable errorThrowable) {
                                    // A failure leaves the confirmation step and grid as they
                                    // were, so pressing Save again resends the request.
                                    dismissProgressDialog();

                                    showErrorToast(errorResponse);
                                }

                                @Override
                                public void onSuccess(int statusCode, String content) {
                                    if (mIsUpdate) {
                                        showShortToast("支付密码修改成功!");
                                    } else {
                                        showShortToast("支付密码重置成功!");
                                    }
                                    dismissProgressDialog();

                                    mLocalUser.setCancellation(true);
                                    finish();
                                }

                            });
                } else {
                    showShortToast("两次密码输入不相同,请检查");
                }
            }
        }
    }

}
