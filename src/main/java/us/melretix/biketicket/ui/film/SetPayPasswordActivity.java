package us.melretix.biketicket.ui.film;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jungly.gridpasswordview.GridPasswordView;

import us.melretix.biketicket.R;
import us.melretix.biketicket.api.WalletApi;
import us.melretix.biketicket.ui.base.BaseActivity;
import us.melretix.biketicket.utils.Crypto;
import us.melretix.biketicket.utils.ViewInject;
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
    initToolbar();
    ViewInjector.inject(this);
  }

  @Override
  public void onToolBarRightViewClick(View view) {
    if (isConfirming) {
      confirmPassword = passwordInput.getPassWord();
      if (confirmPassword.length() < 6) {
        showToast("确认支付密码必须为六位数");
        return;
      }
      if (!isConfirming || !firstPassword.equalsIgnoreCase(confirmPassword)) {
        showAlert("支付密码不匹配,请重新输入");
        firstPassword = "";
        confirmPassword = "";
        passwordInput.a();
        isConfirming = false;
        return;
      }
      submitPayPassword();
    } else {
      firstPassword = passwordInput.getPassWord();
      if (firstPassword.length() < 6) {
        showToast("支付密码必须为六位数");
        return;
      }
      isConfirming = true;
      passwordInput.a();
      hintText.setText("请再次输入新密码");
      eventTracker.setRightText("保存");
    }
  }

  @Override
  protected void initToolbar() {
    super.initToolbar();
    eventTracker.setTitle("设置支付密码");
    eventTracker.setRightText("下一步");
  }

  private void submitPayPassword() {
    showProgress("正在设置你的支付密码...");
    WalletApi.setPayPassword(userSession.getUser().api_token, Crypto.encrypt(firstPassword),
        new SetPasswordCallback(this,progressDialog));

  }

}
