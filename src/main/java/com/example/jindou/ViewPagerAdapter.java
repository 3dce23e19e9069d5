/*
 * Backs a ViewPager with prebuilt views held in a list. Adding a page attaches the list's view at
 * that position to the pager, and dropping the page detaches the same view, so views are reused
 * rather than created. getCount follows the list's size at each call.
 */
package com.example.jindou;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;

/**
 * One page per view of the list it is given; the list is kept, not copied.
 */
public class ViewPagerAdapter extends PagerAdapter {
	private Context context;
	private ArrayList<View> views;

	public ViewPagerAdapter(Context context, ArrayList<View> views) {
		this.context = context;
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView(views.get(position), 0);
		return views.get(position);
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(views.get(position));
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself, so an identity check is enough to match a
		// page to its view.
		return view == object;
	}
}
