/*
 * Runs the launch path under Robolectric against the backend that AppTest starts for each test.
 * Each step follows the intent the previous activity started, so a screen that starts the wrong
 * next activity fails at once. The tab loop uses topPage to check that every tab puts its own page
 * on top and visible.
 */
package com.example.jindou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.example.jindou.biz.borrow.BorrowMoneyView;
import com.example.jindou.biz.category.CategoryMainView;
import com.example.jindou.biz.home.HomeMainView;
import com.example.jindou.biz.plat.PlatMainView;
import com.example.jindou.biz.user.PersonalCenterView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The program's start, as the README's start command runs it: the first-run guide, the loading
 * screen, then the main screen, whose five tabs each open their page. Prints each screen reached
 * and writes a PNG of it under target/screens/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp") // the size of the PNGs, so the pages are laid out as drawn
public class AppStartTest extends AppTest {

    @Test
    public void guideThenLoadingThenMainWithItsFiveTabs() throws Exception {
        GuideViewPagerActivity guide = start(GuideViewPagerActivity.class);
        screen(guide, "guide");
        ((ViewPager) guide.findViewById(R.id.guideviewpager)).setCurrentItem(2); // swipe to the last page
        // The last page's views may not exist yet, so the looper runs until its button is there
        // before the click.
        idleUntil(() -> guide.findViewById(R.id.view_guide_top) != null);
        click(guide, R.id.view_guide_top);
        LoadingActivity loading = follow(guide, LoadingActivity.class);
        screen(loading, "loading");
        // Moves the main looper's clock on by one second, enough for the loading screen to start
        // the main screen and finish itself, as the next two lines check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        MainNewActivity main = follow(loading, MainNewActivity.class);
        assertTrue(loading.isFinishing());
        Class<?>[] pages = {HomeMainView.class, CategoryMainView.class, PlatMainView.class,
                BorrowMoneyView.class, PersonalCenterView.class};
        int[] tabs = {R.id.btnHome, R.id.btnCategory, R.id.btnPlat, R.id.btnBorrow, R.id.btnUserCenter};
        // Tabs are clicked from last to first, so the loop ends on the home tab and the product
        // list read afterwards is the one on screen.
        for (int i = tabs.length - 1; i >= 0; i--) {
            click(main, tabs[i]);
            // A condition that is already true makes idleUntil run the looper once, which lets the
            // page switch finish.
            idleUntil(() -> true);
            assertEquals(pages[i], topPage(main).getClass());
            assertTrue(topPage(main).isVisible());
        }
        ViewGroup products = main.findViewById(R.id.home_product_list);
        idleUntil(() -> products.getChildCount() > 0); // the home page's hot products have come
        screen(main, "main");
        // a later start goes straight to the loading screen
        GuideViewPagerActivity again = start(GuideViewPagerActivity.class);
        started(again, LoadingActivity.class);
    }

    /**
     * Measures and lays out the decor view by hand at exactly 480x800 before drawing it into a
     * bitmap of the same size. The folder is resolved from the working directory and created if it
     * is missing.
     */
    private static void screen(android.app.Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + activity.getClass().getSimpleName() + " -> target/screens/" + name + ".png");
    }
}
