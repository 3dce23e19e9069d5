/*
 * Copies the chosen period entry's RATE and PERIOD strings into the activity and triggers a
 * recalculation. When nothing is selected, it falls back to the first entry.
 */
package com.example.jindou.order;

import android.view.View;
import android.widget.AdapterView;

import java.util.List;
import java.util.Map;

class PeriodSelectedListener implements AdapterView.OnItemSelectedListener {
	final SubmitOrderActivity activity;
	private final List periods;

	PeriodSelectedListener(SubmitOrderActivity activity, List periods) {
		this.activity = activity;
		this.periods = periods;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// The position indexes the same list that setupPeriods hands to PeriodAdapter, so the
		// entry read here is the one that row displays.
		Map<String, String> p = (Map) periods.get(position);
		activity.rate = (String) p.get("RATE");
		activity.period = (String) p.get("PERIOD");
		activity.recalculate();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		Map<String, String> p = (Map) periods.get(0);
		activity.rate = (String) p.get("RATE");
		activity.period = (String) p.get("PERIOD");
		activity.recalculate();
	}

}
