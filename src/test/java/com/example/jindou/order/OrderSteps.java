/*
 * Helpers shared by the order and loan tests, built on AppTest's start, click, follow, logIn and
 * backend. addAddress and placeOrder call the app's own API classes directly and block on a Reply
 * until the backend answers, so test data goes in through the same requests the forms send. The
 * other helpers drive Robolectric's main looper and the list widgets: idle runs due main-thread
 * work, and settle also waits for the HTTP threads. tap, row, rows, pullDown and scrollToEnd act
 * on lists the way a user's gestures do.
 */
package com.example.jindou.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;

import com.example.jindou.AppTest;
import com.example.jindou.biz.login.model.UserSession;
import com.example.jindou.citypicker.CalcUtils;
import com.example.jindou.http.AddUserAddressApi;
import com.example.jindou.http.PeriodOrderApi;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.itl.lib.http.HttpCallBack;
import com.itl.lib.http.entity.ITLResponse;
import com.lidroid.xutils.exception.HttpException;

import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Map;

/** Steps shared by the order and loan tests (images are decoded, so graphics are native). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
abstract class OrderSteps extends AppTest {
    /**
     * placeOrder sends this user id, and the tests read the backend's orders for it.
     */
    static final String USER_ID = "10001";

    /** Adds an address for the logged-in user, as the app's address form sends it. */
    static String addAddress(String recipient, String phone, String detail, String isDefault) {
        // Returns the fixed region and street parts followed by detail as one string, the form in
        // which the screens and the ADDRESS order field show it, so callers can compare it
        // directly.
        Reply reply = new Reply();
        AddUserAddressApi.addUserAddress(UserSession.getInstance().getToken(), "04", "四川省", "成都市", "武侯区",
                "一环路南一段24号", detail, phone, "", "", isDefault, recipient, "610041", reply);
        reply.await();
        return "四川省成都市武侯区一环路南一段24号" + detail;
    }

    /**
     * Places an order of 6 months at 0.12 with a down-payment ratio, as the order form sends it; the
     * list tests start from orders the user has placed. Returns its order number.
     */
    String placeOrder(String kind, String product, String price, double ratio) {
        // The map holds the figures as strings, and they are sent as they stand, with 6 months and
        // rate "0.12" fixed to match the values used to compute them.
        Map<String, Object> c = CalcUtils.calculateRepayment(Double.parseDouble(price), 0.12, 6, ratio);
        Reply reply = new Reply();
        PeriodOrderApi.addOrder(kind, USER_ID, product, price, (String) c.get("payment"), "6",
                (String) c.get("monthFeed"), "0.12", (String) c.get("totalPrice"), MOBILE, "5栋101", "s001", "张三",
                "四川省成都市武侯区一环路南一段24号5栋101", "", (String) c.get("principal"), (String) c.get("serverFee"),
                (String) c.get("pltSerFee"), (String) c.get("inveAmt"), "", reply);
        reply.await();
        List<Map<String, String>> orders = backend.orders(USER_ID);
        // The backend adds new orders at the end of the list, so the last one for USER_ID is the
        // order just placed.
        return orders.get(orders.size() - 1).get("ORDERS_NO");
    }

    static String text(android.app.Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** Idles until every request the screens sent (and any they sent on its reply) has answered and its reply has run. */
    static void settle() {
        // A reply that idle runs may send a further request, so the pass counts as quiet only if
        // no request was under way both before and after it.
        idleUntil(() -> {
            boolean quiet = !requesting();
            idle();
            return quiet && !requesting();
        });
    }

    /** Whether a request is under way: a thread HttpUtils started, running or about to run, is alive. */
    private static boolean requesting() {
        // Matches by thread name, so any live thread named HttpUtils counts until it exits; settle
        // then simply waits longer.
        return Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().equals("HttpUtils"));
    }

    /** Picks a spinner row as a tap in its drop-down does. */
    static void choose(Spinner spinner, int position) {
        // The spinner's selection listener runs through the main looper, hence the idle after
        // setSelection.
        spinner.setSelection(position);
        idle();
    }

    /** Taps a list's row (position counts the list's header rows too). */
    static void tap(AdapterView<?> list, int position) {
        // getView builds a fresh row for the click; performItemClick returns false when the list
        // has no item-click listener, and the assert catches that case.
        assertTrue(list.performItemClick(list.getAdapter().getView(position, null, list), position, position));
        idle();
    }

    /** Runs what the main thread has due in the next moment (the screens finish 10 ms after finish()). */
    static void idle() {
        // Advancing the clock by 50 ms covers the 10 ms finish delay, and posts delayed within
        // that window also run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** The rows a list shows (as far as the list has been told), less its header and footer rows. */
    static int rows(ListView list) {
        // Example: one header, one footer and 10 data items give getCount 12 and rows 10.
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The view of a list's data row i, as the list draws it. */
    static View row(ListView list, int i) {
        // The row is built anew from the adapter rather than taken from the list's children, so it
        // works even where the list has laid out no rows.
        return list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
    }

    /** Pulls the view down and lets go: its registered refresh listener runs, as on a real pull. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static void pullDown(PullToRefreshBase<?> view) {
        try {
            // The listener field is private, so reflection reads it; if the field is missing, the
            // ReflectiveOperationException becomes an AssertionError.
            Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener");
            f.setAccessible(true);
            PullToRefreshBase.OnRefreshListener listener = (PullToRefreshBase.OnRefreshListener) f.get(view);
            assertNotNull("nothing listens to the pull", listener);
            listener.onRefresh(view);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Scrolls the list to its last row and stops there, as a pull up does. */
    static void scrollToEnd(PullToRefreshListView view) {
        ListView list = view.getRefreshableView();
        int n = list.getAdapter().getCount();
        // Reports all n items as visible and then an idle scroll state, the pair the view receives
        // when a scroll stops at the end of the list.
        view.onScroll(list, 0, n, n);
        view.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }



    /** A reply to a request a test makes itself; a refused or failed one fails the test. */
    static final class Reply implements HttpCallBack {
        boolean done;

        void await() {
            // done is set only by doSucess, so await returns only after a successful status.
            idleUntil(() -> done);
        }

        @Override
        public boolean httpCallBackPreFilter(String responseJson, String url) {
            return false;
        }

        @Override
        public boolean doSucess(ITLResponse response, String url) {
            // Any status other than "00000000" fails the test with the server's message.
            assertEquals(response.getMessage(), "00000000", response.getStatus());
            done = true;
            return false;
        }

        @Override
        public boolean doFailure(HttpException error, String url, String msg) {
            fail(url + ": " + msg);
            return false;
        }
    }
}
