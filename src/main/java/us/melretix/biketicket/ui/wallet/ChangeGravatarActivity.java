/*
 * Shows the avatar image stored as Gravatar.png in the app's private files directory. A tap on the
 * toolbar's right button uploads that same file as the user's avatar.
 */
package us.melretix.biketicket.ui.wallet;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import java.io.File;

import us.melretix.biketicket.R;
import us.melretix.biketicket.api.AccountAPI;
import us.melretix.biketicket.model.User;
import us.melretix.biketicket.common.BaseActivity;
import us.melretix.biketicket.util.ViewInject;
import us.melretix.biketicket.utils.ViewInjector;

public class ChangeGravatarActivity extends BaseActivity {


  @ViewInject(id = R.id.avatar)
  private ImageView avatarView;

  /**
   * Captured once in onCreate, so the upload uses the API token the user had then.
   */
  User user;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.ui_activity_change_gravatar);
    initToolBar();
    ViewInjector.inject(this);
    user = mLocalUser.get();
    mToolBarHelper.setTitleViewText("修改头像");
    mToolBarHelper.setRightViewText(getString(R.string.new_upload_event));
    // Drawable.createFromPath returns null if the file is missing or cannot be decoded, leaving
    // the image view empty.
    avatarView.setImageDrawable(Drawable.createFromPath(new File(getFilesDir() + "/Gravatar.png").getAbsolutePath()));
  }

  @Override
  public void onToolBarRightViewClick(View v) {
    showProgressDialog("正在更新...");
    // The progress dialog opens before the request, and the reply is handled by UploadCallback.
    AccountAPI.update(user.api_token, AccountAPI.UserType.avatar, new File(getFilesDir() + "/Gravatar.png").getAbsolutePath(), new UploadCallback(this, mActivity));
  }
}
