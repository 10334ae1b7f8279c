/*
 * Robolectric tests of the account screens against a BackendServer stub, using AppRunner's
 * helpers. They cover sign-up and sign-in by SMS code, the refusals for a registered mobile and
 * for an empty or wrong code, and WeChat sign-in followed by binding a mobile. Each test gets a
 * new backend and LoginActivity. Afterwards the backend stops and the static
 * LoginActivity.wechatCode is cleared, so no WeChat code reaches the next test. SMS codes are read
 * from the backend once the screen has asked for them.
 */
package us.melretix.biketicket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static us.melretix.biketicket.AppRunner.*;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.a.b;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import us.melretix.biketicket.common.LocalUser;
import us.melretix.biketicket.stubs.BackendServer;
import us.melretix.biketicket.ui.main.LoginActivity;
import us.melretix.biketicket.wxapi.WXEntryActivity;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private BackendServer backend;
    private LoginActivity login;

    @Before
    public void start() throws Exception {
        backend = backend();
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        pass(100);
    }

    @After
    public void stop() {
        backend.stop();
        // wechatCode is static, so a code left by the WeChat test would otherwise be picked up by
        // the next LoginActivity.
        LoginActivity.wechatCode = null;
    }

    /** Asks for an SMS code with the given button and waits until the backend has sent it. */
    private String codeFor(Activity screen, String mobile, int mobileField, int send) throws Exception {
        type(screen, mobileField, mobile);
        click(screen, send);
        // The code exists only once the backend has handled the request, so the helper polls for
        // it.
        await(() -> backend.smsCode(mobile) != null);
        return backend.smsCode(mobile);
    }

    @Test
    public void signUpBySmsCode() throws Exception {
        String code = codeFor(login, "13900000009", R.id.sign_up_mobile, R.id.sign_up_get);
        type(login, R.id.sign_up_code, code);
        type(login, R.id.sign_up_password, "secret1");
        click(login, R.id.sign_up_btn);
        // Signing up finishes the login screen and leaves the new mobile as the signed-in user.
        await(login::isFinishing);
        assertEquals("13900000009", LocalUser.getInstance().getMobile());
        assertFalse(LocalUser.getInstance().isNotLogin());
    }

    @Test
    public void signUpWithARegisteredMobileIsRefused() throws Exception {
        // This mobile is already registered in the stub, so no SMS code may be recorded for it.
        type(login, R.id.sign_up_mobile, "13800000001");
        click(login, R.id.sign_up_get);
        await(() -> "该手机号已注册".equals(toast()));
        assertNull(backend.smsCode("13800000001"));
        assertTrue(LocalUser.getInstance().isNotLogin());
    }

    @Test
    public void signInBySmsCode() throws Exception {
        String code = codeFor(login, "13800000001", R.id.login_email_or_mobile, R.id.phone_code_btn);
        type(login, R.id.login_password_or_code, code);
        click(login, R.id.btn_login_sign_in);
        await(login::isFinishing);
        assertEquals("小单", LocalUser.getInstance().get().username);
    }

    @Test
    public void emptyOrWrongSmsCodeIsRefused() throws Exception {
        codeFor(login, "13800000001", R.id.login_email_or_mobile, R.id.phone_code_btn);
        click(login, R.id.btn_login_sign_in);
        // An empty code is refused at once, so the toast is read without waiting.
        assertEquals("验证码不能为空", toast());
        // The typed code always differs from the real one: 111111 when the backend's code is
        // 000000, else 000000.
        type(login, R.id.login_password_or_code, "000000".equals(backend.smsCode("13800000001")) ? "111111" : "000000");
        click(login, R.id.btn_login_sign_in);
        await(() -> "验证码错误".equals(toast()));
        assertTrue(LocalUser.getInstance().isNotLogin());
        // After a wrong code no user is signed in and the screen stays open.
        assertFalse(login.isFinishing());
    }

    @Test
    public void weChatSignInSaysItCannotCompleteHere() {
        // With no WeChat app on the test device, the button refuses with a toast and signs no one
        // in.
        click(login, R.id.img_wechat_login);
        assertEquals("未安装微信，无法用微信登录", toast());
        assertTrue(LocalUser.getInstance().isNotLogin());
    }

    @Test
    public void weChatAccountSignsInWithItsCodeThenBindsAMobile() throws Exception {
        // WeChat's answer to the login request, as the WeChat app sends it
        SendAuth.Resp answer = new SendAuth.Resp();
        // The backend issues a code bound to WeChat uid "wx-42", which the last assertion checks.
        answer.code = backend.wechatCode("wx-42");
        Bundle extras = new Bundle();
        answer.toBundle(extras);
        String content = "weixin://sendresp", wechatApp = "com.tencent.mm";
        // The extras mimic a message from the WeChat app carrying the login answer;
        // WXEntryActivity stores its code in LoginActivity.wechatCode.
        Robolectric.buildActivity(WXEntryActivity.class, new Intent().putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token").putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", 1).putExtra("_mmessage_appPackage", wechatApp)
                .putExtra("_mmessage_checksum", b.a(content, 1, wechatApp))).setup();
        assertEquals(answer.code, LoginActivity.wechatCode);
        // A new LoginActivity picks up the waiting code and signs in, finishing once it has.
        LoginActivity wechat = Robolectric.buildActivity(LoginActivity.class).setup().get();
        await(wechat::isFinishing);
        // The screen it opens next must be the one that binds a mobile number to the WeChat
        // account.
        Activity bind = open(next(wechat));
        assertTrue(bind instanceof WXMobileUpdateActivity);
        // The bind screen has its own field and button ids for asking for the SMS code.
        type(bind, R.id.valid_code, codeFor(bind, "13900000042", R.id.phone, R.id.get_valid_code));
        click(bind, R.id.btn_signIn);
        await(bind::isFinishing);
        assertEquals("13900000042", LocalUser.getInstance().getMobile());
        assertEquals("wx-42", LocalUser.getInstance().get().wx_uid);
    }
}
