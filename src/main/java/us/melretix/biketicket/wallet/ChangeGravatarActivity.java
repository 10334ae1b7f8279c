/*
 * Previews an avatar image stored as Gravatar.png in the app's files directory. When the toolbar's
 * save item is tapped, it uploads that file as the user's avatar. On success, the avatar value
 * from the server is written into the user and saved locally. Both outcomes close the screen after
 * a toast.
 */
package us.melretix.biketicket.wallet;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

import us.melretix.biketicket.R;
import us.melretix.biketicket.api.AccountAPI;
import us.melretix.biketicket.api.RestResponseHandler;
import us.melretix.biketicket.common.BaseActivity;
import us.melretix.biketicket.model.User;
import us.melretix.biketicket.util.ViewInject;
import us.melretix.biketicket.util.ViewUtils;

public class ChangeGravatarActivity extends BaseActivity {
    @ViewInject(R.id.imgGravatar)
    private ImageView imgGravatar;
    User mUser;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_gravatar);
        initToolBar();
        ViewUtils.inject(this);
        // This user's token authorizes the upload, and the same object is saved back with the new
        // avatar.
        mUser  = mLocalUser.get();
        mToolBarHelper.setTitleViewText("修改头像");
        mToolBarHelper.setRightViewText("保存");
        // If the file is missing or can't be decoded, createFromPath returns null and the image
        // view stays empty.
        Drawable d = Drawable.createFromPath(new File(getFilesDir() + "/Gravatar.png").getAbsolutePath());
        imgGravatar.setImageDrawable(d);
    }

    @Override
    public void onToolBarRightViewClick(View rightView) {
        showProgressDialog("正在更新...");
        AccountAPI.update(mUser.api_token, AccountAPI.UserType.avatar,  new File(getFilesDir() + "/Gravatar.png").getAbsolutePath(), new RestResponseHandler(mActivity){
            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                dismissProgressDialog();
                showShortToast("头像更新失败,请重试");
                finish();
            }

            @Override
            public void onSuccess(int statusCode, String content) throws JSONException {
                dismissProgressDialog();
                showShortToast("头像更新成功");
                // The response must be a JSON object with an "avatar" string. Otherwise getString
                // throws before the user is saved or the screen closes.
                JSONObject jsonObject = new JSONObject(content);
                mUser.avatar = jsonObject.getString("avatar");
                mLocalUser.save(mUser);
                finish();
            }
        });
    }
}
