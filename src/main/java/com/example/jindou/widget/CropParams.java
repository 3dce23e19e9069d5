/*
 * The uri is a public field set once in the constructor. Nothing is written here: the camera or
 * the cropper fills the file, and CropHelper.clearCachedCropFile removes it.
 */
package com.example.jindou.widget;

import android.net.Uri;
import android.os.Environment;

import java.io.File;

/**
 * Where a captured or cropped picture is written. Every instance points at the same cache file, so
 * a new instance still finds the picture an earlier one asked for.
 */
public class CropParams {

	public Uri uri;

	public CropParams() {
		uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "crop_cache_file.jpg"));
	}

}
