/*
 * Handles the three buttons of the head-photo picker. The dialog held by LoadingDialog is
 * dismissed first. Camera launches a capture intent that writes to the crop params' uri, under
 * REQUEST_CAMERA. Album launches the gallery crop intent under REQUEST_CROP. Cancel only closes
 * the dialog.
 */
package com.example.jindou.biz.user;

import android.content.Intent;
import android.view.View;

import com.example.jindou.R;
import com.example.jindou.widget.CropHelper;
import com.itl.lib.ui.LoadingDialog;

class MyInfosPhotoListener implements View.OnClickListener 
{
	final MyInfosActivity activity;
	
	MyInfosPhotoListener(MyInfosActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		LoadingDialog.getInstance().dismissDialog();
		switch (v.getId()) {
		case R.id.head_photo_pick_camera_Btn:
			Intent takePhotoIntent = CropHelper.buildCaptureIntent(activity.getCropParams().uri);
			activity.startActivityForResult(takePhotoIntent, CropHelper.REQUEST_CAMERA);
			break;
		case R.id.head_photo_pick_album_Btn:
			Intent chooseImageIntent = CropHelper.buildCropFromGalleryIntent(activity.getCropParams());
			activity.startActivityForResult(chooseImageIntent, CropHelper.REQUEST_CROP);
			break;
		case R.id.head_photo_pick_cancel_Btn:
			break;
		}
	}

}
