/*
 * Runs the avatar change screen against a running backend. A fixed image is written where the
 * screen reads it and the save action is clicked. The test then waits for the screen to finish
 * before checking the toast, the signed-in user's avatar link and what a fresh login reports.
 */
package us.melretix.biketicket.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static us.melretix.biketicket.wallet.WalletTestSupport.await;
import static us.melretix.biketicket.wallet.WalletTestSupport.open;

import android.content.Intent;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.util.Base64;

import us.melretix.biketicket.R;
import us.melretix.biketicket.common.LocalUser;
import us.melretix.biketicket.model.User;
import us.melretix.biketicket.stubs.BackendServer;
import us.melretix.biketicket.ui.wallet.ChangeGravatarActivity;

@RunWith(RobolectricTestRunner.class)
public class ChangeGravatarTest {

    private BackendServer backend;

    @Before
    public void signIn() throws Exception {
        backend = WalletTestSupport.start("13800000002");
    }

    @After
    public void stop() {
        WalletTestSupport.stop(backend);
    }

    /** The profile screen writes the picture to files/Gravatar.png, then opens the ui ChangeGravatarActivity. */
    @Test
    public void savedPictureBecomesTheAvatar() throws Exception {
        // The file is written before the activity opens, in the same order the profile screen
        // uses.
        try (FileOutputStream out = new FileOutputStream(RuntimeEnvironment.getApplication().getFilesDir() + "/Gravatar.png")) {
            out.write(Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR4nGP4//8/AwAI/AL+p5qgoAAAAABJRU5ErkJggg=="));
        }
        ChangeGravatarActivity screen = open(ChangeGravatarActivity.class, new Intent());
        screen.findViewById(R.id.toolbar_title_right).performClick();
        await(screen::isFinishing);

        assertEquals("头像更新成功", ShadowToast.getTextOfLatestToast());
        String avatar = LocalUser.getInstance().get().avatar;
        // The local avatar must point under the backend's uploads path, and a new login must
        // return the same link, which shows the upload was stored on the backend and not only in
        // the app.
        assertTrue(avatar.startsWith(backend.baseUri() + "/uploads/"));
        assertEquals(avatar, new Gson().fromJson(backend.login("13800000002"), User.class).avatar);
    }
}
