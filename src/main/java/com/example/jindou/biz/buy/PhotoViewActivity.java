/*
 * Shows the image whose address arrives in the url intent extra in a zoomable PhotoView, with taps
 * going to a listener that is given this activity.
 */
package com.example.jindou.biz.buy;

import android.app.Activity;
import android.os.Bundle;

import com.example.jindou.R;
import com.example.jindou.citypicker.ImageDisplayHelper;

import uk.co.senab.photoview.PhotoView;

/**
 * 大图显示
 */
public class PhotoViewActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_view);
		PhotoView photoView = (PhotoView) findViewById(R.id.mImageView);
		ImageDisplayHelper.displayImage(getIntent().getStringExtra("url"), photoView);
		photoView.setOnViewTapListener(new PhotoViewTapListener(this));
	}

}
