/*
 * Grid adapter that shows one logo per shop map and opens that shop's page when a tile is tapped.
 * It keeps the list passed in by reference; updateShops swaps in a new list and tells the grid to
 * redraw. getView reuses recycled item views through a ShopViewHolder stored in each view's tag.
 */
package com.example.jindou.biz.plat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.example.jindou.R;
import com.example.jindou.citypicker.ImageDisplayHelper;
import com.lidroid.xutils.ViewUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ShopAdapter extends BaseAdapter {

	private List<Map<String, String>> shops = new ArrayList<Map<String, String>>();
	Context context;

	public ShopAdapter(Context context, List<Map<String, String>> shops) {
		this.context = context;
		this.shops = shops;
	}

	public void updateShops(List<Map<String, String>> shops) {
		this.shops = shops;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return shops.size();
	}

	@Override
	public Object getItem(int position) {
		return shops.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ShopViewHolder holder = null;
		// A view is inflated and injected only when none is recycled; otherwise the holder kept in
		// the tag already points at the logo view.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.shop_gridview_item, null);
			holder = new ShopViewHolder(this);
			convertView.setTag(holder);
			ViewUtils.inject(holder, convertView);
		} else {
			holder = (ShopViewHolder) convertView.getTag();
		}
			// The image and the click listener are set on every call, since a recycled view may
			// have shown a different position.
			Map<String, String> item = shops.get(position);
			ImageDisplayHelper.displayImageSimple(item.get("LOGO_PATH"), holder.logo);	
			convertView.setOnClickListener(new ShopItemClickListener(this, item));
		return convertView;

	}

}
