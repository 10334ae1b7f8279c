/*
 * Sets the pay password for the first time through a two-step entry in a password grid. The
 * toolbar's right button first takes an entry of at least six characters, then a confirmation
 * entry. A match sends the MD5 hash of the password with the user's token to
 * WalletAPI.firstSetPayPassword, and a mismatch starts over. isConfirming records which step the
 * next click belongs to.
 */
package us.melretix.biketicket.ui.film;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jungly.gridpasswordview.GridPasswordView;

import us.melretix.biketicket.R;
import us.melretix.biketicket.api.WalletAPI;
import us.melretix.biketicket.common.BaseActivity;
import us.melretix.biketicket.util.Security;
import us.melretix.biketicket.util.ViewInject;
import us.melretix.biketicket.utils.ViewInjector;

public class SetPayPasswordActivity extends BaseActivity {
  private final static String TAG = SetPayPasswordActivity.class.getCanonicalName();
  @ViewInject(R.id.pay_password_hint)
  private TextView hintText;
  @ViewInject(R.id.pay_password_input)
  GridPasswordView passwordInput;
  private String firstPassword;
  private String confirmPassword;
  private boolean isConfirming = false;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_set_paypassword);
    initToolBar();
    ViewInjector.inject(this);
  }

  @Override
  public void onToolBarRightViewClick(View view) {
    if (isConfirming) {
      confirmPassword = passwordInput.getPassWord();
      if (confirmPassword.length() < 6) {
        showShortToast("确认支付密码必须为六位数");
        return;
      }
      // On a mismatch, both stored entries are blanked, the grid is cleared and the flow returns
      // to the first step. The hint and button text set for confirmation stay as they are.
      if (!isConfirming || !firstPassword.equalsIgnoreCase(confirmPassword)) {
        showLongToast("支付密码不匹配,请重新输入");
        firstPassword = "";
        confirmPassword = "";
        passwordInput.clearPassword();
        isConfirming = false;
        return;
      }
      submitPayPassword();
    } else {
      firstPassword = passwordInput.getPassWord();
      if (firstPassword.length() < 6) {
        showShortToast("支付密码必须为六位数");
        return;
      }
      // From here on, the next click is treated as the confirmation.
      isConfirming = true;
      passwordInput.clearPassword();
      hintText.setText("请再次输入新密码");
      mToolBarHelper.setRightViewText("保存");
    }
  }

  @Override
  protected void initToolBar() {
    super.initToolBar();
    mToolBarHelper.setTitleViewText("设置支付密码");
    mToolBarHelper.setRightViewText("下一步");
  }

  private void submitPayPassword() {
    showProgressDialog("正在设置你的支付密码...");
    WalletAPI.firstSetPayPassword(mLocalUser.get().api_token, Security.md5(firstPassword),
        new SetPasswordCallback(this,mActivity));

  }

}
