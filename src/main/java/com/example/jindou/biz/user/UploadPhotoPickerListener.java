/*
 * Click listener for the three buttons of the upload screen's photo picker dialog. It closes the
 * dialog, then starts the camera or the gallery for a result that UploadImageActivity receives.
 * The slot the photo belongs to is read from the activity's currentIndex at click time.
 */
package com.example.jindou.biz.user;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import com.example.jindou.R;
import com.itl.lib.ui.LoadingDialog;

import java.io.File;

class UploadPhotoPickerListener implements View.OnClickListener {
	final UploadImageActivity activity;

	UploadPhotoPickerListener(UploadImageActivity activity) {
		this.activity = activity;
	}

	/**
	 * The picker dialog is dismissed on every choice. The gallery answers with code 1 and the
	 * picked uri; the camera answers with code 2 and writes its photo to the external storage root
	 * under the current slot's file name, where onActivityResult reads it.
	 */
	@Override
	public void onClick(View v) {
		LoadingDialog.getInstance().dismissDialog();
		switch (v.getId()) {
		case R.id.photo_picker_capture:
			// The name is fixed here, at click time. Example: currentIndex 1 gives the file
			// fileNames[1] at the external storage root, whatever the index is when the result
			// returns.
			File photo = new File(Environment.getExternalStorageDirectory(), activity.fileNames[activity.currentIndex]);
			Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
			activity.startActivityForResult(captureIntent, 2);
			break;
		case R.id.photo_picker_gallery:
			Intent galleryIntent = new Intent(Intent.ACTION_PICK);
			galleryIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			activity.startActivityForResult(galleryIntent, 1);
			break;
		// Cancel needs nothing beyond the dismissal done above for every choice.
		case R.id.photo_picker_cancel:
			break;
		}
	}
}
