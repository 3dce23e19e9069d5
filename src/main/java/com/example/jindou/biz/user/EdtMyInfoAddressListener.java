/*
 * On click, reads the address map currently selected in the CityPickerPopup returned by
 * getInstance and passes it unchanged to the edit screen's onRegionSelected.
 */
package com.example.jindou.biz.user;

import android.view.View;

import com.example.jindou.citypicker.CityPickerPopup;

import java.util.Map;

class EdtMyInfoAddressListener implements View.OnClickListener 
{
	final EdtMyInfoActivity activity;
	
	EdtMyInfoAddressListener(EdtMyInfoActivity activity)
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
