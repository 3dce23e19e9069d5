/*
 * Sets a ListView's height to fit all its rows: the sum of each row's measured height plus the
 * dividers between rows. It does nothing when no adapter is set.
 */
package com.example.jindou.citypicker;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

public class ListViewHelper {
	public static void setListViewHeight(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (null == adapter) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View listItem = adapter.getView(i, null, listView);
			if (null != listItem) {
				listItem.measure(0, 0);
				totalHeight = totalHeight + listItem.getMeasuredHeight();
			}
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// For example, 5 rows of 100 px with 2 px dividers give 500 + 2*4 = 508; an empty adapter
		// gives 0.
		int devidHeight = listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
		params.height = totalHeight + devidHeight;
		listView.setLayoutParams(params);
	}
}
