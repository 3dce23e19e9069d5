/*
 * Checks the start screens. On the three-page guide, arriving on the last page keeps the guide
 * open, and dragging on past it starts the loading screen and finishes the guide. The drag helper
 * simulates the user with ViewPager's fake drag and then advances the main looper frame by frame
 * while calling computeScroll. The second test checks that the loading screen hands the
 * application to PushManager and starts nothing within 900 ms. It also checks that the main screen
 * opens on the tab named by its "index" extra.
 */
package com.example.jindou.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;

import com.example.jindou.AppTest;
import com.example.jindou.GuideViewPagerActivity;
import com.example.jindou.LoadingActivity;
import com.example.jindou.MainNewActivity;
import com.example.jindou.R;
import com.example.jindou.biz.borrow.BorrowMoneyView;
import com.igexin.sdk.PushManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;

/** The first-run guide left by dragging past its last page; the loading screen and the "index" extra. */
public class GuideLoadingTest extends AppTest {

    /**
     * A user's drag across the pager, by dx pixels (negative = towards the next page), then the
     * screen's frames while the pager settles (Robolectric draws none, so it scrolls them itself).
     */
    private static void drag(ViewPager pager, float dx) {
        assertTrue(pager.beginFakeDrag());
        for (int i = 0; i < 10; i++) {
            pager.fakeDragBy(dx / 10);
        }
        // After endFakeDrag the pager settles toward a page. The 40 frames of 16 ms each run about
        // 640 ms, which lets that settle scroll finish.
        pager.endFakeDrag();
        for (int frame = 0; frame < 40; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            pager.computeScroll();
        }
    }

    @Test
    public void draggingPastTheLastGuidePageOpensLoading() {
        GuideViewPagerActivity guide = start(GuideViewPagerActivity.class);
        ViewPager pager = guide.findViewById(R.id.guideviewpager);
        assertEquals(3, pager.getAdapter().getCount());
        // The fake drag offsets are fractions of the pager width, which is zero until the pager is
        // laid out.
        idleUntil(() -> pager.getWidth() > 0);
        drag(pager, -0.8f * pager.getWidth());
        drag(pager, -0.8f * pager.getWidth());
        // Each 0.8-width drag moves one page, so two of them go from page 0 to page 2, which is
        // fully settled at twice the width.
        assertEquals(2, pager.getCurrentItem());
        assertEquals(2 * pager.getWidth(), pager.getScrollX());
        assertNull("arriving on the last page stays on it", shadowOf(guide).peekNextStartedActivity());
        assertFalse(guide.isFinishing());
        // A further half-width drag has no page to land on, and that overscroll is what opens the
        // loading screen.
        drag(pager, -0.5f * pager.getWidth());
        started(guide, LoadingActivity.class);
        assertTrue(guide.isFinishing());
    }

    @Test
    public void loadingStartsPushAndWaitsAndMainOpensOnTheNamedTab() throws Exception {
        Field pushContext = PushManager.class.getDeclaredField("context");
        pushContext.setAccessible(true);
        // Clearing the private context field means the assertion below shows that LoadingActivity
        // itself handed PushManager the application.
        pushContext.set(PushManager.getInstance(), null);
        LoadingActivity loading = start(LoadingActivity.class);
        assertSame(RuntimeEnvironment.getApplication(), pushContext.get(PushManager.getInstance()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        // Nothing is started within the first 900 ms, so the loading screen is still waiting.
        assertNull(shadowOf(loading).peekNextStartedActivity());

        // Index 3 selects the borrow tab: both its page and its radio button are checked.
        MainNewActivity onBorrow = start(MainNewActivity.class, new Intent().putExtra("index", 3));
        assertTrue(topPage(onBorrow) instanceof BorrowMoneyView);
        assertTrue(((RadioButton) onBorrow.findViewById(R.id.btnBorrow)).isChecked());
    }
}
