/*
 * Turns the chosen percentage option into a fraction and stores it as the activity's rateValue,
 * then recalculates. For example, "15" becomes "0.15" and "0" becomes "0.0". With no selection,
 * the first option is used.
 */
package com.example.jindou.order;

import android.view.View;
import android.widget.AdapterView;

class RateSelectedListener implements AdapterView.OnItemSelectedListener {
	final SubmitOrderActivity activity;

	RateSelectedListener(SubmitOrderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		String rateStr = activity.rateOptions.get(position);
		activity.rateValue = String.valueOf(Double.parseDouble(rateStr) / 100);	
		activity.recalculate();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		String rateStr = activity.rateOptions.get(0);
		activity.rateValue = String.valueOf(Double.parseDouble(rateStr) / 100);
		activity.recalculate();
	}

}
