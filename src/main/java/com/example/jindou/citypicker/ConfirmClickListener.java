/*
 * Click handler for the region picker's confirm button; it passes the click to the caller's
 * listener, if there is one, and leaves the popup open.
 */
package com.example.jindou.citypicker;

import android.view.View;

class ConfirmClickListener implements View.OnClickListener {

	final CityPickerPopup cityPicker;

	ConfirmClickListener(CityPickerPopup acancel, View.OnClickListener listener) {
		cityPicker = acancel;
		this.listener = listener;
	}
	private final View.OnClickListener listener;
	@Override
	public void onClick(View v) {
		if(listener!=null)
			listener.onClick(v);
	}

}
