/*
 * Handles a tap on the right home-page entry image by opening ProductListActivity with the boolean
 * extra "sale" set to true, started from the home fragment.
 */
package com.example.jindou.biz.home;

import android.content.Intent;
import android.view.View;

import com.example.jindou.biz.buy.ProductListActivity;

class SaleClickListener implements View.OnClickListener {
	final HomeMainView homeView;

	SaleClickListener(HomeMainView homeMainView) {
		homeView = homeMainView;
	}

	@Override
	public void onClick(View v) {
		homeView.startActivity(new Intent(homeView.getActivity(),ProductListActivity.class).putExtra("sale", true));
	}
}
