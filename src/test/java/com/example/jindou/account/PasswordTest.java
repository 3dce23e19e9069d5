/*
 * Covers the two ways a password changes: recovered by SMS from the login screen, and edited from
 * the me tab's menu while logged in. Each flow is checked first against its refusals and then
 * against the backend stub's records. Each one ends by proving the new password took effect,
 * either by logging in with it or by reading it from the stub.
 */
package com.example.jindou.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import com.example.jindou.AppTest;
import com.example.jindou.MainNewActivity;
import com.example.jindou.R;
import com.example.jindou.biz.login.LoginActivity;
import com.example.jindou.biz.setting.EdtPassActivity;
import com.example.jindou.biz.setting.GetPassActivity;
import com.itl.base.BaseApplication;

import org.junit.Test;

import java.time.Duration;

/** Recovering a forgotten password by SMS, changing it while logged in. */
public class PasswordTest extends AppTest {

    @Test
    public void recoverPasswordBySmsThenLogInWithIt() {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.forget_pwd);
        GetPassActivity getPass = follow(login, GetPassActivity.class);

        type(getPass, R.id.feedphone_phone, "13900000009");     // not registered: no code is sent
        click(getPass, R.id.btn_sms_send);
        awaitToast("该手机号未注册");
        // The stub records codes per number, so a null code proves the unregistered number never
        // got one.
        assertNull(backend.smsCode("13900000009"));

        type(getPass, R.id.feedphone_phone, MOBILE);
        click(getPass, R.id.btn_sms_send);
        // The test waits until the stub holds the code and then types that exact value.
        idleUntil(() -> backend.smsCode(MOBILE) != null);
        type(getPass, R.id.feedpass_code, backend.smsCode(MOBILE));
        type(getPass, R.id.password_new, "newpass1");
        type(getPass, R.id.confirm_password, "newpass2");       // passwords differ
        click(getPass, R.id.btn_submit);
        awaitToast("密码输入不匹配");
        type(getPass, R.id.confirm_password, "newpass1");
        click(getPass, R.id.btn_submit);
        awaitToast("修改密码成功");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10)); // the screen finishes 10 ms later
        assertTrue(getPass.isFinishing());

        // The login screen stayed open under the recovery screen, so the new password is typed
        // straight into it.
        type(login, R.id.account, MOBILE);
        type(login, R.id.password, "newpass1");
        click(login, R.id.loginButton);
        idleUntil(() -> BaseApplication.getContext().isLogin());
    }

    @Test
    public void changePasswordFromMeTabMenu() {
        // A session is set up before the main screen starts, so the me tab opens already logged
        // in.
        logIn();
        MainNewActivity main = start(MainNewActivity.class);
        click(main, R.id.btnUserCenter);
        idleUntil(() -> true);
        ListView menu = topPage(main).getView().findViewById(R.id.my_menu);
        // Taps menu entry 4, using the same index as position and as id for the view the adapter
        // builds. follow then returns the password screen that this entry starts.
        menu.performItemClick(menu.getAdapter().getView(4, null, menu), 4, 4);
        EdtPassActivity edit = follow(main, EdtPassActivity.class);

        type(edit, R.id.password_old, "wrong1");                 // wrong old password: the backend refuses
        type(edit, R.id.password_new, "changed1");
        type(edit, R.id.password_confirm, "changed1");
        click(edit, R.id.bizbase_right_text);
        awaitToast("原密码错误");
        // The refused change leaves the password stored in the stub at its original value.
        assertEquals(PASSWORD, backend.user(MOBILE).get("PASSWORD"));

        type(edit, R.id.password_old, PASSWORD);
        click(edit, R.id.bizbase_right_text);
        awaitToast("修改密码成功");
        assertTrue(edit.isFinishing());
        assertEquals("changed1", backend.user(MOBILE).get("PASSWORD"));
    }
}
