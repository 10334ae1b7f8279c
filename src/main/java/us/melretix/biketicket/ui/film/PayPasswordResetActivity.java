/*
 * Runs the last step of resetting or changing the pay password. The user types a new password into
 * the grid twice, and a match is sent to WalletAPI.resetPassword with its MD5 hash, the
 * verification code, and the user's token and mobile number. The code and the isUpdate flag come
 * from the intent that PayPasswordResetGetCodeActivity starts. The toolbar's right button drives
 * the flow, and isFirstInput moves it from the first entry to the confirmation entry.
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

public class PayPasswordResetActivity extends BaseActivity {
  private final static String TAG = PayPasswordResetActivity.class.getCanonicalName();
  @ViewInject(R.id.desc)
  private TextView hintText;
  @ViewInject(R.id.pPasswordGridView)
  private GridPasswordView pwdInput;
  private String firstPassword;
  private String secondPassword;
  /**
   * True while the first entry is expected. It turns false once a first entry of at least six
   * characters is accepted, and nothing in this class sets it back.
   */
  private boolean isFirstInput = true;

  private String code;
  boolean isUpdate = false;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_pay_password_reset);
    initToolBar();
    ViewInjector.inject(this);
    isUpdate = getIntent().getBooleanExtra("isUpdate", false);
    code = getIntent().getStringExtra("code");
    hintText.setText("请输入新支付密码");
    // initToolBar has already set the reset title, so only the update case needs a different one.
    if (isUpdate) {
      mToolBarHelper.setTitleViewText("修改支付密码");
    } else {
      mToolBarHelper.setTitleViewText("重置支付密码");
    }
    mToolBarHelper.setRightViewText("下一步");
  }

  @Override
  protected void initToolBar() {
    super.initToolBar();
    mToolBarHelper.setTitleViewText("重置支付密码");
    mToolBarHelper.setRightViewText("下一步");
  }

  @Override
  public void onToolBarRightViewClick(View view) {
    if (isFirstInput) {
      firstPassword = pwdInput.getPassWord();
      if (firstPassword.length() < 6) {
        showShortToast("密码最短为六个字符,请检查");
        return;
      } else {
        isFirstInput = false;
        pwdInput.clearPassword();
        hintText.setText("请再次输入新支付密码");
        mToolBarHelper.setRightViewText("保存");
      }
    } else {
      secondPassword = pwdInput.getPassWord();
      // The first entry is checked again here, together with the confirmation entry.
      if (firstPassword.length() < 6 || secondPassword.length() < 6) {
        showShortToast("密码最短为六个字符,请检查");
        return;
      }
      // Letter case is ignored, so two entries that differ only in case count as a match.
      if (firstPassword.equalsIgnoreCase(secondPassword)) {
        showProgressDialog("正在更新你的支付密码...");
        WalletAPI.resetPassword(mLocalUser.get().api_token, mLocalUser.getMobile(),
            Security.md5(firstPassword), code, new PasswordUpdateCallback(this,mActivity));
      } else {
        showShortToast("两次密码输入不相同,请检查");
        return;
      }
    }
  }


}
