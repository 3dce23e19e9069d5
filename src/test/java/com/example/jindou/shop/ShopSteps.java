/*
 * Provides the shared steps for the shop tests, built on AppTest, with graphics in NATIVE mode.
 * Layout is done by hand on a fixed 480x800 window, because the other steps read children and
 * positions that exist only after layout. The touch steps send hand-built MotionEvents: a pull
 * down, a tap followed by the double-tap wait, and list scrolling that ends in an idle scroll
 * state. The reading steps either walk the visible children of a list or build every adapter row.
 * The seed helpers read stubs/server/seed.json, so the tests can compute the lists they expect.
 */
package com.example.jindou.shop;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.example.jindou.AppTest;
import com.example.jindou.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.robolectric.annotation.GraphicsMode;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Steps shared by the shop tests: lay a screen out, pull, scroll and tap, read rows, see a served picture. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
abstract class ShopSteps extends AppTest {

    /** Measures and lays the screen out on a 480x800 display, as drawing it would. */
    static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        // Exact specs make the size independent of the window, so rows and child positions are the
        // same on every run.
        root.layout(0, 0, 480, 800);
    }

    /** Drags the view down from its top as a finger would, and lets go. */
    static void pullDown(View view) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        // The finger goes down at 10 px and moves to 300 px over three steps 50 ms apart. A final
        // ACTION_UP lands at the same 300 px, 200 ms after the press.
        int[] ys = {10, 40, 80, 300};
        for (int i = 0; i < ys.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            MotionEvent e = MotionEvent.obtain(t, t + i * 50, action, x, ys[i], 0);
            view.dispatchTouchEvent(e);
            // Each event is recycled once it has been dispatched, because obtain takes it from a
            // shared pool.
            e.recycle();
        }
        MotionEvent up = MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, 300, 0);
        view.dispatchTouchEvent(up);
        up.recycle();
    }

    /** Scrolls the list to its last row and stops there, as a fling would. */
    static void scrollToEnd(PullToRefreshListView view) {
        ListView list = view.getRefreshableView();
        layout((Activity) view.getContext());
        // The loop stops when the last adapter position is visible, or after 50 steps of 100 px
        // (5000 px in all) if it never gets there.
        for (int i = 0; i < 50 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
            list.scrollListBy(100);
        }
        // The idle state is delivered straight to the pull view's scroll listener, the same way a
        // real fling ending at the last row delivers it. That is when the next page is requested.
        view.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** Scrolls the list back to its first row. */
    static void scrollToTop(PullToRefreshListView view) {
        ListView list = view.getRefreshableView();
        layout((Activity) view.getContext());
        // The list is at the top only when position 0 is first and its child is not scrolled above
        // the list's top edge. Either one alone is not enough.
        for (int i = 0; i < 50 && (list.getChildAt(0).getTop() < 0 || list.getFirstVisiblePosition() > 0); i++) {
            list.scrollListBy(-100);
        }
    }

    /** Taps a finger on the view (down and up in its middle), then lets the tap be told from a double tap. */
    static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, view.getHeight() / 2f, 0);
        MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, view.getWidth() / 2f, view.getHeight() / 2f, 0);
        view.dispatchTouchEvent(down);
        view.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
        // Idling past the double-tap timeout lets a detector that waits to rule out a second tap
        // report the single tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 100));
    }

    /** The row of the list that shows this name. */
    static View row(ListView list, String name) {
        // Only the laid-out children are searched, so the row has to be on screen after layout.
        // Header or footer children without a name view are skipped.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row.findViewById(R.id.name) != null && name.equals(text(row, R.id.name))) {
                return row;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** The seeded products of a category (stubs/server/seed.json) in the backend's order. */
    static List<JSONObject> seededProducts(String category) {
        // The path is relative, so it resolves against the test's working directory.
        try {
            JSONObject seed = JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")),
                    StandardCharsets.UTF_8), Feature.OrderedField);
            List<JSONObject> products = new ArrayList<>();
            for (Object p : seed.getJSONArray("products")) {
                if (category.equals(((JSONObject) p).getString("CATE_CODE"))) {
                    products.add((JSONObject) p);
                }
            }
            return products;
        } catch (IOException e) {
            // A missing or unreadable seed file fails the test as an assertion.
            throw new AssertionError(e);
        }
    }

    /**
     * Returns the NAME of each product, in the list's order.
     */
    static List<String> names(List<JSONObject> products) {
        List<String> names = new ArrayList<>();
        for (JSONObject p : products) {
            names.add(p.getString("NAME"));
        }
        return names;
    }

    /** The text of the view with this id in each row the list or grid shows. */
    static List<String> rows(AdapterView<?> list, int id) {
        // Reading a tab that is not shown would compare rows the user cannot see, so that is
        // rejected first.
        assertTrue("not on screen", list.isShown());
        ListAdapter adapter = (ListAdapter) list.getAdapter();
        List<String> texts = new ArrayList<>();
        // Each row is built fresh from the adapter with no recycled view, so rows off screen are
        // read as well. A null adapter gives an empty list.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            // A ListView with headers or footers returns a wrapping adapter that includes them.
            // Those rows lack the id and are left out.
            if (row.findViewById(id) != null) {
                texts.add(text(row, id));
            }
        }
        return texts;
    }



}
