/*
 * The main screen: on creation it clicks the tab button whose index arrives in the "index" intent
 * extra, or the first tab when none is given.
 */
package com.example.jindou;

import android.os.Bundle;

import com.example.jindou.base.FragmentControlerActivity;

/**
 * 主界面
 */
public class MainNewActivity extends FragmentControlerActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		int currentTab = getIntent().getIntExtra("index", 0);
		tabButtons[currentTab].performClick();

	}

	@Override
	public void exitApp() {
		super.exitApp();

	}

}
