/*
 * Walks one login screen through each way a login is refused, then through a good login, and
 * checks what the session, the application object and the me tab hold afterwards. The
 * remember-password tick is then followed across two more fresh login screens. Those later checks
 * depend on the earlier logins having run in this order. The last step stops the backend to check
 * how a network failure is shown.
 */
package com.example.jindou.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;

import com.example.jindou.AppTest;
import com.example.jindou.MainNewActivity;
import com.example.jindou.R;
import com.example.jindou.biz.login.LoginActivity;
import com.example.jindou.biz.login.model.UserSession;
import com.itl.base.BaseApplication;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Logging in from the me tab, and "remember password". */
public class LoginTest extends AppTest {

    @Test
    public void logInFromMeTabKeepsSessionAndRemembersPassword() {
        MainNewActivity main = start(MainNewActivity.class);
        click(main, R.id.btnUserCenter);
        idleUntil(() -> true);
        // Opening the me tab while logged out starts the login screen. Its intent is kept so that
        // the login result can be handed back to the main screen later.
        Intent toLogin = started(main, LoginActivity.class);
        LoginActivity login = start(LoginActivity.class, toLogin);

        type(login, R.id.account, "1380000");                  // malformed mobile
        type(login, R.id.password, PASSWORD);
        click(login, R.id.loginButton);
        // Seven digits break the rule of 11 digits starting with 1. Like the empty-password check
        // below, this is caught without the backend refusing anything.
        awaitToast(login.getString(R.string.uname) + "应为1开头的11位数字");
        type(login, R.id.account, MOBILE);
        type(login, R.id.password, "");                         // empty password
        click(login, R.id.loginButton);
        awaitToast("请输入用户密码");
        type(login, R.id.password, "wrong1");                   // wrong password: the backend refuses
        click(login, R.id.loginButton);
        awaitToast("密码错误");
        assertFalse(BaseApplication.getContext().isLogin());

        type(login, R.id.password, PASSWORD);
        click(login, R.id.remember_bar);                        // tick "remember password"
        click(login, R.id.loginButton);
        // A good login finishes the screen with RESULT_OK. Waiting on isFinishing covers the time
        // the backend reply takes.
        idleUntil(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(BaseApplication.getContext().isLogin());
        UserSession session = UserSession.getInstance();
        assertEquals("10001", session.getToken());
        assertEquals(MOBILE, session.getAccount());
        assertEquals("张三", session.getUserInfo().get("REAL_NAME"));
        assertEquals(session.getUserInfo().get("ICON_PATH"), BaseApplication.getContext().getHeadUrl());
        assertEquals("1.3.0", session.getLatestVersion());
        // The session token is the backend's user ID, and the application's token code has moved
        // off its default value.
        assertEquals(backend.user(MOBILE).get("ID"), session.getToken());
        assertFalse("default".equals(BaseApplication.getContext().getTokenCode()));
        // Robolectric does not deliver activity results by itself, so the login result is handed
        // to the main screen by hand. The main screen then shows the user's name on the me tab.
        shadowOf(main).receiveResult(toLogin, Activity.RESULT_OK, null);
        assertEquals("张三", text(topPage(main).getView(), R.id.my_name));

        // next time the fields are filled; unticked, the saved password is cleared
        LoginActivity again = start(LoginActivity.class);
        assertEquals(MOBILE, text(again.getWindow().getDecorView(), R.id.account));
        assertEquals(PASSWORD, text(again.getWindow().getDecorView(), R.id.password));
        assertTrue(((CheckBox) again.findViewById(R.id.rememberPass)).isChecked());
        click(again, R.id.remember_bar);                        // untick
        click(again, R.id.loginButton);
        idleUntil(again::isFinishing);
        LoginActivity third = start(LoginActivity.class);
        assertEquals(MOBILE, text(third.getWindow().getDecorView(), R.id.account));
        // The account stays filled, but the password and the tick are cleared, because the
        // previous login ran unticked.
        assertEquals("", text(third.getWindow().getDecorView(), R.id.password));
        assertFalse(((CheckBox) third.findViewById(R.id.rememberPass)).isChecked());

        // no network: the failure toasts and the spinner goes
        backend.stop();
        type(third, R.id.password, PASSWORD);
        click(third, R.id.loginButton);
        awaitToast(third.getString(R.string.server_error));
        // Even when the login fails, the progress dialog it showed must be dismissed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
