/*
 * Click handler for the region picker's cancel button; it closes the popup through dismissPicker.
 */
package com.example.jindou.citypicker;

import android.view.View;

class CancelClickListener implements View.OnClickListener {

	final CityPickerPopup cityPicker;

	CancelClickListener(CityPickerPopup acancel) {
		cityPicker = acancel;
	}
	@Override
	public void onClick(View v) {
		cityPicker.dismissPicker();
	}

}
