/*
 * Callers start buildCaptureIntent with REQUEST_CAMERA or buildCropFromGalleryIntent with
 * REQUEST_CROP, then pass every onActivityResult to handleResult. A camera result starts a second
 * activity, the crop, whose own result comes back through handleResult. The handler's CropParams
 * supply the single uri used as capture target, crop input and crop output. decodeUriAsBitmap and
 * clearCachedCropFile then read and delete that file.
 */
package com.example.jindou.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Builds the camera and crop intents and routes their results to a CropHandler. A capture is
 * followed by a crop of the captured file; both crops write a square JPEG to the params' uri.
 */
public class CropHelper {

	/** Result of a crop, from the gallery or after a capture. */
	public static final int REQUEST_CROP = 127;
	/** Result of the camera. */
	public static final int REQUEST_CAMERA = 128;

	private static final int OUTPUT_SIZE = 300;

	/**
	 * The camera writes the full-size photo to uri. For handleResult's follow-up crop to find it,
	 * uri must be the handler's CropParams uri.
	 */
	public static Intent buildCaptureIntent(Uri uri) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		return intent;
	}

	/**
	 * The crop extras ask the picking app to crop before returning; handleResult expects the
	 * result under REQUEST_CROP.
	 */
	public static Intent buildCropFromGalleryIntent(CropParams params) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		putCropExtras(intent, params);
		return intent;
	}

	private static Intent buildCropFromUriIntent(CropParams params) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(params.uri, "image/*");
		putCropExtras(intent, params);
		return intent;
	}

	/**
	 * Fixes a 1:1 aspect and a 300 by 300 output. return-data false asks for the picture to be
	 * written to EXTRA_OUTPUT instead of coming back inside the result intent.
	 */
	private static void putCropExtras(Intent intent, CropParams params) {
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", OUTPUT_SIZE);
		intent.putExtra("outputY", OUTPUT_SIZE);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", false);
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra(MediaStore.EXTRA_OUTPUT, params.uri);
	}

	/**
	 * A camera result starts the crop of the captured file (its result comes back as REQUEST_CROP);
	 * a crop result hands the params' uri to onPhotoCropped.
	 */
	public static void handleResult(CropHandler handler, int requestCode, int resultCode, Intent data) {
		// Cancel is tested before success, so RESULT_CANCELED never reaches onCropFailed. Example:
		// resultCode 5 gives onCropFailed("result code 5").
		if (resultCode == Activity.RESULT_CANCELED) {
			handler.onCropCancel();
			return;
		}
		if (resultCode != Activity.RESULT_OK) {
			handler.onCropFailed("result code " + resultCode);
			return;
		}
		// Any other request code falls through with no handler call.
		switch (requestCode) {
		case REQUEST_CAMERA:
			// The crop reads and writes the same params uri, so the cropped square replaces the
			// captured photo in that file.
			handler.getContext().startActivityForResult(buildCropFromUriIntent(handler.getCropParams()), REQUEST_CROP);
			break;
		case REQUEST_CROP:
			handler.onPhotoCropped(handler.getCropParams().uri);
			break;
		}
	}

	/**
	 * Null if the uri can't be opened or holds no picture.
	 */
	public static Bitmap decodeUriAsBitmap(Context context, Uri uri) {
		InputStream in = null;
		try {
			in = context.getContentResolver().openInputStream(uri);
			// The stream is closed in finally whether decoding succeeded or returned null.
			return BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static void clearCachedCropFile(Uri uri) {
		// Takes the uri's path as a file name, which fits the file uris CropParams builds; nothing
		// happens when no file is there.
		File file = new File(uri.getPath());
		if (file.exists()) {
			file.delete();
		}
	}

}
