/*
 * Holds the three row views that ViewUtils fills from the annotated ids, plus the adapter that
 * created it.
 */
package com.example.jindou.biz.borrow.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.example.jindou.R;
import com.lidroid.xutils.view.annotation.ViewInject;

class BorrowListViewHolder
{
	@ViewInject(R.id.logo)
	ImageView logoView;
	@ViewInject(R.id.name)
	TextView nameView;
	@ViewInject(R.id.bailmoney)
    TextView moneyView;
	final BorrowListAdapter adapter;
	BorrowListViewHolder(BorrowListAdapter adapter)
	{
		this.adapter=adapter;
	}
	
}
