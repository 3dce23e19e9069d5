/*
 * Checks a category's product list for "c01", which has eleven seeded products and shows ten to a
 * page. The expected orders come from the seed file, sorted the same way each tab sorts. The
 * default tab pages in the backend's order: a failed pull leaves its rows in place, scrolling to
 * the end adds page two, and a pull at the top goes back to page one. The popularity tab sorts by
 * POP_NUM, most first. The price tab sorts by SPECIALPRICE, and each tap reverses the order. A
 * second test checks that a refresh reply lands in the tab that sent it even after another tab is
 * shown.
 */
package com.example.jindou.shop;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.example.jindou.R;
import com.example.jindou.biz.buy.ProductDetailActivity;
import com.example.jindou.biz.buy.ProductListActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.itl.lib.config.ApiConfig;

import org.junit.Test;

import java.math.BigDecimal;
import java.util.Comparator;
import java.util.List;

/** A category's product list, its three orders, its pages, and the way to a product. */
public class ProductListTest extends ShopSteps {

    @Test
    public void tabsListTheCategoryInTheirOrderPageByPage() {
        ProductListActivity screen = start(ProductListActivity.class, new Intent().putExtra("CATE_CODE", "c01"));
        List<JSONObject> phones = seededProducts("c01");
        // Eleven products at ten per page make two pages, and the second page holds one row.
        assertEquals(11, phones.size()); // ten to a page: two pages

        // default: the backend's order, a page at a time
        PullToRefreshListView byDefault = screen.findViewById(R.id.product_list_view_default);
        ListView list = byDefault.getRefreshableView();
        idleUntil(() -> rows(list, R.id.name).size() == 10);
        assertEquals(names(phones.subList(0, 10)), rows(list, R.id.name));
        layout(screen);
        ApiConfig.BASE_URL = "http://127.0.0.1:1/"; // a pull that finds no server: the next page still adds on
        pullDown(byDefault);
        // The server error toast shows the failed pull was reported and dropped, so the ten rows
        // stay.
        awaitToast(screen.getString(R.string.server_error));
        // The base address is restored before scrolling, so the second page's request reaches the
        // backend.
        ApiConfig.BASE_URL = backend.baseUrl();
        scrollToEnd(byDefault);
        idleUntil(() -> rows(list, R.id.name).size() == 11);
        // The eleventh row is appended after the first ten, so the whole seed order is shown.
        assertEquals(names(phones), rows(list, R.id.name));
        scrollToTop(byDefault);
        pullDown(byDefault);
        // A pull at the top replaces the rows with page one, going from eleven rows back to ten.
        idleUntil(() -> rows(list, R.id.name).size() == 10);
        assertEquals(names(phones.subList(0, 10)), rows(list, R.id.name));

        // popularity: most popular first
        screen.findViewById(R.id.product_list_tab_popularity).performClick();
        ListView byPopularity = ((PullToRefreshListView) screen.findViewById(R.id.product_list_view_popularity))
                .getRefreshableView();
        idleUntil(() -> rows(byPopularity, R.id.name).size() == 10);
        // POP_NUM is compared as an integer, so "10" sorts above "9". List.sort is stable, so
        // equal counts keep their seed order.
        phones.sort(Comparator.comparing((JSONObject p) -> Integer.valueOf(p.getString("POP_NUM"))).reversed());
        assertEquals(names(phones.subList(0, 10)), rows(byPopularity, R.id.name));

        // price: cheapest first, and each tap turns the order
        ListView byPrice = ((PullToRefreshListView) screen.findViewById(R.id.product_list_view_price))
                .getRefreshableView();
        // SPECIALPRICE is compared as a BigDecimal, which keeps "99.00" below "100.00".
        Comparator<JSONObject> cheapest = Comparator.comparing(p -> new BigDecimal(p.getString("SPECIALPRICE")));
        phones.sort(cheapest);
        // The first tap on the price panel opens the price tab in ascending order. The second tap
        // gives descending and the third gives ascending again.
        click(screen, R.id.product_list_tab_price_panel);
        idleUntil(() -> names(phones.subList(0, 10)).equals(rows(byPrice, R.id.name)));
        phones.sort(cheapest.reversed());
        click(screen, R.id.product_list_tab_price_panel);
        idleUntil(() -> names(phones.subList(0, 10)).equals(rows(byPrice, R.id.name)));
        phones.sort(cheapest);
        click(screen, R.id.product_list_tab_price_panel);
        idleUntil(() -> names(phones.subList(0, 10)).equals(rows(byPrice, R.id.name)));

        // tapping a product opens its detail
        layout(screen);
        // phones is now sorted cheapest first, so index 1 is the second-cheapest product. Its row
        // has to be visible in the laid-out list.
        row(byPrice, phones.get(1).getString("NAME")).performClick();
        assertEquals(phones.get(1).getString("ID"),
                started(screen, ProductDetailActivity.class).getStringExtra("proId"));
    }

    @Test
    public void aTabLeftBeforeItsReplyKeepsItsOwnRows() {
        ProductListActivity screen = start(ProductListActivity.class, new Intent().putExtra("CATE_CODE", "c01"));
        PullToRefreshListView byDefault = screen.findViewById(R.id.product_list_view_default);
        ListView list = byDefault.getRefreshableView();
        idleUntil(() -> rows(list, R.id.name).size() == 10);
        scrollToEnd(byDefault);
        idleUntil(() -> rows(list, R.id.name).size() == 11);
        // The data row count below is taken without headers and footers, because the pull view
        // adds its own.
        screen.onRefresh(byDefault); // what a pull runs; the popularity tab is tapped before its reply
        screen.findViewById(R.id.product_list_tab_popularity).performClick();
        ListView byPopularity = ((PullToRefreshListView) screen.findViewById(R.id.product_list_view_popularity))
                .getRefreshableView();
        // The default list has gone back to ten rows from the refresh reply, while the popularity
        // list fills from its own request.
        idleUntil(() -> list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 10
                && !rows(byPopularity, R.id.name).isEmpty());
        List<JSONObject> phones = seededProducts("c01");
        phones.sort(Comparator.comparing((JSONObject p) -> Integer.valueOf(p.getString("POP_NUM"))).reversed());
        // The popularity tab holds its own ordered rows and does not show the default tab's
        // refresh.
        assertEquals(names(phones.subList(0, 10)), rows(byPopularity, R.id.name));
    }
}
