/*
 * Click handler for the single picker's cancel button; it closes the single popup if one is
 * showing.
 */
package com.example.jindou.citypicker;

import android.view.View;

class DismissClickListener implements View.OnClickListener {

	final CityPickerPopup cityPicker;

	DismissClickListener(CityPickerPopup acancel) {
		cityPicker = acancel;
	}
	@Override
	public void onClick(View v) {
		if (cityPicker.singlePopup != null && cityPicker.singlePopup.isShowing())
			cityPicker.singlePopup.dismiss();
	}

}
