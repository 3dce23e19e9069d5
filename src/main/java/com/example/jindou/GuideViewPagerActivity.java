/*
 * Shows a three-page swipe intro only on the first launch, then hands off to LoadingActivity. A
 * launch count stored in shared preferences under "guide_times" decides this in onCreate: on the
 * first run the count is stored as 1, and the pager is built by initPager and then filled by
 * populatePages; on any later run goToLoading starts at once. The guide can be left in two ways: a
 * swipe onward from the last page, detected through the settling flag in the scroll callbacks, or
 * a tap on the bottom view of the last page.
 */
package com.example.jindou;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;

import com.itl.lib.util.SPUtils;

import java.util.ArrayList;

public class GuideViewPagerActivity extends Activity implements OnPageChangeListener {

	private ViewPagerAdapter adapter;
	private ViewPager viewPager;
	private ArrayList<View> pageViews;
	/****显示次数 ***/
	private String timesKey = "guide_times";
	
	/****引导图***/
	private static final int[] guideImages = {R.drawable.guide_one, R.drawable.guide_two, R.drawable.guide_three};
	private LayoutInflater inflater;
	
	//是否正在自动滑动或已跳转
	private boolean settling;
	/** 创建view **/
	private View createPage(int resId) {
		// inflater is assigned in onCreate before initPager and populatePages run, so this method
		// must not be called any earlier.
		View pageView = inflater.inflate(R.layout.guide_go_loading_act, null);

		FrameLayout rl = new FrameLayout(this);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		rl.setLayoutParams(params);
		rl.setBackgroundResource(resId);

		RelativeLayout bottomView = (RelativeLayout) pageView.findViewById(R.id.view_guide_top);
		int bottomHeight = getResources().getDimensionPixelSize(R.dimen.dp_three_zero);
		RelativeLayout.LayoutParams bottomParams = (RelativeLayout.LayoutParams) bottomView
				.getLayoutParams();
		// The dp_three_zero bottom margin keeps the tappable view that far above the lower edge of
		// the last page.
		bottomParams.setMargins(0, 0, 0, bottomHeight);
		bottomView.setLayoutParams(bottomParams);
		bottomView.setOnClickListener(new GuideFinishListener(this));
		rl.addView(pageView);
		return rl;
	}
	
	private void initPager() {
		pageViews = new ArrayList<View>();
		viewPager = (ViewPager) findViewById(R.id.guideviewpager);

		// The adapter gets the list while it is still empty; populatePages fills this same list
		// before setAdapter, so initPager must come first.
		adapter = new ViewPagerAdapter(this, pageViews);
	}
	
	private void populatePages() {
		int pNo = guideImages.length;
		for (int i = 0; i < pNo; i++) {
			// Only the last image gets the page with the tappable bottom view; the earlier images
			// are plain stretched ImageViews.
			if (i == guideImages.length - 1) {
				pageViews.add(createPage(guideImages[guideImages.length - 1]));
			} else {
				ImageView imageView = new ImageView(this);
				imageView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				imageView.setScaleType(ScaleType.FIT_XY);
				imageView.setImageResource(guideImages[i]);
				pageViews.add(imageView);
			}
		}

		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(this);
	}
	
	/**
	 * finish() removes the guide from the back stack, so Back from the loading screen does not
	 * come back here.
	 */
	public void goToLoading(){
		Intent i = new Intent(GuideViewPagerActivity.this, LoadingActivity.class);
		startActivity(i);
		finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);//设置为无标题
		inflater = LayoutInflater.from(this);
		setContentView(R.layout.guide);
		// A missing key reads as 0, so a first run stores 1 and builds the pager; any later run
		// reads 1 or more and goes straight to loading.
		int time = SPUtils.getInt(this, timesKey, 0);
		if (time < 1) {
			time += 1;
			SPUtils.putInt(this, timesKey, time);
			initPager();
			populatePages();
		}else{
			goToLoading();
		}

	}
	
	
	/**
	 * 屏蔽所有按键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes every key, Back included, so the guide can only be left by a
		// swipe or by tapping the last page.
		return true;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// A new drag clears the flag, so the next resting scroll callback on the last page may
		// leave the guide.
		if (state == ViewPager.SCROLL_STATE_DRAGGING) {
			settling = false;
		} else if (state == ViewPager.SCROLL_STATE_SETTLING) {
			settling = true;
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// A settle ends with settling still true, so reaching page index 2 (the last of the three
		// images) does not leave by itself. A drag there reports a whole-page offset, and that
		// starts LoadingActivity. The flag is set first so that later callbacks do not start it a
		// second time.
		if (!settling && positionOffset == 0F && viewPager.getCurrentItem() == 2) {
			settling = true;
			goToLoading();
		}
	}

	@Override
	public void onPageSelected(int position) {
		
	}
}
