/*
 * Adds no behaviour to EditText; both constructors only pass their arguments to the superclass, so
 * it can be inflated from XML.
 */
package com.example.jindou.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Text field of the shop search bar. Callers use it as a plain EditText.
 */
public class ClearEditText extends EditText {

	public ClearEditText(Context context, AttributeSet attrs) {
		// The two-argument super keeps the platform's edit text style.
		super(context, attrs);
	}

	public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

}
