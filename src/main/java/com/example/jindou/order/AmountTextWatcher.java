/*
 * Keeps the activity's amount in step with the amount field as the user types, then asks the
 * activity to recalculate the repayment.
 */
package com.example.jindou.order;

import android.text.Editable;
import android.text.TextWatcher;

import com.itl.lib.util.DataUtils;

class AmountTextWatcher implements TextWatcher {
	final SubmitOrderActivity activity;

	AmountTextWatcher(SubmitOrderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

		// Edits made before the period list has arrived are not passed on.
		if (!DataUtils.isEmpty(activity.periods)) {

			// A blank or whitespace-only field is stored as "0" rather than as empty text.
			if (!DataUtils.isBlank(activity.amountInput.getText().toString().trim())) {
				activity.amount = activity.amountInput.getText().toString().trim();
			} else {
				activity.amount = "0";
			}
			activity.recalculate();
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

	}
}
