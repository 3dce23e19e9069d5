/*
 * Feeds the address list of AddressActivity. Each row takes one map from the activity's addresses
 * list and fills a recycled AddressViewHolder with the recipient, the phone and a joined address
 * line. The default address gets a coloured prefix and a visible badge. Count and items are read
 * from activity.addresses on every call, so the adapter keeps no copy of its own.
 */
package com.example.jindou.biz.user;

import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.jindou.R;
import com.itl.lib.ui.ToastManager;

import java.util.Map;

class AddressListAdapter extends BaseAdapter
{
	final AddressActivity activity;
	
	AddressListAdapter(AddressActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public int getCount() 
	{
		return activity.addresses.size();
	}

	@Override
	public Object getItem(int position) 
	{
		return activity.addresses.get(position);
	}

	@Override
	public long getItemId(int position) 
	{
		return position;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		AddressViewHolder holder = null;
		// New rows are inflated and their four text views cached in a holder; recycled rows reuse
		// the holder stored in the view's tag.
		if(convertView == null)
		{
			convertView = activity.inflater.inflate(R.layout.address_list_item_layout, null);
			holder = new AddressViewHolder(activity);
			holder.nameView = (TextView) convertView.findViewById(R.id.address_list_item_name);
			holder.phoneView = (TextView) convertView.findViewById(R.id.address_list_item_phone);
			holder.addressView = (TextView) convertView.findViewById(R.id.address_list_item_address);
			holder.defaultView = (TextView) convertView.findViewById(R.id.address_list_item_default);
			convertView.setTag(holder);
		}
		else
		{
			holder = (AddressViewHolder) convertView.getTag();
		}
		if (null != activity.addresses && activity.addresses.size() > 0) 
		{
			Map<String, String> address = (Map) activity.addresses.get(position);
			holder.nameView.setText(address.get("RECIPIENTS"));
			holder.phoneView.setText(address.get("MOBILE_PHONE"));
			String isDefault = address.get("IS_DEFAULT");
			// The five region and street parts are joined with no separator; a missing key adds
			// the text "null".
			String addressInfo = address.get("PROVICE") + address.get("CITY") + address.get("COUNTY") + address.get("ADDR_DESC") + address.get("ADDR_DETAIL");
			// IS_DEFAULT must be present; only "1" selects the default style, and any other value
			// gives the plain style.
			if (isDefault.equals("1")) 
			{
				holder.addressView.setText(Html.fromHtml("<font color='#f3bb10'>" + "[默认]" + "</font>" + addressInfo));
				holder.defaultView.setVisibility(View.VISIBLE);
			}
			else
			{
				holder.addressView.setText(addressInfo);
				holder.defaultView.setVisibility(View.INVISIBLE);
			}
		}
		else
		{
			// Reached when the list is null or empty while a row is being drawn; the row comes
			// back unfilled.
			ToastManager.getInstance().show(activity, "数据更新异常");
		}
		return convertView;
	}

	
}
