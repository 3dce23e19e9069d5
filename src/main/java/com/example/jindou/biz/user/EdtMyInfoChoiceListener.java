/*
 * On click, takes the picker's single selected index and uses it in two parallel arrays. The entry
 * of names becomes schoolCode and the entry of values becomes schoolName, which is then shown.
 * Both arrays must cover every index the picker can return.
 */
package com.example.jindou.biz.user;

import android.view.View;

import com.example.jindou.citypicker.CityPickerPopup;

class EdtMyInfoChoiceListener implements View.OnClickListener
{
	private final String[] names;
	private final String[] values;
	final EdtMyInfoActivity activity;
	
	EdtMyInfoChoiceListener(EdtMyInfoActivity activity, String[] names, String[] values)
	{
		this.activity = activity;
		this.names = names;
		this.values = values;
	}

	@Override
	public void onClick(View view)
	{
		int index = CityPickerPopup.getInstance().getSingleIndex();
		activity.schoolCode = names[index];
		activity.schoolName = values[index];
		activity.setSchoolName(activity.schoolName);
	}
}
