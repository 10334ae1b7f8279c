/*
 * Exercises the profile screen of a logged-in user: each edit goes through the screen or dialog
 * that the profile opens, and the result is checked both on the profile and on the server. start()
 * gives every test a new backend and EventBus, saves the user for 13800000001 and then builds the
 * profile, so that it shows that user; stop() shuts the backend down. onServer logs in again to
 * read what the server stored, and text reads a TextView by id.
 */
package us.melretix.biketicket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static us.melretix.biketicket.AppRunner.*;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import us.melretix.biketicket.common.LocalUser;
import us.melretix.biketicket.model.User;
import us.melretix.biketicket.stubs.BackendServer;
import us.melretix.biketicket.ui.activity.ChangePhoneInputCodeActivity;
import us.melretix.biketicket.ui.main.LoginActivity;
import us.melretix.biketicket.ui.main.ProfileActivity;
import us.melretix.biketicket.ui.wallet.ChangeGravatarActivity;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    private BackendServer backend;
    private ProfileActivity profile;

    @Before
    public void start() throws Exception {
        backend = backend();
        login(backend, "13800000001");
        profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
    }

    @After
    public void stop() {
        backend.stop();
    }

    /**
     * Parses the backend's login answer without saving it in LocalUser, so it shows what the
     * server holds rather than what the app saved.
     */
    private User onServer(String mobile) {
        return new Gson().fromJson(backend.login(mobile), User.class);
    }

    private String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void nicknameIsEditedButNotEmptied() throws Exception {
        assertEquals("小单", text(profile, R.id.text_nickname));
        click(profile, R.id.layout_nickname);
        Intent edit = next(profile);
        Activity nickname = open(edit);
        // An empty nickname is refused with a toast and the screen stays open; only the second,
        // non-empty nickname is sent.
        type(nickname, R.id.user_info_input, "");
        click(nickname, R.id.toolbar_title_right);
        assertEquals("昵称不能为空", toast());
        type(nickname, R.id.user_info_input, "大单");
        click(nickname, R.id.toolbar_title_right);
        // The edit screen finishes only after the server answers, so the test waits for that
        // before passing its result to the profile.
        await(nickname::isFinishing);
        shadowOf(profile).receiveResult(edit, shadowOf(nickname).getResultCode(), shadowOf(nickname).getResultIntent());
        assertEquals("大单", text(profile, R.id.text_nickname));
        // On the server, the nickname is kept in the user's username field.
        assertEquals("大单", onServer("13800000001").username);
    }

    @Test
    public void emailIsEdited() throws Exception {
        click(profile, R.id.layout_email);
        Intent edit = next(profile);
        Activity email = open(edit);
        type(email, R.id.user_info_input, "xiaodan@example.com");
        click(email, R.id.toolbar_title_right);
        await(email::isFinishing);
        shadowOf(profile).receiveResult(edit, shadowOf(email).getResultCode(), shadowOf(email).getResultIntent());
        assertEquals("xiaodan@example.com", text(profile, R.id.text_email));
        assertEquals("xiaodan@example.com", onServer("13800000001").email);
    }

    @Test
    public void genderIsChosenFromTheList() throws Exception {
        click(profile, R.id.layout_gender);
        // clickOnItem(1) picks the second choice; the profile updates once the server answers, and
        // the server stores that choice as sex 2.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        await(() -> "女".equals(text(profile, R.id.text_gender)));
        assertEquals(2, onServer("13800000001").sex);
    }

    @Test
    public void avatarFromTheGalleryGoesToTheUploadScreen() throws Exception {
        click(profile, R.id.layout_avatar);
        // The second item of the avatar dialog is the gallery; the pick intent it starts targets
        // the external images content URI.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent pick = next(profile);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
        // The picked image comes back as a bitmap in the data extra; an 8x8 bitmap is enough.
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        assertEquals(ChangeGravatarActivity.class.getName(), next(profile).getComponent().getClassName());
        // Besides opening the upload screen, the profile writes the image to Gravatar.png in its
        // files directory, and a non-empty file shows that it was written.
        assertTrue(new File(profile.getFilesDir(), "Gravatar.png").length() > 0);
    }

    @Test
    public void mobileIsChangedBySmsCodeToOneNotTaken() throws Exception {
        click(profile, R.id.layout_mobile);
        Activity input = open(next(profile));
        type(input, R.id.new_phone, "13800000002");
        click(input, R.id.toolbar_title_right);
        // 13800000002 is already taken on the backend, so the first try must end with the toast
        // for a registered number; the test waits because the answer is asynchronous.
        await(() -> "该手机号已注册".equals(toast()));
        type(input, R.id.new_phone, "13900000077");
        click(input, R.id.toolbar_title_right);
        await(input::isFinishing);
        Activity code = open(next(input));
        assertTrue(code instanceof ChangePhoneInputCodeActivity);
        // Reads the code that the backend issued for the new number.
        String sent = backend.smsCode("13900000077");
        // The wrong code is chosen so that it always differs from the sent one: if 000000 was
        // sent, the test types 111111, otherwise 000000.
        type(code, R.id.phone_code, sent.equals("000000") ? "111111" : "000000");
        click(code, R.id.toolbar_title_right);
        await(() -> "验证码错误".equals(toast()));
        type(code, R.id.phone_code, sent);
        click(code, R.id.toolbar_title_right);
        await(code::isFinishing);
        // The screen that the code screen starts must show the new number, and logging in with
        // that number must find the same account.
        assertEquals("13900000077", text(open(next(code)), R.id.text_mobile));
        assertEquals("小单", onServer("13900000077").username);
    }

    @Test
    public void logoutOpensTheLoginScreen() {
        click(profile, R.id.layout_logout);
        // Logout clears the saved user at once, so the check can run right after the click.
        assertTrue(LocalUser.getInstance().isNotLogin());
        assertEquals(LoginActivity.class.getName(), next(profile).getComponent().getClassName());
    }

    @Test
    public void faqShowsTheServersPage() {
        Activity faq = Robolectric.buildActivity(FAQActivity.class).setup().get();
        // The FAQ page is loaded from the backend's web URI plus /faq.
        assertEquals(backend.webUri() + "/faq", shadowOf((WebView) faq.findViewById(R.id.faq_content)).getLastLoadedUrl());
        assertEquals("常见问题", text(faq, R.id.toolbar_title));
    }
}
