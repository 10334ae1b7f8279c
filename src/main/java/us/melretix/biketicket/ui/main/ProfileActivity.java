/*
 * Shows the signed-in user's profile rows, attaches a click listener to each row, and sends the
 * user to login when the stored user id is -1. onResume redraws every field from mLocalUser each
 * time the screen comes back. onActivityResult updates single rows from a child screen's result
 * extras, keyed by request code. For the avatar, request 5 crops a Gravatar.png from external
 * storage through cropImage. The crop result returns as request 0, is saved to private storage as
 * Gravatar.png and is then passed on to ChangeGravatarActivity.
 */
package us.melretix.biketicket.ui.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.io.FileOutputStream;

import us.melretix.biketicket.R;
import us.melretix.biketicket.model.User;
import us.melretix.biketicket.common.BaseActivity;
import us.melretix.biketicket.ui.wallet.ChangeGravatarActivity;
import us.melretix.biketicket.util.UIHelper;
import us.melretix.biketicket.utils.Logger;
import us.melretix.biketicket.util.ViewInject;
import us.melretix.biketicket.utils.ViewInjector;

public class ProfileActivity extends BaseActivity {
    private static final String TAG = ProfileActivity.class.getSimpleName();

    @ViewInject(id = R.id.layout_avatar)
    private LinearLayout layoutAvatar;
    @ViewInject(id = R.id.layout_nickname)
    private LinearLayout layoutNickname;
    @ViewInject(id = R.id.layout_gender)
    private LinearLayout layoutGender;
    @ViewInject(id = R.id.layout_email)
    private LinearLayout layoutEmail;
    @ViewInject(id = R.id.layout_password)
    private LinearLayout layoutPassword;
    @ViewInject(id = R.id.layout_mobile)
    private LinearLayout layoutMobile;
    @ViewInject(id = R.id.layout_logout)
    private LinearLayout layoutLogout;

    @ViewInject(id = R.id.text_nickname)
    private TextView textNickname;
    @ViewInject(id = R.id.text_gender)
    TextView textGender;
    @ViewInject(id = R.id.text_email)
    private TextView textEmail;
    @ViewInject(id = R.id.text_password)
    private TextView textPassword;
    @ViewInject(id = R.id.text_mobile)
    private TextView textMobile;
    @ViewInject(id = R.id.image_avatar)
    private SimpleDraweeView imageAvatar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        initToolBar();
        // Injection follows setContentView so the annotated ids are looked up in the layout
        // inflated just above.
        ViewInjector.inject(this);
        mToolBarHelper.setTitleViewText("我的资料");
        User user = mLocalUser.get();
        layoutAvatar.setOnClickListener(new AvatarClickListener(this));
        // An id of -1 means no signed-in user, so login opens and this screen finishes. finish()
        // does not return, so the listeners below are still attached.
        if (user.id!=-1) {
            layoutLogout.setOnClickListener(new LogoutClickListener(this,user));
        } else {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        }
        layoutNickname.setOnClickListener(new NicknameClickListener(this));
        layoutGender.setOnClickListener(new GenderClickListener(this,user));
        layoutEmail.setOnClickListener(new EmailClickListener(this));
        layoutPassword.setOnClickListener(new PasswordClickListener(this));
        layoutMobile.setOnClickListener(new MobileClickListener(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        User user = mLocalUser.get();
        // The user is reloaded on every resume rather than once in onCreate, so values changed by
        // child screens or by login appear when the user comes back.
        Uri uri = new UIHelper(this).getFixPortraitUri(user.avatar);
        imageAvatar.setImageURI(uri);
        if (!TextUtils.isEmpty(user.username)) {
            textNickname.setText(user.username);
        }

        // sex 1 maps to the first entry of the gender array and 2 to the second. Any other value
        // leaves whatever the layout already shows.
        if (user.sex == 1) {
            textGender.setText(getResources().getStringArray(R.array.gender)[0]);
        } else if (user.sex == 2) {
            textGender.setText(getResources().getStringArray(R.array.gender)[1]);
        }
        if (!TextUtils.isEmpty(user.email)) {
            textEmail.setText(user.email);
        }
        // Without a password the row shows a create hint, and with one it shows modify text, so
        // one row serves both cases.
        if (!user.have_password)
            textPassword.setHint(R.string.create_password);
        else
            textPassword.setText(R.string.modify_password);
        if (!TextUtils.isEmpty(user.mobile)) {
            textMobile.setText(user.mobile);
        }
    }

    @Override
    protected void onActivityResult(int requestCode,int resultCode, Intent data){
        // resultCode is only logged; each branch below keys off requestCode and a non-null data
        // Intent.
        Logger.log(TAG, "resultCode ==> " + resultCode);
        // Codes 1 to 3 copy one edited value from the child's extras straight into its row,
        // without touching mLocalUser.
        if(requestCode == 1){
            if(data != null){
                String nickname = data.getStringExtra("nickname");
                textNickname.setText(nickname);
            }
        }else if(requestCode == 2){
            if(data !=null){
                String email = data.getStringExtra("email");
                textEmail.setText(email);
            }
        }else if(requestCode == 3){
            if(data!=null){
                String phone = data.getStringExtra("phone");
                textMobile.setText(phone);
            }
        }else if (requestCode == 4) {
            // Request 4 with any returned data sends the user to login and closes this screen.
            if (data!=null) {
                startActivity(new Intent(this, LoginActivity.class));
                finish();
            }
        }else if (requestCode==0){
            if (data!=null){
                // A result whose extras exist but carry no data bitmap is dropped. Null extras
                // fall through and throw inside the try below, which reaches the fallback.
                if(data.getExtras() != null && data.getExtras().get("data") == null) return;
                    Intent intent = new Intent(this,ChangeGravatarActivity.class);
                    try {
                        // First the bitmap returned inline through cropImage's return-data extra
                        // is written as PNG to the app-private Gravatar.png, replacing any earlier
                        // copy. PNG ignores the quality value of 100.
                        Bitmap bitmap = (Bitmap) data.getExtras().get("data");

                        FileOutputStream outputStream = openFileOutput("Gravatar.png",MODE_PRIVATE);
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                        outputStream.close();

                    }catch (Exception e){
                        e.printStackTrace();
                        try {
                            // The fallback reads the image from the result's content Uri instead;
                            // if this also fails, the error is only printed.
                            Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(),data.getData());
                            FileOutputStream outputStream = openFileOutput("Gravatar.png",MODE_PRIVATE);
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                            outputStream.close();
                        }catch (Exception t){
                            t.printStackTrace();
                        }
                    }
                // ChangeGravatarActivity starts whether or not either write succeeded.
                startActivity(intent);
                }

            }
        else if (requestCode==5) {
            // Request 5 expects Gravatar.png in an app-named folder on external storage and hands
            // it to the crop step.
            File file = new File(Environment.getExternalStorageDirectory()+ "/us.melretix.biketicket/","Gravatar.png");
            cropImage(Uri.fromFile(file));
        }
    }

    public void cropImage(Uri uri) {
        // Asks a crop activity for a square 1:1 crop scaled to 100 by 100 and returned inline as
        // data. Request code 0 brings the result back to the bitmap branch of onActivityResult.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 100);
        intent.putExtra("outputY", 100);
        intent.putExtra("return-data", true);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
        startActivityForResult(intent, 0);
    }
    }
