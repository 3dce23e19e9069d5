/*
 * A singleton with two independent dialog slots: the spinner in loading and the view dialog in
 * content. Showing either one again replaces the old dialog instead of stacking a new one. Both
 * are built by newDialog and closed through close, which skips dialogs that are already gone or
 * owned by a destroyed activity. The slot is cleared either way, so the next show starts fresh.
 */
package com.itl.lib.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * The one loading spinner of the app (show / showLoading / showProgress, closed by dismiss /
 * dismissLoading) and the one dialog built around a given view (show(context, view) /
 * showDialog, closed by dismissDialog).
 */
public class LoadingDialog {

	private static LoadingDialog instance;

	private Dialog loading;

	private Dialog content;

	private LoadingDialog() {
	}

	public static synchronized LoadingDialog getInstance() {
		if (instance == null) {
			instance = new LoadingDialog();
		}
		return instance;
	}

	/** Shows the spinner over the given activity; a spinner already showing there is kept. */
	public void show(Context context) {
		// Compares by identity against the owner set in newDialog. A context that is not an
		// Activity never matches, so it always gets a new spinner.
		if (loading != null && loading.isShowing() && loading.getOwnerActivity() == context) {
			return;
		}
		// Dismissing first leaves at most one spinner open, even when the activity has changed.
		dismiss();
		Dialog dialog = newDialog(context);
		dialog.setContentView(new ProgressBar(context));
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		loading = dialog;
		dialog.show();
	}

	public void showLoading(Context context) {
		show(context);
	}

	public void showProgress(Context context) {
		show(context);
	}

	/** Closes the spinner, if one is showing. */
	public void dismiss() {
		close(loading);
		loading = null;
	}

	public void dismissLoading() {
		dismiss();
	}

	/** Shows a dialog whose content is view, in place of the one shown before. */
	public void show(Context context, View view) {
		dismissDialog();
		// A view can have only one parent, so it is detached from a previous dialog or layout
		// before setContentView, which would otherwise throw.
		if (view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		Dialog dialog = newDialog(context);
		dialog.setContentView(view);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		content = dialog;
		dialog.show();
	}

	public void showDialog(Context context, View view) {
		show(context, view);
	}

	/** Closes the dialog shown with a view, if one is showing. */
	public void dismissDialog() {
		close(content);
		content = null;
	}

	private static Dialog newDialog(Context context) {
		Dialog dialog = new Dialog(context);
		if (context instanceof Activity) {
			dialog.setOwnerActivity((Activity) context);
		}
		// Must come before any content is set, as Android requires for window features. The
		// transparent background leaves only the content visible.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		return dialog;
	}

	private static void close(Dialog dialog) {
		if (dialog == null || !dialog.isShowing()) {
			return;
		}
		// The window of a destroyed activity has gone with it.
		Activity owner = dialog.getOwnerActivity();
		// Only dialogs created with an Activity context have an owner, so this check never applies
		// to the others.
		if (owner != null && owner.isDestroyed()) {
			return;
		}
		try {
			dialog.dismiss();
		} catch (IllegalArgumentException e) {
			// its window was already removed with the activity
		}
	}
}
