/*
 * Drives the main screen's home tab against the test backend from AppTest, and checks what it
 * shows, what it sends and where its taps lead. Every test starts with openHome, which opens
 * MainNewActivity, keeps its top page as the HomeMainView and waits for the ten cells of the first
 * page. The version tests that need another installed version call installVersion before openHome.
 * The product test stops the backend midway and starts another, then points ApiConfig.BASE_URL and
 * UrlConfig.imageHead at it so later requests and pictures reach it. The version tests read the
 * update dialog's views, and one waits on a private HomeMainView field through reflection.
 */
package com.example.jindou.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.example.jindou.AppTest;
import com.example.jindou.MainNewActivity;
import com.example.jindou.R;
import com.example.jindou.biz.borrow.BorrowMoneyView;
import com.example.jindou.biz.buy.ProductDetailActivity;
import com.example.jindou.biz.buy.ProductListActivity;
import com.example.jindou.biz.home.HomeMainView;
import com.example.jindou.biz.setting.DownLoadService;
import com.example.jindou.config.UrlConfig;
import com.example.jindou.http.AppUpdateApi;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.itl.lib.config.ApiConfig;
import com.itl.lib.dialog.CustomDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;

import backend.Backend;

/** The home tab: hot products with paging, banner and entries, version check. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeTest extends AppTest {
    /**
     * All three are set by openHome, so every test calls it before using them.
     */
    private MainNewActivity main;
    private HomeMainView home;
    private ViewGroup grid;

    /** Opens the main screen on its home tab and waits for the first page of hot products. */
    private void openHome() {
        main = start(MainNewActivity.class);
        home = (HomeMainView) topPage(main);
        grid = main.findViewById(R.id.home_product_list);
        // Ten cells is a full first page. Waiting on the count, not a fixed delay, covers however
        // long the reply takes.
        idleUntil(() -> grid.getChildCount() == 10);
        // The list request must carry PROMOTION=hot; only the last call to that path is checked.
        assertEquals("hot", backend.lastParams("api/product/queryProductList.do").get("PROMOTION"));
    }

    @Test
    public void homeShowsHotProductsPagesThemAndOpensOne() throws Exception {
        openHome();
        View cell = grid.getChildAt(0);
        assertEquals("星辰手机 X1 全网通", text(cell, R.id.product_name));
        assertEquals("¥2799.00", text(cell, R.id.product_special_price));
        assertEquals("原价¥2999.00", text(cell, R.id.product_price));
        assertEquals("月供¥261.24起", text(cell, R.id.product_monthly_pay));
        ImageView logo = cell.findViewById(R.id.product_logo);
        awaitPicture(logo, "images/prod_black.png");

        // 11 hot products: a pull-up brings the 11th, a pull-down reloads the first page only
        PullToRefreshScrollView pull = main.findViewById(R.id.home_pull);
        // Pull-up stays enabled while more products may follow.
        assertEquals(Mode.BOTH, pull.getMode());
        home.onPullUpToRefresh(pull);
        idleUntil(() -> grid.getChildCount() == 11);
        // Once all eleven are shown, pull-up is switched off and only pull-down remains.
        assertEquals(Mode.PULL_FROM_START, pull.getMode());
        home.onPullDownToRefresh(pull);
        // The count drops back to ten: a pull-down replaces the list with the first page instead
        // of adding to it.
        idleUntil(() -> grid.getChildCount() == 10);

        // The cell is taken again, since the reload may have rebuilt the grid's children.
        cell = grid.getChildAt(0);
        assertTrue(cell.performClick());
        ProductDetailActivity detail = follow(main, ProductDetailActivity.class);
        // The detail screen fetches its own data, hence the wait on its name.
        idleUntil(() -> "星辰手机 X1 全网通".equals(text(detail.getWindow().getDecorView(), R.id.name)));

        // without the backend a pull-down tells of the network and keeps the list
        backend.stop();
        home.onPullDownToRefresh(pull);
        awaitToast(main.getString(R.string.network_default_error));
        // The failed reload leaves the ten cells in place rather than clearing them.
        assertEquals(10, grid.getChildCount());

        // back online, a pull-up after the failed reload adds the next page to the list
        backend = Backend.start(0);
        // Both addresses move to the new backend, whose base URL can differ from the stopped
        // one's.
        ApiConfig.BASE_URL = UrlConfig.imageHead = backend.baseUrl();
        home.onPullUpToRefresh(pull);
        // Eleven again: the ten kept cells plus the one product of the next page.
        idleUntil(() -> grid.getChildCount() == 11);
    }

    @Test
    public void bannerTurnsAndEntriesOpenBorrowTabAndSaleListing() {
        openHome();
        // The banner's pager is the first child of the home_banner container.
        ViewPager banner = (ViewPager) ((ViewGroup) main.findViewById(R.id.home_banner)).getChildAt(0);
        // Indices are compared modulo 3, so a pager that counts past its three pictures still maps
        // onto one of them.
        assertEquals(0, banner.getCurrentItem() % 3); // the first of the three banner pictures
        for (int i = 1; i <= 3; i++) {
            // Each three seconds of main-looper time should move the banner on by one picture; at
            // i = 3, 3 % 3 = 0, so it is back at the first.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            assertEquals(i % 3, banner.getCurrentItem() % 3);
        }

        click(main, R.id.home_entry_left);
        idleUntil(() -> topPage(main) instanceof BorrowMoneyView);
        // The bottom bar follows the switch and checks the borrow button.
        assertTrue(((RadioButton) main.findViewById(R.id.btnBorrow)).isChecked());

        click(main, R.id.btnHome);
        // Home returns as the same fragment instance, and its right entry is then tapped.
        idleUntil(() -> topPage(main) == home);
        click(main, R.id.home_entry_right);
        ProductListActivity list = follow(main, ProductListActivity.class);
        assertTrue(((RadioButton) list.findViewById(R.id.product_list_tab_popularity)).isChecked());
    }

    @Test
    public void newerVersionOffersUpdateWhoseOkStartsDownload() {
        openHome();
        Dialog dialog = awaitUpdateOffer();
        assertEquals("升级提示", text(dialog.getWindow().getDecorView(), R.id.view_dialog_head));
        assertEquals("1. 新增账单还款计划查看\n2. 优化下单流程\n3. 修复已知问题",
                text(dialog.getWindow().getDecorView(), R.id.view_dialog_msg));
        // Without installVersion, the check reports version 1.0.
        assertEquals("1.0", backend.lastParams("api/softUpdate/android/getLatestVersion.do").get("CURRENTVERSION"));
        assertTrue(dialog.findViewById(R.id.view_dialog_button_ok).performClick());
        // OK starts DownLoadService and stores the reply's link, resolved against the backend, in
        // the static AppUpdateApi.downloadUrl.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DownLoadService.class.getName(), service.getComponent().getClassName());
        assertEquals(backend.baseUrl() + "download/app.apk", AppUpdateApi.downloadUrl);
    }

    @Test
    public void belowTheMinimumVersionCancelExitsTheApp() {
        // Here the version lies below the minimum the backend names, so cancelling quits the app
        // instead of just closing.
        installVersion("0.9");
        openHome();
        Dialog dialog = awaitUpdateOffer();
        // Cancel asks for an exit with status 0 and closes the dialog.
        assertEquals(Integer.valueOf(0), exitAsked(dialog.findViewById(R.id.view_dialog_button_cancel)::performClick));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void latestVersionInstalledOffersNoUpdate() throws Exception {
        // The backend treats 1.3.0 as up to date, so no offer should come.
        installVersion("1.3.0");
        openHome();
        Field url = HomeMainView.class.getDeclaredField("downloadUrl"); // set when the reply is read
        url.setAccessible(true);
        // A missing dialog proves nothing until the version reply is handled. downloadUrl turning
        // non-null marks that point, so the check below cannot pass just by running too early.
        idleUntil(() -> {
            try {
                return url.get(home) != null;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        // Only a CustomDialog counts as an offer; other dialogs the screen shows don't fail the
        // test.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof CustomDialog));
    }
}
