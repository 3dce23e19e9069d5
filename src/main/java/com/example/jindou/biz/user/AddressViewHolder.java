/*
 * Caches the four text views of one address row, so recycled rows skip repeated findViewById
 * lookups.
 */
package com.example.jindou.biz.user;

import android.widget.TextView;

class AddressViewHolder 
{
	final AddressActivity activity;
	
	AddressViewHolder(AddressActivity activity)
	{
		this.activity = activity;
	}
	
	TextView nameView;
	TextView phoneView;
	TextView addressView;
	TextView defaultView;
}
