/*
 * Checks the partner shops tab and the web shop screen that it opens. On the tab, the grid loads
 * three shops with their logos, and tapping one starts EasyBuyActivity with that shop's page
 * address. The search box has three outcomes: an empty box gives a toast, an address (local or
 * external) is opened exactly as typed, and plain words become a search-engine query. On the web
 * shop screen, the buy bar appears once the page finishes, links load inside the same WebView, and
 * buying orders whatever address the WebView last loaded.
 */
package com.example.jindou.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.example.jindou.MainNewActivity;
import com.example.jindou.R;
import com.example.jindou.biz.buy.EasyBuyActivity;
import com.example.jindou.biz.login.LoginActivity;
import com.example.jindou.order.SubmitOrderActivity;

import org.junit.Test;

import java.net.URLEncoder;
import java.time.Duration;

/** The partner shops tab and ordering from a web shop's page. */
public class PartnerShopTest extends ShopSteps {

    @Test
    public void shopsLoadAndOpenAndTheSearchBoxOpensAddressesOrSearches() throws Exception {
        MainNewActivity main = start(MainNewActivity.class);
        click(main, R.id.btnPlat);
        idleUntil(() -> topPage(main).getView() != null);
        View page = topPage(main).getView();
        GridView shops = page.findViewById(R.id.shop_gridview);
        // The count of three is the signal that the shop list reply has arrived.
        idleUntil(() -> shops.getCount() == 3);
        layout(main);
        awaitPicture(shops.getChildAt(0).findViewById(R.id.shop_logo), "images/shop_a.png");
        awaitPicture(shops.getChildAt(2).findViewById(R.id.shop_logo), "images/shop_c.png");

        // tapping a shop opens its page
        assertTrue(shops.getChildAt(1).performClick());
        // A shop's address is built on the backend's base URL, so the second shop opens
        // "shop/s2.html" there.
        assertEquals(backend.baseUrl() + "shop/s2.html", started(main, EasyBuyActivity.class).getStringExtra("url"));

        // the search box: nothing typed, an address as typed, or words to search for
        TextView search = page.findViewById(R.id.search_input);
        assertTrue(page.findViewById(R.id.search_button).performClick());
        // An empty box must not start anything; the only result is a toast.
        awaitToast("请先输入网址");
        search.setText(backend.baseUrl() + "shop/s3.html");
        assertTrue(page.findViewById(R.id.search_button).performClick());
        assertEquals(backend.baseUrl() + "shop/s3.html", started(main, EasyBuyActivity.class).getStringExtra("url"));
        search.setText("https://shop.example.com/s3.html");
        assertTrue(page.findViewById(R.id.search_button).performClick());
        assertEquals("https://shop.example.com/s3.html", started(main, EasyBuyActivity.class).getStringExtra("url"));
        search.setText("蓝牙耳机");
        // The editor's search action takes the same path as the button, and words that are not an
        // address go to a query URL. That URL carries the words encoded as gb2312, not UTF-8.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("http://www.baidu.com.cn/s?wd=" + URLEncoder.encode("蓝牙耳机", "gb2312"),
                started(main, EasyBuyActivity.class).getStringExtra("url"));
    }

    @Test
    public void aWebShopPageIsOrderedByItsAddress() {
        // The "#item" address stands for a page reached by following a link from the home page.
        String home = backend.baseUrl() + "shop/s1.html", item = backend.baseUrl() + "shop/s1.html#item";
        EasyBuyActivity screen = start(EasyBuyActivity.class, new Intent().putExtra("url", home));
        WebView web = screen.findViewById(R.id.webview);
        assertEquals(home, shadowOf(web).getLastLoadedUrl());
        View buyBar = screen.findViewById(R.id.loadingView);
        // The buy bar stays hidden until the page reports that it has finished loading.
        assertEquals(View.GONE, buyBar.getVisibility());
        // the page finishes loading, and the user follows a link on it
        shadowOf(web).getWebViewClient().onPageFinished(web, home);
        assertEquals(View.VISIBLE, buyBar.getVisibility());
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)); // left to the system
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // past a finish's 10 ms delay
        // The volume key is not consumed as a back press, so the screen is still open after the
        // delay has passed.
        assertFalse(screen.isFinishing());
        // Returning true means the client loads the link itself in this WebView, which the next
        // assertion confirms.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, item));
        assertEquals(item, shadowOf(web).getLastLoadedUrl());

        click(screen, R.id.buy);
        // A logged-out buy only starts the login screen.
        started(screen, LoginActivity.class);
        logIn();
        click(screen, R.id.buy);
        SubmitOrderActivity order = follow(screen, SubmitOrderActivity.class);
        // The order is flagged as coming from a product URL and carries the item address, not the
        // home address, because that address was loaded last.
        assertEquals("1", order.getIntent().getStringExtra("IS_PROD_URL"));
        View form = order.getWindow().getDecorView();
        assertEquals(item, text(form, R.id.productView));
        // An order made from a URL shows the amount section and hides the product section.
        assertEquals(View.VISIBLE, form.findViewById(R.id.amountLayout).getVisibility());
        assertEquals(View.GONE, form.findViewById(R.id.productLayout).getVisibility());
    }
}
