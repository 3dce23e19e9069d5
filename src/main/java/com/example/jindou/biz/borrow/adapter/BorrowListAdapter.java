/*
 * Binds a list of map rows to borrow-list item views, each showing a logo image, a name and an
 * amount. Rows are read by key, and setItems swaps in a whole new list and refreshes the list
 * view.
 */
package com.example.jindou.biz.borrow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.example.jindou.R;
import com.example.jindou.citypicker.ImageDisplayHelper;
import com.lidroid.xutils.ViewUtils;

import java.util.List;
import java.util.Map;

public class BorrowListAdapter extends BaseAdapter {
	private Context context;
	private List<Map<String,Object>> items;
	public BorrowListAdapter(Context context,List<Map<String,Object>> items) {
		this.context=context;
		this.items=items;
	}
	/**
	 * Keeps the given list reference as is, then tells attached views to redraw from it.
	 */
	public void setItems(List<Map<String,Object>> items)
	{
		this.items=items;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int arg0) {
		return items.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int arg0, View arg1, ViewGroup arg2) {
		BorrowListViewHolder holder;
		if(arg1==null)
		{
		arg1 = LayoutInflater.from(context).inflate(R.layout.item_borrow_list, null);
		holder = new BorrowListViewHolder(this);
		arg1.setTag(holder);
		ViewUtils.inject(holder, arg1);
		}
		else
		{
			holder=(BorrowListViewHolder)arg1.getTag();
		}
		Map<String,Object> temp=items.get(arg0);
		ImageDisplayHelper.displayImageWithOptions(temp.get("LOGO_PATH"), holder.logoView,R.drawable.consume_picture, R.drawable.consume_picture,R.drawable.consume_picture);
		holder.nameView.setText((String)temp.get("NAME"));
		holder.moneyView.setText("￥"+temp.get("MONEY")+"元");
		return arg1;
	}

}
