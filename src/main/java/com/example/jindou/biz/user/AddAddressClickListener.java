/*
 * On click, reads the address map currently selected in the CityPickerPopup returned by
 * getInstance and passes it unchanged to the activity's onRegionSelected.
 */
package com.example.jindou.biz.user;

import android.view.View;

import com.example.jindou.citypicker.CityPickerPopup;

import java.util.Map;

class AddAddressClickListener implements View.OnClickListener
{
	final AddAddressActivity activity;
	
	AddAddressClickListener(AddAddressActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		CityPickerPopup popup = CityPickerPopup.getInstance();
		Map<String, String> city = popup.getSelectedAddress();
		activity.onRegionSelected(city);
	}
}
