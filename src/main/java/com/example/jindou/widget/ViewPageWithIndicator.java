/*
 * Builds its own ViewPager and dot row in the constructor. setAdapter must be called before any
 * page turns, since the page listener and the timer read adapter and count. One Runnable on a
 * main-thread Handler does the turning. scheduleTurn cancels any pending run before posting a new
 * one, so at most one run is waiting at a time. Page changes, attach and setAdapter reschedule it;
 * detach cancels it.
 */
package com.example.jindou.widget;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * A ViewPager with a row of dots at its bottom, one per image, the current one highlighted. With
 * auto loop on, the next page turns in every few seconds; after the last page comes the first.
 */
public class ViewPageWithIndicator extends FrameLayout {
	private static final long TURN_DELAY = 3000;
	private static final int DOT_ON = 0xFFF4BC06;
	private static final int DOT_OFF = 0xFFCCCCCC;

	private ViewPager pager;
	private LinearLayout dots;
	private LoopViewPagerAdapter adapter;
	private int count;
	private int startPage;
	private boolean autoLoop;
	/**
	 * Bound to the main looper, so the turner runs on the UI thread, where the pager may be
	 * touched.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable turner = new Runnable() {
		@Override
		public void run() {
			int next = pager.getCurrentItem() + 1;
			// Example: with 2 images the adapter has 2 pages, so from page 1 the next index 2
			// jumps back, without animation, to start page 0.
			if (next >= adapter.getCount()) {
				// The start page shows the first image, which follows the last one.
				pager.setCurrentItem(startPage, false);
			} else {
				pager.setCurrentItem(next, true);
			}
			scheduleTurn();
		}
	};

	public ViewPageWithIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		pager = new ViewPager(context);
		addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		dots = new LinearLayout(context);
		dots.setOrientation(LinearLayout.HORIZONTAL);
		LayoutParams dotsParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		dotsParams.bottomMargin = dp(8);
		addView(dots, dotsParams);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// position % count maps any looped page back to its image. Example: page 2503 with
				// 5 images lights dot 3.
				selectDot(position % count);
				// Every page change, by hand or by the timer, restarts the wait.
				scheduleTurn();
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	/**
	 * count is the number of images (one dot each). The pager starts in the middle of a looping
	 * adapter on a page that shows the first image.
	 */
	public void setAdapter(LoopViewPagerAdapter adapter, int count, boolean autoLoop) {
		// A turn still pending from an earlier adapter is cancelled before the fields change.
		handler.removeCallbacks(turner);
		this.adapter = adapter;
		this.count = count;
		this.autoLoop = autoLoop;
		pager.setAdapter(adapter);
		dots.removeAllViews();
		for (int i = 0; i < count; i++) {
			View dot = new View(getContext());
			// Each dot gets its own ShapeDrawable, so selectDot can recolour one without affecting
			// the others.
			ShapeDrawable circle = new ShapeDrawable(new OvalShape());
			circle.getPaint().setColor(DOT_OFF);
			dot.setBackgroundDrawable(circle);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(6), dp(6));
			params.leftMargin = dp(3);
			params.rightMargin = dp(3);
			dots.addView(dot, params);
		}
		// With no images there is no start page to compute, and the division by count would fail.
		if (count > 0) {
			// Rounds half the page count down to a multiple of count, so the start page shows
			// image 0. Example: 5 images give 5000 pages, 5000 / 2 / 5 * 5 = 2500, and 2500 % 5 =
			// 0.
			startPage = adapter.getCount() / 2 / count * count;
			pager.setCurrentItem(startPage, false);
			selectDot(0);
		}
		scheduleTurn();
	}

	private void selectDot(int index) {
		for (int i = 0; i < dots.getChildCount(); i++) {
			ShapeDrawable circle = (ShapeDrawable) dots.getChildAt(i).getBackground();
			circle.getPaint().setColor(i == index ? DOT_ON : DOT_OFF);
			circle.invalidateSelf();
		}
	}

	private void scheduleTurn() {
		handler.removeCallbacks(turner);
		// With one image or none there is nothing to turn to, so no run is posted.
		if (autoLoop && count > 1) {
			handler.postDelayed(turner, TURN_DELAY);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		scheduleTurn();
	}

	@Override
	protected void onDetachedFromWindow() {
		// The timer stops while the view is off screen and starts again when it comes back.
		handler.removeCallbacks(turner);
		super.onDetachedFromWindow();
	}

	private int dp(int value) {
		// Adding 0.5 before the cast rounds to the nearest pixel. Example: 3 dp at density 1.5
		// gives 5 pixels.
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}

}
