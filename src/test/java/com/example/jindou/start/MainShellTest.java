/*
 * Treats MainNewActivity as a shell of tabs. One test checks that switching tabs keeps each page's
 * fragment instance, its list and its scroll position. The other checks that back needs two
 * presses within three seconds to exit. The exit test clears the static BaseApplication.isExit in
 * finally, because the flag would otherwise stay set for later tests in the same process.
 */
package com.example.jindou.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.example.jindou.AppTest;
import com.example.jindou.MainNewActivity;
import com.example.jindou.R;
import com.example.jindou.biz.category.CategoryMainView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.itl.base.BaseApplication;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The main screen's tabs keep their pages; back toasts once and exits on a second press. */
public class MainShellTest extends AppTest {

    @Test
    public void tabsKeepTheirPages() {
        MainNewActivity main = start(MainNewActivity.class);
        Fragment home = topPage(main);
        ViewGroup grid = main.findViewById(R.id.home_product_list);
        // The first page must be in place so the scroll below has content to move over.
        idleUntil(() -> grid.getChildCount() == 10);
        ScrollView scroll = ((PullToRefreshScrollView) main.findViewById(R.id.home_pull)).getRefreshableView();
        // The 300 px set here is the position checked after coming back to the tab.
        scroll.scrollTo(0, 300);

        click(main, R.id.btnCategory);
        idleUntil(() -> true);
        Fragment category = topPage(main);
        assertTrue(category instanceof CategoryMainView);
        assertFalse(home.isVisible());

        click(main, R.id.btnHome);
        idleUntil(() -> true);
        // The very same fragment returns, so its views and state were kept rather than rebuilt.
        assertSame(home, topPage(main));
        assertTrue(home.isVisible());
        // Still ten cells: the switch neither reloaded nor cleared the list.
        assertEquals(10, grid.getChildCount());
        // the screen draws a few frames first, so a scroll the page starts has run its course
        Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        // Five frames 200 ms apart give the page one second of looper time and real draw passes.
        for (int frame = 0; frame < 5; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            main.getWindow().getDecorView().draw(canvas);
        }
        // The scroll set before leaving the tab survives the round trip.
        assertEquals(300, scroll.getScrollY());

        click(main, R.id.btnCategory);
        idleUntil(() -> true);
        // The category page is reused on its second visit as well.
        assertSame(category, topPage(main));
    }

    @Test
    public void backToastsOnceAndExitsOnASecondPressWithinThreeSeconds() {
        MainNewActivity main = start(MainNewActivity.class);
        main.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // after three seconds the next press only toasts again
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        main.onBackPressed();
        // Two toasts: the first press had expired after three seconds, so this press counts as a
        // new first press.
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(main.isFinishing());

        try {
            // A third press right after the second falls within three seconds, so it exits with
            // status 0.
            assertEquals(Integer.valueOf(0), exitAsked(main::onBackPressed));
        } finally {
            BaseApplication.isExit = false;
        }
        assertTrue(main.isFinishing());
        // Still two: the press that exits shows no toast.
        assertEquals(2, ShadowToast.shownToastCount());
    }
}
