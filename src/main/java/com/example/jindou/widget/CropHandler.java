/*
 * Implemented by the screen that starts a capture or crop. CropHelper.handleResult calls at most
 * one outcome method per result and reads getCropParams for the uri.
 */
package com.example.jindou.widget;

import android.app.Activity;
import android.net.Uri;

/**
 * Receives the outcome of a capture or gallery crop run through CropHelper.
 */
public interface CropHandler {

	void onPhotoCropped(Uri uri);

	void onCropCancel();

	void onCropFailed(String message);

	CropParams getCropParams();

	/**
	 * The activity that starts the crop after a capture.
	 */
	Activity getContext();
}
