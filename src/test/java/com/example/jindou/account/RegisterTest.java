/*
 * Exercises the register screen reached from login: the SMS code request, the checks run on
 * submit, the result handed back to login, and a first login with the new account. NEW_MOBILE is a
 * number the backend stub does not know, while MOBILE is already registered; the tests use the
 * difference to steer the code request. Two shorter tests cover a code request with the backend
 * stopped, and the agreement page opened from the register screen.
 */
package com.example.jindou.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.example.jindou.AppTest;
import com.example.jindou.R;
import com.example.jindou.biz.login.LoginActivity;
import com.example.jindou.biz.login.RegistActivity;
import com.example.jindou.biz.login.model.UserSession;
import com.example.jindou.biz.setting.UseProtocolActivity;
import com.itl.base.BaseApplication;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/** Registering from the login screen, and reading the agreement. */
public class RegisterTest extends AppTest {
    /**
     * Must not be registered in the stub, or the code request in the first test would be refused.
     */
    private static final String NEW_MOBILE = "13900000001";

    @Test
    public void registerWithSmsCodeThenLogIn() {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.bizbase_right_text);
        Intent toRegister = started(login, RegistActivity.class);
        RegistActivity reg = start(RegistActivity.class, toRegister);

        type(reg, R.id.phone, MOBILE);                          // already registered: no code is sent
        click(reg, R.id.sms);
        awaitToast("该手机号已注册");
        assertNull(backend.smsCode(MOBILE));

        type(reg, R.id.phone, NEW_MOBILE);
        click(reg, R.id.sms);
        idleUntil(() -> backend.smsCode(NEW_MOBILE) != null);
        // While the countdown runs, the code button is disabled and shows the seconds left,
        // starting from 60.
        assertFalse(reg.findViewById(R.id.sms).isEnabled());
        assertEquals("等60秒", text(reg.getWindow().getDecorView(), R.id.sms));

        type(reg, R.id.password, "secret9");
        type(reg, R.id.confirmPass, "secret8");                 // passwords differ
        type(reg, R.id.validation, backend.smsCode(NEW_MOBILE));
        // Submitting checks three things in order: matching passwords, then the ticked agreement,
        // then the backend's code check. Each step fixes one cause so that the next check is
        // reached.
        click(reg, R.id.submitBtn);
        awaitToast("密码输入不匹配");
        type(reg, R.id.confirmPass, "secret9");
        click(reg, R.id.submitBtn);                             // agreement not ticked
        awaitToast("请勾选《示例商城用户注册协议》");
        reg.findViewById(R.id.protocolCheck).performClick();
        String code = backend.smsCode(NEW_MOBILE);
        // Picks a code that always differs from the real one: if the stub sent 000000, the test
        // types 111111, and otherwise it types 000000.
        type(reg, R.id.validation, code.equals("000000") ? "111111" : "000000");
        click(reg, R.id.submitBtn);                             // wrong code: the backend refuses
        awaitToast("验证码错误");
        // A refused registration creates no user in the stub.
        assertNull(backend.user(NEW_MOBILE));

        type(reg, R.id.validation, code);
        click(reg, R.id.submitBtn);
        idleUntil(reg::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(reg).getResultCode());
        assertNotNull(backend.user(NEW_MOBILE));
        // The register result is delivered by hand. The account field stays empty, so the new
        // number is typed again below.
        shadowOf(login).receiveResult(toRegister, Activity.RESULT_OK, null);
        assertEquals("", text(login.getWindow().getDecorView(), R.id.account));

        type(login, R.id.account, NEW_MOBILE);
        type(login, R.id.password, "secret9");
        click(login, R.id.loginButton);
        idleUntil(login::isFinishing);
        assertTrue(BaseApplication.getContext().isLogin());
        assertEquals(backend.user(NEW_MOBILE).get("ID"), UserSession.getInstance().getToken());
    }

    @Test
    public void codeRequestWithoutNetworkClosesTheSpinner() {
        backend.stop();
        RegistActivity reg = start(RegistActivity.class);
        type(reg, R.id.phone, NEW_MOBILE);
        click(reg, R.id.sms);
        // The spinner shows right after the tap, before the failed request has been handled. The
        // wait then ends only once the spinner is dismissed.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void agreementOpensFromRegisterScreen() throws Exception {
        RegistActivity reg = start(RegistActivity.class);
        click(reg, R.id.agree_protocal);
        UseProtocolActivity protocol = follow(reg, UseProtocolActivity.class);
        assertEquals(protocol.getString(R.string.user_protocol), text(protocol.getWindow().getDecorView(), R.id.bizbase_center_text));
        WebView web = protocol.findViewById(R.id.protocolWv);
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals("file:///android_asset/regist_protocal.htm", url);
        try (InputStream in = protocol.getAssets().open(url.substring("file:///android_asset/".length()))) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("用户注册协议"));
        }
    }
}
