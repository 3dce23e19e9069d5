/*
 * Checks the category tab on the main screen: its grid fills with four categories and their
 * pictures, a pull reloads them, and tapping one opens that category's product list. Each test
 * opens the tab by clicking the category button and then reads the page view that topPage returns.
 * The tests also cover a failed load against a stopped backend, which shows the empty page and
 * reloads when that page is tapped. The last test covers a failure that arrives after the main
 * screen is destroyed.
 */
package com.example.jindou.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;

import com.example.jindou.MainNewActivity;
import com.example.jindou.R;
import com.example.jindou.biz.buy.ProductListActivity;
import com.example.jindou.config.UrlConfig;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.itl.lib.config.ApiConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import backend.Backend;

/** The category tab. */
public class CategoryTest extends ShopSteps {

    @Test
    public void categoriesLoadIntoTheGridAndOpenTheirProducts() {
        MainNewActivity main = start(MainNewActivity.class);
        click(main, R.id.btnCategory);
        // The page's view exists only after the tab's page has been created, so the test waits for
        // it before searching inside it.
        idleUntil(() -> topPage(main).getView() != null);
        View page = topPage(main).getView();
        GridView grid = page.findViewById(R.id.gridView);
        idleUntil(() -> grid.getAdapter() != null);
        // Grid children exist only after a layout pass, and getChildAt below reads those children.
        layout(main);
        assertEquals(Arrays.asList("手机", "电脑", "数码", "生活"), rows(grid, R.id.name));
        // The first and fourth cells each get their own picture, which checks that a logo is bound
        // by position and not only to the first cell.
        awaitPicture(grid.getChildAt(0).findViewById(R.id.logo), "images/cat_phone.png");
        awaitPicture(grid.getChildAt(3).findViewById(R.id.logo), "images/cat_life.png");

        // pulling down loads the types again
        Object shown = grid.getAdapter().getItem(0);
        // The item is kept so assertNotSame can later prove that the reload put new objects into
        // the adapter, not just the old ones again.
        PullToRefreshScrollView refresh = page.findViewById(R.id.refresh_view);
        pullDown(refresh);
        // The refresh must be running right after the drag ends, which shows that the pull itself
        // started the reload.
        assertTrue(refresh.isRefreshing());
        idleUntil(() -> !refresh.isRefreshing());
        assertNotSame(shown, grid.getAdapter().getItem(0));
        assertEquals(Arrays.asList("手机", "电脑", "数码", "生活"), rows(grid, R.id.name));

        // tapping a type opens its product list
        layout(main);
        // Position 1 is the second category, so its code is expected to be "c02".
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        assertEquals("c02", started(main, ProductListActivity.class).getStringExtra("CATE_CODE"));
    }

    @Test
    public void aFailedLoadShowsTheEmptyPageAndATapLoadsAgain() {
        // With the backend stopped, the tab's first load fails.
        backend.stop();
        MainNewActivity main = start(MainNewActivity.class);
        click(main, R.id.btnCategory);
        idleUntil(() -> topPage(main).getView() != null);
        View page = topPage(main).getView();
        View empty = page.findViewById(R.id.emptypage);
        idleUntil(() -> empty.getVisibility() == View.VISIBLE);
        GridView grid = page.findViewById(R.id.gridView);
        // A failed load adds no rows, so the grid stays empty behind the empty page.
        assertEquals(0, grid.getCount());

        // The restarted backend is a new instance, so both the API base and the image base are
        // pointed at its address again before the retry.
        backend = Backend.start(0);
        ApiConfig.BASE_URL = UrlConfig.imageHead = backend.baseUrl();
        // Tapping the empty page has to start a new load, and that load alone fills the grid with
        // four rows.
        assertTrue(empty.performClick());
        idleUntil(() -> grid.getCount() == 4);
        assertEquals(View.GONE, empty.getVisibility());
        layout(main);
        assertEquals("手机", rows(grid, R.id.name).get(0));
    }

    @Test
    public void aLoadFailingAfterTheMainScreenIsGoneIsDropped() {
        backend.stop();
        // An ActivityController is used here because the test needs to drive the screen's
        // lifecycle down to destroy.
        ActivityController<MainNewActivity> main = Robolectric.buildActivity(MainNewActivity.class).setup();
        click(main.get(), R.id.btnCategory);
        main.get().getSupportFragmentManager().executePendingTransactions(); // the page sends its load
        View empty = topPage(main.get()).getView().findViewById(R.id.emptypage);
        main.pause().stop().destroy();                                       // before the failure lands
        // The test passes only if the failure still reaches the detached empty view and no
        // exception is thrown on the destroyed screen.
        idleUntil(() -> empty.getVisibility() == View.VISIBLE);
    }
}
