/*
 * Click handler for the single picker's confirm button: if a listener is set, it runs it and then
 * closes the single popup; if none is set, the click does nothing.
 */
package com.example.jindou.citypicker;

import android.view.View;

class ConfirmDismissClickListener implements View.OnClickListener {

	final CityPickerPopup cityPicker;

	ConfirmDismissClickListener(CityPickerPopup acancel, View.OnClickListener listener) {
		cityPicker = acancel;
		this.listener = listener;
	}
	private final View.OnClickListener listener;
	@Override
	public void onClick(View v) {
		if(listener!=null)
		{
			listener.onClick(v);
			cityPicker.singlePopup.dismiss();
		}
			
	}

}
