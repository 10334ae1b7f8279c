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

public class PayPasswordResetActivity extends BaseActivity {
  private final static String TAG = PayPasswordResetActivity.class.getCanonicalName();
  @ViewInject(R.id.pay_password_reset_hint)
  private TextView hintText;
  @ViewInject(R.id.pay_password_input)
  private GridPasswordView pwdInput;
  private String firstPassword;
  private String secondPassword;
  private boolean isFirstInput = true;

  private String code;
  boolean isUpdate = false;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_pay_password_reset);
    initToolbar();
    ViewInjector.inject(this);
    isUpdate = getIntent().getBooleanExtra("isUpdate", false);
    code = getIntent().getStringExtra("code");
    hintText.setText("请输入新支付密码");
    if (isUpdate) {
      eventTracker.setTitle("修改支付密码");
    } else {
      eventTracker.setTitle("重置支付密码");
    }
    eventTracker.setRightText("下一步");
  }

  @Override
  protected void initToolbar() {
    super.initToolbar();
    eventTracker.setTitle("重置支付密码");
    eventTracker.setRightText("下一步");
  }

  @Override
  public void onToolBarRightViewClick(View view) {
    if (isFirstInput) {
      firstPassword = pwdInput.getPassWord();
      if (firstPassword.length() < 6) {
        showToast("密码最短为六个字符,请检查");
        return;
      } else {
        isFirstInput = false;
        pwdInput.a();
        hintText.setText("请再次输入新支付密码");
        eventTracker.setRightText("保存");
      }
    } else {
      secondPassword = pwdInput.getPassWord();
      if (firstPassword.length() < 6 || secondPassword.length() < 6) {
        showToast("密码最短为六个字符,请检查");
        return;
      }
      if (firstPassword.equalsIgnoreCase(secondPassword)) {
        showProgress("正在更新你的支付密码...");
        WalletApi.resetPayPassword(userSession.getUser().api_token, userSession.getPhone(),
            Crypto.encrypt(firstPassword), code, new PasswordUpdateCallback(this,progressDialog));
      } else {
        showToast("两次密码输入不相同,请检查");
        return;
      }
    }
  }


}
