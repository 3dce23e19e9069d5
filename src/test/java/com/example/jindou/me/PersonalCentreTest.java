/*
 * Tests the me tab. Logged out, the tab itself and every menu row start the login screen. Logged
 * in, the page shows the name, the phone number and the seeded head picture, and each menu row
 * opens its own screen. Logging out then clears the session and returns to the home tab.
 */
package com.example.jindou.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.example.jindou.MainNewActivity;
import com.example.jindou.R;
import com.example.jindou.biz.home.HomeMainView;
import com.example.jindou.biz.login.LoginActivity;
import com.example.jindou.biz.setting.EdtPassActivity;
import com.example.jindou.biz.setting.HelpCenterActivity;
import com.example.jindou.biz.user.MyBillActivity;
import com.example.jindou.biz.user.MyInfosActivity;
import com.example.jindou.biz.user.PerfectInfoActivity;
import com.example.jindou.biz.user.PersonalCenterView;
import com.example.jindou.order.OrderMainActivity;
import com.itl.base.BaseApplication;

import org.junit.Test;

/** The personal centre (me tab). */
public class PersonalCentreTest extends MeSteps {

    @Test
    public void loggedOutTheTabAndEachEntryLeadToLogin() {
        MainNewActivity main = start(MainNewActivity.class);
        click(main, R.id.btnUserCenter);
        idleUntil(() -> topPage(main) instanceof PersonalCenterView);
        // Opening the tab logged out starts login before any row is tapped.
        started(main, LoginActivity.class);
        ListView menu = topPage(main).getView().findViewById(R.id.my_menu);
        // Loops to menu.getCount(), so every row the menu holds is checked, however many there
        // are.
        for (int i = 0; i < menu.getCount(); i++) {
            tapRow(menu, i);
            started(main, LoginActivity.class);
        }
    }

    @Test
    public void loggedInShowsAccountOpensEachEntryAndLogsOut() {
        logIn();
        MainNewActivity main = start(MainNewActivity.class);
        click(main, R.id.btnUserCenter);
        idleUntil(() -> topPage(main) instanceof PersonalCenterView);
        View page = topPage(main).getView();
        assertEquals("张三", text(page, R.id.my_name));
        assertEquals("手机号：" + MOBILE, text(page, R.id.my_phone));
        awaitPicture(page.findViewById(R.id.mineHeadImage), HEAD_COLOUR); // images/head_10001.png

        ListView menu = page.findViewById(R.id.my_menu);
        // Screens in menu row order; BillTest opens bills through row 3 and ProfileTest the
        // profile through row 0.
        Class<?>[] screens = {MyInfosActivity.class, PerfectInfoActivity.class, OrderMainActivity.class,
                MyBillActivity.class, EdtPassActivity.class, HelpCenterActivity.class};
        for (int i = 0; i < screens.length; i++) {
            tapRow(menu, i);
            started(main, screens[i]);
        }

        // The title bar's right text is the logout label on this page.
        assertEquals(main.getString(R.string.logout), text(page, R.id.bizbase_right_text));
        assertTrue(page.findViewById(R.id.bizbase_right_text).performClick());
        awaitToast("退出成功");
        // The session is no longer logged in after the logout toast.
        assertFalse(BaseApplication.getContext().isLogin());
        idleUntil(() -> topPage(main) instanceof HomeMainView);
    }
}
