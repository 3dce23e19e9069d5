/*
 * Switches the order screen's pager to the fixed page index given at construction whenever the tab
 * view is clicked.
 */
package com.example.jindou.order;

import android.view.View;

public class OrderTabClickListener implements View.OnClickListener {
	final OrderMainActivity activity;
	private int position = 0;

	public OrderTabClickListener(OrderMainActivity activity, int position) {
		this.activity = activity;
		this.position = position;
	}

	@Override
	public void onClick(View view) {		
		activity.viewPager.setCurrentItem(position);
	}

}
