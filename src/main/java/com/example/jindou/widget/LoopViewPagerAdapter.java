/*
 * Each ImageView is a single child that moves between pages. instantiateItem reparents it to the
 * page asked for and records that page in owners; destroyItem removes it only if no later page has
 * claimed it. isViewFromObject compares by identity because the page object is the view.
 */
package com.example.jindou.widget;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * Pages over a fixed set of images. With three or more images the set repeats LOOPS times, so the
 * pager can keep turning in either direction from the middle; page p shows image p % length.
 * With fewer images one image would be needed on two pages at once, so each shows only once.
 */
public class LoopViewPagerAdapter extends PagerAdapter {
	private static final int LOOPS = 1000;
	private ImageView[] views;
	/** For each image, the page it was last placed on. */
	private int[] owners;

	public LoopViewPagerAdapter(ImageView[] views) {
		this.views = views;
		this.owners = new int[views.length];
	}

	@Override
	public int getCount() {
		// Example: 4 images give 4000 pages; 2 images give 2 pages.
		return views.length < 3 ? views.length : views.length * LOOPS;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Example: with 3 images, page 3001 shows image 1, since 3001 % 3 is 1.
		int index = position % views.length;
		ImageView view = views[index];
		// Turning backwards, the pager asks for a new page before it drops the old page that
		// shows the same image, so the image is moved over here.
		ViewParent parent = view.getParent();
		if (parent != null) {
			((ViewGroup) parent).removeView(view);
		}
		container.addView(view);
		owners[index] = position;
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Only when the image still belongs to this page; it may have moved to a newer one.
		if (owners[position % views.length] == position) {
			container.removeView((View) object);
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

}
