/*
 * Collects a six-digit pay password twice through a grid input and, when both entries match, sends
 * its MD5 hash to set the wallet's pay password for the first time. The toolbar's right action
 * drives a two-step state held in again. The first press stores the entry and asks for
 * confirmation. The second press compares the two entries and either submits or resets to the
 * first step. On success the screen returns RESULT_OK and closes.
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

public class SetPayPasswordActivity extends BaseActivity{
   
	private static final String LogTag = SetPayPasswordActivity.class.getCanonicalName();
    @ViewInject(R.id.paypasswordView)
    GridPasswordView passwordView;
	@ViewInject(R.id.descriptionTextView)
	private TextView descriptionTextView;
	private String password;
	private String passwordAgain;
	/**
	 * False while waiting for the first entry, true while waiting for the confirmation entry.
	 */
	private boolean again = false;
	
	private void setPayPassword(){
		showProgressDialog("正在设置你的支付密码...");
		// Only the MD5 hash of the password is sent, together with the current user's api_token.
		WalletAPI.firstSetPayPassword(mLocalUser.get().api_token, Security.md5(password), new RestResponseHandler(mActivity) {

			@Override
			public void onFailure(int statusCode, String errorResponse,
                                  Throwable throwable) {
				dismissProgressDialog();
				showShortToast("支付密码设置失败,请重试");
			}

			@Override
			public void onSuccess(int statusCode, String response) {
				dismissProgressDialog();
				showShortToast("支付密码设置完成");
				// Lets the calling screen know that the password was set.
				setResult(RESULT_OK);
				finish();
			}
		});
	}
	
	 @Override 
	 protected void initToolBar(){
       super.initToolBar();
       mToolBarHelper.setTitleViewText("设置支付密码");
       mToolBarHelper.setRightViewText("下一步");
	 }
	
	 @Override
	 public void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 setContentView(R.layout.set_paypassword_v2);
		 initToolBar();
		 ViewUtils.inject(this);
	 }

    @Override
    public void onToolBarRightViewClick(View v) {
		if(again){
			passwordAgain = passwordView.getPassWord();
			// A confirmation shorter than six characters keeps the screen in the confirmation step
			// without comparing.
			if(passwordAgain.length()<6){
				showShortToast("确认支付密码必须为六位数");
			}else{
				if(again && password.equalsIgnoreCase(passwordAgain)){
					setPayPassword();
				}else{
					showLongToast("支付密码不匹配,请重新输入");
					// On a mismatch both entries are discarded and the flow starts again at the
					// first step.
					password = "";
					passwordAgain = "";
					passwordView.clearPassword();
					again = false;
				}
			}

		}else{
			password = passwordView.getPassWord();
			if(password.length()<6){
				showShortToast("支付密码必须为六位数");
			}else{
				// Switches to the confirmation step; the save label shows that the next press
				// submits.
				again = true;
				passwordView.clearPassword();
				descriptionTextView.setText("请再次输入新密码");
				mToolBarHelper.setRightViewText("保存");
			}
		}
    }
}
