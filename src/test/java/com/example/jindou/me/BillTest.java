/*
 * Tests the my-bills list and a bill's repayment plan under Robolectric. Each test logs in and
 * places orders through the same HTTP call the app makes. It then reaches the bill list through
 * the me tab and checks paging, pull-to-refresh, refused or unreachable requests, and the detail
 * screen. Rows are counted and read through the list adapter with header and footer views left
 * out, so positions are bill indexes. The failure tests set up the failure before the request it
 * should hit: they change ApiConfig.BASE_URL, or queue a refused status with backend.answerNext.
 */
package com.example.jindou.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.example.jindou.MainNewActivity;
import com.example.jindou.R;
import com.example.jindou.biz.setting.HuankuanGuideActivity;
import com.example.jindou.biz.user.MyBillActivity;
import com.example.jindou.biz.user.MyBillDetailActivity;
import com.example.jindou.biz.user.PersonalCenterView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.itl.lib.config.ApiConfig;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/** My bills (one per order) and a bill's repayment plan. */
public class BillTest extends MeSteps {
    /**
     * Product id and display name pairs; the name is what a row shows after its label. Ordering
     * loops use i % 3, so the fourth product is only ever ordered on its own, which lets the
     * refresh check spot it at the top.
     */
    private static final String[][] PRODUCTS = {{"p01-1", "星辰手机 X1 全网通"}, {"p03-1", "青柠手机 Note 5"},
            {"p05-1", "轻薄笔记本 Air 13"}, {"p09-1", "蓝牙耳机 Free"}};

    @Test
    public void billsArePagedRefreshedAndOpenTheirDetail() {
        logIn();
        // Bill i gets PRODUCTS[i % 3], so bill 10, the newest, is PRODUCTS[1], and that is the row
        // expected first because the list shows newest first.
        for (int i = 0; i < 11; i++) {                          // 11 bills: a page of 10 and one more
            order(PRODUCTS[i % 3], "6");
        }
        MyBillActivity bills = openBills();
        PullToRefreshListView ptr = bills.findViewById(R.id.biil_list);
        ListView list = ptr.getRefreshableView();
        idleUntil(() -> rows(list) == 10);
        assertEquals("商品名称：" + PRODUCTS[10 % 3][1], billRow(list, 0, R.id.product_name)); // newest first
        // Entry 10 of the backend's orders is taken as the eleventh order placed; its number with
        // a JJ prefix is the top row's bill number.
        String newest = backend.orders("10001").get(10).get("ORDERS_NO");
        assertEquals("账单号：JJ" + newest, billRow(list, 0, R.id.bill_no));
        assertEquals("6期", billRow(list, 0, R.id.period));

        // Calling the listener directly stands in for scrolling to the end; page two holds only
        // the oldest bill, i = 0, so PRODUCTS[0] lands at row 10.
        bills.onLastItemVisible();                               // scrolled to the end: the next page
        idleUntil(() -> rows(list) == 11);
        assertEquals("商品名称：" + PRODUCTS[0][1], billRow(list, 10, R.id.product_name));

        // A refresh reloads from page one, so the list drops back to 10 rows and the former newest
        // bill moves to position 1, which is why tapping the second bill sends that order number.
        order(PRODUCTS[3], "3");                                 // a new bill, then a pull to refresh
        bills.onRefresh(ptr);
        idleUntil(() -> "商品名称：蓝牙耳机 Free".equals(billRow(list, 0, R.id.product_name)));
        assertEquals(10, rows(list));
        assertFalse(ptr.isRefreshing());

        // tapRow takes adapter positions, so the header count is added to reach bill index 1.
        tapRow(list, list.getHeaderViewsCount() + 1);             // the second bill
        Intent toDetail = started(bills, MyBillDetailActivity.class);
        assertEquals(newest, toDetail.getStringExtra("ORDERS_NO"));
    }

    @Test
    public void aPullOnNoBillsEndsSoALaterPullShowsANewBill() {
        logIn();
        MyBillActivity bills = openBills();
        PullToRefreshListView ptr = bills.findViewById(R.id.biil_list);
        // The empty-list toast marks the end of the first load; pulling before it would overlap
        // that load.
        awaitToast("暂没有可查看账单");
        pull(ptr);                                               // a pull while there are no bills
        assertTrue(ptr.isRefreshing());
        // The pull must end its refreshing state even with nothing returned, or the later pull
        // could not start a new load.
        idleUntil(() -> !ptr.isRefreshing());
        order(PRODUCTS[0], "6");
        pull(ptr);
        idleUntil(() -> rows(ptr.getRefreshableView()) == 1);
    }

    @Test
    public void aPullWithNoServerLeavesTheListToItsNextPage() {
        MyBillActivity bills = elevenBills();
        ListView list = ((PullToRefreshListView) bills.findViewById(R.id.biil_list)).getRefreshableView();
        // BASE_URL is a static shared by every request, so it is saved and put back as soon as the
        // failure toast shows; leaving it changed would make the page-two load fail too.
        String server = ApiConfig.BASE_URL;
        ApiConfig.BASE_URL = "http://127.0.0.1:1/";            // nothing listens there
        pull(bills.findViewById(R.id.biil_list));
        awaitToast("服务器连接失败，请稍后再试");
        ApiConfig.BASE_URL = server;
        bills.onLastItemVisible();
        // Waiting for any count other than 10, then asserting 11, makes a cleared or duplicated
        // list fail with its real count instead of a timeout.
        idleUntil(() -> rows(list) != 10);
        assertEquals(11, rows(list));
    }

    @Test
    public void aPullTheServerRefusesEndsAndTheNextPageStillLoads() {
        MyBillActivity bills = elevenBills();
        PullToRefreshListView ptr = bills.findViewById(R.id.biil_list);
        // Queues one refused status for the bill list path; it is queued again below for the
        // page-two request.
        backend.answerNext(BILLS, "9999");
        pull(ptr);
        awaitToast("请求被拒绝");
        idleUntil(() -> !ptr.isRefreshing());
        backend.answerNext(BILLS, "9999");
        // The count is taken first because the refused page load shows the same toast text as the
        // refused pull, so only a rise in the count proves a new toast.
        int toasts = ShadowToast.shownToastCount();
        bills.onLastItemVisible();                                // the next page, refused too
        idleUntil(() -> ShadowToast.shownToastCount() > toasts);
        // After a refused page, scrolling to the end again must still fetch page two and reach 11
        // rows.
        bills.onLastItemVisible();
        idleUntil(() -> rows(ptr.getRefreshableView()) == 11);
    }

    private static final String BILLS = "api/bill/queryBillListById.do";

    /** Logged in with 11 bills, on my bills with their first page of 10 shown. */
    private MyBillActivity elevenBills() {
        logIn();
        for (int i = 0; i < 11; i++) {
            order(PRODUCTS[i % 3], "6");
        }
        MyBillActivity bills = openBills();
        ListView list = ((PullToRefreshListView) bills.findViewById(R.id.biil_list)).getRefreshableView();
        idleUntil(() -> rows(list) == 10);
        return bills;
    }

    /** A finger pulling the list down from its top, then letting go. */
    private static void pull(View view) {
        // Every event reuses time t. Moves run from y 40 to 1000 in steps of 30, 33 of them, after
        // a down at y 10, then the finger lifts at 1000. That drag is long enough that the first
        // pull test sees the list refreshing right after.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 40; y <= 1000; y += 30) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 1000, 0));
    }

    @Test
    public void billDetailShowsTheRepaymentPlanAndItsGuide() throws Exception {
        logIn();
        // One three-period order, so the plan list should have exactly three rows.
        order(PRODUCTS[2], "3");
        MyBillActivity bills = openBills();
        ListView list = ((PullToRefreshListView) bills.findViewById(R.id.biil_list)).getRefreshableView();
        idleUntil(() -> rows(list) == 1);
        tapRow(list, list.getHeaderViewsCount());
        MyBillDetailActivity detail = follow(bills, MyBillDetailActivity.class);
        ListView plan = detail.findViewById(R.id.bill_detail_plan_list);
        idleUntil(() -> plan.getAdapter() != null && plan.getAdapter().getCount() == 3);
        Map<String, String> o = backend.orders("10001").get(0);
        Calendar due = Calendar.getInstance();
        // Due dates come from the order's creation time. Row i is due i + 1 months later, built by
        // adding a month to the same Calendar each time, so a day clamped by a shorter month stays
        // clamped in later rows.
        due.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(o.get("CRT_DATETIME")));
        for (int i = 0; i < 3; i++) {
            due.add(Calendar.MONTH, 1);
            // Each row is rendered fresh from the adapter with no recycled view.
            View row = plan.getAdapter().getView(i, null, plan);
            assertEquals("还款日期：" + new SimpleDateFormat("yyyy-MM-dd").format(due.getTime()), text(row, R.id.tv_bill_date));
            assertEquals("应还金额：￥" + o.get("MONTH_PAYMENT"), text(row, R.id.tv_bill_money));
            assertEquals("本金￥" + o.get("MONTH_AMT") + " + 服务费￥" + o.get("SERFEE"), text(row, R.id.tv_detail_bill_money));
        }
        click(detail, R.id.bizbase_back_icon);                    // the guide link
        started(detail, HuankuanGuideActivity.class);
    }

    /** From the me tab's "my bills" entry. */
    private MyBillActivity openBills() {
        // Starts the main screen, switches to the me tab, waits for its page and taps menu row 3,
        // the bills entry in the order PersonalCentreTest checks. It needs a logged-in session.
        MainNewActivity main = start(MainNewActivity.class);
        click(main, R.id.btnUserCenter);
        idleUntil(() -> topPage(main) instanceof PersonalCenterView);
        tapRow(topPage(main).getView().findViewById(R.id.my_menu), 3);
        return follow(main, MyBillActivity.class);
    }

    private static int rows(ListView list) {
        // A null adapter counts as 0 so waits can poll before the first load. Otherwise headers
        // and footers are taken off: an adapter count of 12 with one header and one footer gives
        // 10.
        return list.getAdapter() == null ? 0
                : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static String billRow(ListView list, int i, int id) {
        // Returns null for an index past the loaded rows, so a wait can compare text while the
        // list is still short.
        return rows(list) <= i ? null : text(list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list), id);
    }

    /** Places an order as the app does (api/order/addOrder.do); the backend makes its bill. */
    private void order(String[] product, String period) {
        // Posts the order form the app sends for user 10001, with a fixed down payment of 100 and
        // the given period, which the row shows as that number followed by 期. Any status other
        // than 00000000 fails the test.
        Map<String, String> p = new HashMap<>();
        p.put("USER_ID", "10001");
        p.put("IS_PROD_URL", "0");
        p.put("PRODUCT", product[0]);
        p.put("DOWN_PAYMENT", "100");
        p.put("PERIOD", period);
        p.put("MOBILE", MOBILE);
        p.put("RECIPIENTS", "张三");
        p.put("ADDRESS", "四川省成都市武侯区一环路南一段24号");
        assertEquals("00000000", post("api/order/addOrder.do", p).getString("status"));
    }
}
