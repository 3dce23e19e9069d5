/*
 * On click, shows the yearChoices entry at the picker's single selected index in the grade view.
 * That index must lie within yearChoices.
 */
package com.example.jindou.biz.user;

import android.view.View;

import com.example.jindou.citypicker.CityPickerPopup;

class EdtMyInfoOptionListener implements View.OnClickListener 
{
	final EdtMyInfoActivity activity;
	
	EdtMyInfoOptionListener(EdtMyInfoActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View view) 
	{
		int index = CityPickerPopup.getInstance().getSingleIndex();
		activity.gradeView.setText(activity.yearChoices[index]);
	}
}
