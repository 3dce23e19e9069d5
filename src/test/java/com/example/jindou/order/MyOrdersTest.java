/*
 * Exercises the my-orders screen, whose all, unfinished and finished tabs are pull-to-refresh
 * lists loaded from the backend in pages of ten. Each test first places orders straight through
 * the API with placeOrder and sets their states on the backend, so the screen opens on known data;
 * openMyOrders reaches it through the main screen's me tab. The tests cover paging and reloading,
 * a tab switch that races a reply, the details and tracking screens, confirming receipt and
 * deleting. They check both what the lists show and what the backend holds afterwards.
 */
package com.example.jindou.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.example.jindou.MainNewActivity;
import com.example.jindou.R;
import com.example.jindou.biz.cache.SelectionCache;
import com.example.jindou.citypicker.CalcUtils;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** My orders by state, an order's details, its shipment, confirming receipt, deleting. */
public class MyOrdersTest extends OrderSteps {
    /**
     * The address text that placeOrder sends, so the details screen must show it unchanged.
     */
    private static final String ADDRESS = "四川省成都市武侯区一环路南一段24号5栋101";

    @Test
    public void listsMyOrdersByStatePageByPage() {
        logIn();
        List<String> placed = new ArrayList<>();
        // Twelve orders against pages of ten: the first load shows ten rows and an end scroll
        // brings the last two. Each item has its own number, so row order can be checked.
        for (int i = 1; i <= 12; i++) {
            placed.add(placeOrder("1", item(i), "100", 0));
        }
        // The two oldest become finished and the other ten stay new, which is exactly one page in
        // the unfinished tab.
        backend.setOrderState(placed.get(0), "finished");
        backend.setOrderState(placed.get(1), "finished");
        OrderMainActivity orders = openMyOrders();
        ListView all = orders.allList.getRefreshableView();
        idleUntil(() -> rows(all) == 10);
        assertEquals(item(12), text(row(all, 0), R.id.order_item_name)); // newest first
        // The refused reply leaves the ten rows in place, and the end scroll that follows must
        // still append rows 11 and 12.
        backend.answerNext("api/order/queryOrders.do", "1001"); // a refused pull: the next page still adds on
        pullDown(orders.allList);
        awaitToast("请求被拒绝");
        scrollToEnd(orders.allList);
        idleUntil(() -> rows(all) == 12);
        assertEquals(item(1), text(row(all, 11), R.id.order_item_name));
        // A further end scroll at the last page adds nothing; the pull goes back to page one, so
        // the list shows ten rows and paging starts over.
        scrollToEnd(orders.allList); // at the last page; after a pull the pages load again
        pullDown(orders.allList);
        idleUntil(() -> rows(all) == 10);
        scrollToEnd(orders.allList);
        idleUntil(() -> rows(all) == 12);

        click(orders, R.id.tab_finished);
        ListView finished = orders.finishedList.getRefreshableView();
        idleUntil(() -> rows(finished) == 2);
        // The finished tab holds items 2 and 1, newest first, both labelled as finished.
        assertEquals(item(2), text(row(finished, 0), R.id.order_item_name));
        assertEquals("完成", text(row(finished, 1), R.id.order_item_state));
        click(orders, R.id.tab_unfinished);
        ListView unfinished = orders.unfinishedList.getRefreshableView();
        idleUntil(() -> rows(unfinished) == 10);
        // The unfinished tab holds items 12 down to 3, so row 9 is item 3 with the new-order
        // label.
        assertEquals(item(3), text(row(unfinished, 9), R.id.order_item_name));
        assertEquals("新订单", text(row(unfinished, 9), R.id.order_item_state));

        // A thirteenth new order makes eleven unfinished orders; the pull shows the first ten with
        // item 13 on top.
        String newest = placeOrder("1", item(13), "100", 0);
        pullDown(orders.unfinishedList);
        idleUntil(() -> item(13).equals(text(row(unfinished, 0), R.id.order_item_name)));
        assertEquals(10, rows(unfinished));
        // Eleven rows after settle means page two was appended once (10 + 1), not twice.
        scrollToEnd(orders.unfinishedList); // the end shows again before the reply: page 2 comes once
        scrollToEnd(orders.unfinishedList);
        settle();
        assertEquals(11, rows(unfinished));
        // The first data row sits after the header rows; once it is tapped, SelectionCache's user
        // info must hold that order's number.
        tap(unfinished, unfinished.getHeaderViewsCount());
        follow(orders, OrderDetailsActivity.class);
        assertEquals(newest, SelectionCache.getInstance().getUserInfo().get("ORDERS_NO"));
    }

    @Test
    public void aTabLeftBeforeItsReplyKeepsItsOwnOrders() {
        logIn();
        backend.setOrderState(placeOrder("1", item(1), "800", 0), "finished");
        placeOrder("1", item(2), "900", 0);
        OrderMainActivity orders = openMyOrders();
        ListView all = orders.allList.getRefreshableView();
        idleUntil(() -> rows(all) == 2);
        placeOrder("1", item(3), "700", 0);
        pullDown(orders.allList);
        click(orders, R.id.tab_finished); // before the pull's reply
        settle();
        // The all list must still take its three orders from the late reply, and the finished tab
        // its single order, so each reply fills the tab that asked for it.
        assertEquals(3, rows(all));
        ListView finished = orders.finishedList.getRefreshableView();
        assertEquals(1, rows(finished));
        assertEquals(item(1), text(row(finished, 0), R.id.order_item_name));
    }

    @Test
    public void showsAnOrdersDetails() {
        logIn();
        // A catalogue order ("0") of p01-3 at 2799.00 with a 0.3 down-payment ratio, so the
        // details show a down payment computed with that ratio.
        placeOrder("0", "p01-3", "2799.00", 0.3);
        OrderMainActivity orders = openMyOrders();
        ListView all = orders.allList.getRefreshableView();
        idleUntil(() -> rows(all) == 1);
        tap(all, all.getHeaderViewsCount());
        OrderDetailsActivity details = follow(orders, OrderDetailsActivity.class);
        idleUntil(() -> !text(details, R.id.product_title).isEmpty());
        assertEquals("星辰手机 X1 全网通", text(details, R.id.product_title));
        assertEquals("颜色:白色  规格:32G  ", text(details, R.id.product_attr));
        assertEquals("￥2799.00", text(details, R.id.special_price));
        awaitPicture(details.findViewById(R.id.order_product_image), "images/prod_white.png");
        assertEquals("6个月", text(details, R.id.periodText));
        // Recomputed with the same inputs placeOrder used: 2799.00, rate 0.12, 6 months, ratio
        // 0.3.
        assertEquals(CalcUtils.calculateRepayment(2799.00, 0.12, 6, 0.3).get("payment") + "元",
                text(details, R.id.downPaymentText));
        assertEquals(ADDRESS, text(details, R.id.addressText));
    }

    @Test
    public void tracksAShippedOrder() {
        logIn();
        // The backend's stored order supplies the expected carrier name, waybill number and
        // carrier icon path.
        backend.setOrderState(placeOrder("0", "p01-3", "2799.00", 0), "send");
        Map<String, String> shipped = backend.orders(USER_ID).get(0);
        OrderMainActivity orders = openMyOrders();
        ListView all = orders.allList.getRefreshableView();
        idleUntil(() -> rows(all) == 1);
        assertTrue(row(all, 0).findViewById(R.id.order_item_follow).performClick());
        FollowOrderActivity tracking = follow(orders, FollowOrderActivity.class);
        LinearLayout tracks = tracking.findViewById(R.id.track_container);
        // Waits for both track entries and for the product attributes, since they are filled from
        // separate replies.
        idleUntil(() -> tracks.getChildCount() == 2 && !text(tracking, R.id.product_attr).isEmpty());
        assertEquals(shipped.get("WLNAME"), text(tracking, R.id.logisticsName));
        assertEquals("运单编号：" + shipped.get("LOGISTICS_NUM"), text(tracking, R.id.orderNumberText));
        assertEquals("物流状态：在途", text(tracking, R.id.stateText));
        // newest message first
        assertTrue(text(tracks.getChildAt(0), R.id.t_track_content).startsWith("商品已发货"));
        assertEquals("订单已提交，等待审核", text(tracks.getChildAt(1), R.id.t_track_content));
        // The newer entry's time text must not sort before the older one's.
        assertTrue(text(tracks.getChildAt(0), R.id.t_track_time)
                .compareTo(text(tracks.getChildAt(1), R.id.t_track_time)) >= 0);
        assertEquals("星辰手机 X1 全网通", text(tracking, R.id.product_name));
        assertEquals("颜色:白色  规格:32G  ", text(tracking, R.id.product_attr));
        assertEquals("￥2799.00", text(tracking, R.id.priceText));
        awaitPicture(tracking.findViewById(R.id.product_image), "images/prod_white.png");
        awaitPicture(tracking.findViewById(R.id.logisticsIcon), shipped.get("WLPATH"));
    }

    @Test
    public void confirmsReceiptOfAShippedOrder() {
        logIn();
        backend.setOrderState(placeOrder("1", item(1), "800", 0), "send");
        OrderMainActivity orders = openMyOrders();
        // Letting the opening load finish leaves the unfinished tab's own load as the only request
        // in flight after the tap.
        idleUntil(() -> rows(orders.allList.getRefreshableView()) == 1); // the first tab shown before another is tapped
        click(orders, R.id.tab_unfinished);
        ListView unfinished = orders.unfinishedList.getRefreshableView();
        idleUntil(() -> rows(unfinished) == 1);
        View row = row(unfinished, 0);
        assertEquals("已发货", text(row, R.id.order_item_state));
        // Confirming must drop the order from the unfinished tab and store it as finished; in the
        // finished tab its confirm button is hidden.
        assertTrue(row.findViewById(R.id.order_item_confirm).performClick());
        idleUntil(() -> rows(unfinished) == 0);
        assertEquals("finished", backend.orders(USER_ID).get(0).get("ORDER_STATES"));
        click(orders, R.id.tab_finished);
        ListView finished = orders.finishedList.getRefreshableView();
        idleUntil(() -> rows(finished) == 1);
        assertEquals("完成", text(row(finished, 0), R.id.order_item_state));
        assertEquals(View.GONE, row(finished, 0).findViewById(R.id.order_item_confirm).getVisibility());
    }

    @Test
    public void deletesAnOrder() {
        logIn();
        String kept = placeOrder("1", item(1), "800", 0);
        placeOrder("1", item(2), "900", 0);
        OrderMainActivity orders = openMyOrders();
        ListView all = orders.allList.getRefreshableView();
        idleUntil(() -> rows(all) == 2);
        assertEquals(item(2), text(row(all, 0), R.id.order_item_name));
        // Deleting the newest row must leave only the older order, both on screen and on the
        // backend, and the unfinished tab must load without it too.
        assertTrue(row(all, 0).findViewById(R.id.order_item_delete).performClick());
        idleUntil(() -> rows(all) == 1);
        assertEquals(item(1), text(row(all, 0), R.id.order_item_name));
        assertEquals(kept, backend.orders(USER_ID).get(0).get("ORDERS_NO"));
        assertEquals(1, backend.orders(USER_ID).size());
        click(orders, R.id.tab_unfinished);
        ListView unfinished = orders.unfinishedList.getRefreshableView();
        idleUntil(() -> rows(unfinished) == 1);
        assertEquals(item(1), text(row(unfinished, 0), R.id.order_item_name));
    }

    /** A web-shop item's page on the backend. */
    private String item(int i) {
        // Each number gives a distinct product URL, so rows can be told apart by their name text.
        return backend.baseUrl() + "shop/s1.html?item=" + i;
    }

    /** Opens "我的订单" from the me tab of the main screen. */
    private static OrderMainActivity openMyOrders() {
        MainNewActivity main = start(MainNewActivity.class);
        click(main, R.id.btnUserCenter);
        idle();
        // Row 2 of the me tab's menu opens the orders screen; the position counts header rows, as
        // tap does.
        tap(topPage(main).getView().findViewById(R.id.my_menu), 2);
        return follow(main, OrderMainActivity.class);
    }
}
