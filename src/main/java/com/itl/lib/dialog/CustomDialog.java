/*
 * Hands the context and theme straight to Dialog and adds nothing else.
 */
package com.itl.lib.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * A dialog drawn with the given theme; its content is set by the caller.
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}
}
