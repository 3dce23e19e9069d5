/*
 * Writes the bundled sharepic drawable as a quality-100 JPEG to a fixed file name and returns that
 * path. The file goes on external storage when it is mounted and otherwise in internal files. The
 * path is also kept in the static sharePicPath for later readers.
 */
package com.example.jindou.biz;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.example.jindou.R;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 分享图片获取
 * 
 */
public class ShareImageHelper {

	public static String sharePicPath;

	public static String saveSharePic(Context context) {
		try {
			if ("mounted".equals(Environment.getExternalStorageState()) && Environment.getExternalStorageDirectory().exists()) {
				sharePicPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/share_pic_jindou.jpg";
			} else {
				sharePicPath = context.getFilesDir().getAbsolutePath() + "/share_pic_jindou.jpg";
			}

			File file = new File(sharePicPath);
			// Any existing file is deleted first, so every call rewrites the image from the
			// resource.
			if (file.exists()) {
				file.delete();
			}
			if (!file.exists()) {
				file.createNewFile();
				Bitmap bm = BitmapFactory.decodeResource(context.getResources(), R.drawable.sharepic);
				FileOutputStream fos = new FileOutputStream(file);
				try {
					bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
					fos.flush();
				} finally {
					fos.close();
				}
			}
			return sharePicPath;
		} catch (Throwable e) {
			e.printStackTrace();
			sharePicPath = null;
		}
		return sharePicPath;
	}

}
