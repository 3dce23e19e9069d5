/*
 * List adapter over order maps keyed by the server's upper-case field names. getView fills a
 * recycled row through its view holder, looks up the state label in OrderApi.orderStatusLabels and
 * decides from the state which buttons show. The follow button passes the order through
 * SelectionCache to FollowOrderActivity. The confirm and delete buttons show the loading dialog
 * and call OrderApi with the activity as callback. setData swaps in a new list and redraws.
 */
package com.example.jindou.order.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.jindou.R;
import com.example.jindou.biz.cache.SelectionCache;
import com.example.jindou.citypicker.ImageDisplayHelper;
import com.example.jindou.http.OrderApi;
import com.example.jindou.order.FollowOrderActivity;
import com.example.jindou.order.OrderMainActivity;
import com.itl.lib.ui.LoadingDialog;
import com.itl.lib.ui.ToastManager;
import com.itl.lib.util.DataUtils;

import java.util.List;
import java.util.Map;

/**
 * One row per order of OrderMainActivity's tab list. The row shows the order number, its state
 * label, the product with its picture, the price and the instalments. Its buttons track the
 * shipment, confirm receipt or delete the order; the last two answer to OrderMainActivity,
 * which reloads the tab.
 */
public class OrderListAdapter extends BaseAdapter {
	/**
	 * Held by reference; getCount and getView read it at each call, so it must not be null.
	 */
	private List<Map<String, Object>> orders;
	private Context context;
	/**
	 * Shows the toast and the loading dialog, starts FollowOrderActivity and is handed to OrderApi
	 * as the callback for confirm and delete.
	 */
	private OrderMainActivity activity;

	public OrderListAdapter(List<Map<String, Object>> orders, Context context, OrderMainActivity activity) {
		this.orders = orders;
		this.context = context;
		this.activity = activity;
	}

	/**
	 * Replaces the list rather than copying it; notifyDataSetChanged then makes the list view call
	 * getView again for the visible rows.
	 */
	public void setData(List<Map<String, Object>> orders) {
		this.orders = orders;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return orders.size();
	}

	@Override
	public Object getItem(int position) {
		return orders.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OrderViewHolder holder;
		// A recycled row keeps its holder in the tag, so findViewById runs only once per inflated
		// row.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_order_list_item, null);
			holder = new OrderViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (OrderViewHolder) convertView.getTag();
		}
		// Final so the click listeners below capture this row's order and number at the time
		// getView fills the row.
		final Map<String, Object> order = orders.get(position);
		final String ordersNo = (String) order.get("ORDERS_NO");
		String state = (String) order.get("ORDER_STATES");
		// A state missing from orderStatusLabels gives a null label here.
		String stateLabel = OrderApi.orderStatusLabels.get(state);
		holder.numberView.setText(context.getString(R.string.order_item_number, DataUtils.asString(ordersNo)));
		holder.stateView.setText(DataUtils.asString(stateLabel));
		// As in the bills list: a catalogue product (IS_PROD_URL "0") is named by PRODUCT_NAME and
		// pictured by the first of its LOGO urls; any other order is named by PRODUCT and has no
		// picture.
		String logo = (String) order.get("LOGO");
		if ("0".equals(order.get("IS_PROD_URL"))) {
			holder.nameView.setText(DataUtils.asString(order.get("PRODUCT_NAME")));
		} else {
			holder.nameView.setText(DataUtils.asString(order.get("PRODUCT")));
		}
		// Visibility is set on both branches because a recycled row may still carry the previous
		// order's setting.
		if (DataUtils.isBlank(logo)) {
			holder.imageView.setVisibility(View.GONE);
		} else {
			holder.imageView.setVisibility(View.VISIBLE);
			// Example: a LOGO of "a.jpg,b.jpg" shows a.jpg.
			ImageDisplayHelper.displayImageSimple(DataUtils.split(logo, ",").get(0), holder.imageView);
		}
		// The string resources take the raw values as format arguments; PERIOD and MONTH_PAYMENT
		// fill the two slots of order_item_period.
		holder.priceView.setText(context.getString(R.string.order_item_price, DataUtils.asString(order.get("PRICE"))));
		holder.periodView.setText(context.getString(R.string.order_item_period,
				DataUtils.asString(order.get("PERIOD")), DataUtils.asString(order.get("MONTH_PAYMENT"))));
		// Receipt can be confirmed once the order is shipped; an order can be deleted while it is
		// still in the states of checkStatusLabels, before it is processed further.
		holder.confirmButton.setVisibility("send".equals(state) ? View.VISIBLE : View.GONE);
		// Both buttons are set on every call, for the same recycling reason as the picture. A
		// state that is "send" and also a key of checkStatusLabels would show both.
		holder.deleteButton.setVisibility(OrderApi.checkStatusLabels.containsKey(state) ? View.VISIBLE : View.GONE);
		// Listeners are replaced on every getView, so a recycled row's buttons act on the order it
		// now shows.
		holder.followButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a logistics number there is nothing to track, so only a toast is shown
				// and FollowOrderActivity is not opened.
				if (DataUtils.isBlank((String) order.get("LOGISTICS_NUM"))) {
					ToastManager.getInstance().show(activity, activity.getString(R.string.order_item_no_logistics));
					return;
				}
				// FollowOrderActivity reads the order from the cache, like the details screen.
				SelectionCache.getInstance().setUserInfo(order);
				Intent intent = new Intent();
				intent.setClass(activity, FollowOrderActivity.class);
				activity.startActivity(intent);
			}
		});
		holder.confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The number comes from the captured ordersNo; the activity is passed as the
				// callback for the request's outcome.
				LoadingDialog.getInstance().show(activity);
				OrderApi.finishOrders(ordersNo, activity);
			}
		});
		holder.deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LoadingDialog.getInstance().show(activity);
				OrderApi.deleteOrders(ordersNo, activity);
			}
		});
		return convertView;
	}

	/**
	 * Caches the nine child views of one row layout; it is built once per inflated row and stored
	 * as the row's tag.
	 */
	static class OrderViewHolder {
		TextView numberView;
		TextView stateView;
		ImageView imageView;
		TextView nameView;
		TextView priceView;
		TextView periodView;
		Button followButton;
		Button confirmButton;
		Button deleteButton;

		OrderViewHolder(View row) {
			numberView = (TextView) row.findViewById(R.id.order_item_number);
			stateView = (TextView) row.findViewById(R.id.order_item_state);
			imageView = (ImageView) row.findViewById(R.id.order_item_image);
			nameView = (TextView) row.findViewById(R.id.order_item_name);
			priceView = (TextView) row.findViewById(R.id.order_item_price);
			periodView = (TextView) row.findViewById(R.id.order_item_period);
			followButton = (Button) row.findViewById(R.id.order_item_follow);
			confirmButton = (Button) row.findViewById(R.id.order_item_confirm);
			deleteButton = (Button) row.findViewById(R.id.order_item_delete);
		}
	}
}
