/*
 * Binds a list of string maps to product rows in an Android list. getView inflates a row or reuses
 * one, fills its ProductViewHolder from the map keys NAME, SPECIALPRICE, PRICE, MONTHPAY and LOGO,
 * and attaches a fresh ProductClickListener that carries the map. The listener reads the context
 * field to start the detail screen.
 */
package com.example.jindou.biz.home.product;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.example.jindou.R;
import com.example.jindou.citypicker.ImageDisplayHelper;
import com.itl.lib.util.DataUtils;
import com.lidroid.xutils.ViewUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ProductAdapter extends BaseAdapter {

	/**
	 * The constructor and setItems store the caller's list reference directly, so getCount,
	 * getItem and getView always read whatever list was passed last.
	 */
	private List<Map<String, String>> items = new ArrayList<Map<String, String>>();
	
	Context context;
	
	public ProductAdapter(Context context, List<Map<String, String>> items) {
		this.items = items;
		this.context = context;
	}

	public void setItems(List<Map<String, String>> items) {
		this.items = items;
		// Swapping the reference alone would not redraw the list, so the adapter notifies its
		// observers right after.
		super.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so row 3 reports id 3 and ids shift whenever the list
		// changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ProductViewHolder holder;
		// A recycled row already carries its holder in its tag; only a newly inflated row gets a
		// holder and has views injected into it.
		if (convertView == null) {
			holder = new ProductViewHolder(this);
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_product_item, null);
			convertView.setTag(holder);
			ViewUtils.inject(holder, convertView);
		} else {
			holder = (ProductViewHolder) convertView.getTag();
		}
		
		Map<String, String> product = items.get(position);
		holder.name.setText(product.get("NAME"));
		holder.specialPrice.setText(String.format(context.getString(R.string.product_special_price), product.get("SPECIALPRICE")));
		holder.price.setText(String.format(context.getString(R.string.product_price), product.get("PRICE")));
		holder.monthPay.setText(String.format(context.getString(R.string.product_monthly_pay), DataUtils.formatAmount(product.get("MONTHPAY"))));
		// setFlags replaces the whole flag set, so anti-aliasing is listed again beside the
		// strike-through on the regular price.
		holder.price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		ImageDisplayHelper.displayImage2(product.get("LOGO"), holder.logo);
		
		// A new listener is attached on every bind so that a recycled row opens the product it now
		// shows, not the one it was first built for.
		convertView.setOnClickListener(new ProductClickListener(this, product));
		
		return convertView;
	}

}
