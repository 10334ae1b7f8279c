/*
 * Collects the SMS verification code before a pay password reset or change. The send button gets a
 * GetCodeClickListener, and sendVerificationCode asks AccountAPI.phoneCiphers for a code sent to
 * the stored mobile number. The toolbar's right button then checks the typed code and opens
 * PayPasswordResetActivity with the code and the isUpdate flag. The shared cancellation flag on
 * mLocalUser is checked on every resume.
 */
package us.melretix.biketicket.ui.film;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import us.melretix.biketicket.R;
import us.melretix.biketicket.api.AccountAPI;
import us.melretix.biketicket.common.BaseActivity;
import us.melretix.biketicket.util.ViewInject;
import us.melretix.biketicket.utils.ViewInjector;

public class PayPasswordResetGetCodeActivity extends BaseActivity {

  @ViewInject(R.id.updateNumberHint)
  private TextView phoneText;
  @ViewInject(R.id.fetchCodeButton)
  TextView sendCodeButton;
  @ViewInject(R.id.codeInput)
  EditText codeInput;

  /**
   * Starts false and is never set in this class. It is package-private, so another class in this
   * package must set it before submitCode lets the user continue.
   */
  boolean codeSent = false;
  private boolean isUpdate = false;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_pay_password_reset_get_code);
    initToolBar();
    ViewInjector.inject(this);
    phoneText.setText(phoneText.getText().toString() + " " + mLocalUser.getMobile());
    isUpdate = getIntent().getBooleanExtra("isUpdate", false);
    sendCodeButton.setOnClickListener(new GetCodeClickListener(this));
    if (isUpdate) {
      mToolBarHelper.setTitleViewText("修改支付密码");
    } else {
      mToolBarHelper.setTitleViewText("重置支付密码");
    }
  }

  @Override
  protected void initToolBar() {
    super.initToolBar();
    mToolBarHelper.setRightViewText("下一步");
  }

  @Override
  public void onToolBarRightViewClick(View view) {
    super.onToolBarRightViewClick(view);
    submitCode();
  }

  @Override
  protected void onResume() {
    super.onResume();

    // When another screen has set the cancellation flag, it is cleared here and this screen
    // closes. Clearing it first means the flag causes exactly one close.
    if (mLocalUser.isCancellation()) {
      mLocalUser.setCancellation(false);
      this.finish();
    }
  }

  private void submitCode() {
    if (!codeSent) {
      showShortToast("请点击发送验证码！");
      return;
    }
    String code = codeInput.getText().toString().trim();
    if (!TextUtils.isEmpty(code)) {
      // Only a trimmed code of exactly six characters is forwarded. For example, " 123456 " passes
      // after trimming, while "12345" gets the length toast.
      if (code.length() == 6) {

        Intent intent = new Intent(this, PayPasswordResetActivity.class);
        intent.putExtra("code", code);
        intent.putExtra("isUpdate", isUpdate);
        startActivity(intent);
      } else {
        showShortToast("验证码长度不正确！");
      }
    } else {
      showShortToast("请输入验证码！");
    }
  }

  final void sendVerificationCode() {
    AccountAPI.phoneCiphers(mLocalUser.getMobile(), new SendCodeCallback(this));
  }


}
