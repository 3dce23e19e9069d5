/*
 * Static bitmap helpers built on ExifInterface, BitmapFactory and the ContentResolver.
 * readRotation turns an EXIF orientation into degrees, and loadBitmapRotated uses it to decide
 * whether a decoded file needs turning. loadBitmap decodes from a content Uri, and saveBitmap
 * writes PNG or JPEG according to the file extension. Read failures are logged and give 0 or null;
 * saveBitmap passes its IOExceptions on to the caller.
 */
package com.example.jindou.citypicker;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;

import com.itl.base.BaseApplication;
import com.itl.lib.log.LogUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 位图工具对象。
 */
public class BitmapUtils {

	/**
	 * 读取图片文件旋转的角度。
	 * 
	 * @param path
	 *            图片文件路径。
	 * @return 角度。
	 */
	public static int readRotation(String path) {
		int rotate = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			// A missing tag reads as ORIENTATION_NORMAL; any value other than the three rotations,
			// flips included, leaves the angle at 0.
			int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				rotate = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				rotate = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				rotate = 270;
				break;
			}
		} catch (IOException e) {
			// An unreadable file also yields 0, so callers treat it as needing no rotation.
			e.printStackTrace();
		}
		return rotate;
	}

	/**
	 * 加载图片文件<br>
	 * 通常的位图加载过程 1. contentResolver.openAssetFileDescriptor 2.
	 * BitmapFactory.decodeFileDescriptor 3. assetFileDescriptor.close
	 * 
	 * @param context
	 *            上下文对象。
	 * @param uri
	 *            获取文件的标识。
	 * @return 位图对象。
	 */
	public static Bitmap loadBitmap(Context context, Uri uri) {

		BitmapFactory.Options options = new BitmapFactory.Options();
		AssetFileDescriptor assetFileDescriptor = null;
		Bitmap resultBitmap = null;
		try {
			assetFileDescriptor = context.getContentResolver().openAssetFileDescriptor(uri, "r");
		} catch (FileNotFoundException e) {
			LogUtils.logException(e);
		} finally {
			// Decoding happens in the finally block only when the descriptor opened; after a
			// FileNotFoundException the method returns null.
			if (assetFileDescriptor != null) {
				try {
					// A sample size of 1 decodes at full resolution, with no downscaling.
					options.inSampleSize = 1;
					resultBitmap = BitmapFactory.decodeFileDescriptor(assetFileDescriptor.getFileDescriptor(), null, options);
					assetFileDescriptor.close();
				} catch (IOException e) {
					LogUtils.logException(e);
				}
			}
		}
		return resultBitmap;

	}

	/**
	 * 保存位图对象到文件（png或jpg）。
	 * 
	 * @param saveFileName
	 *            位图文件名称。
	 * @param bitmap
	 *            位图对象
	 * @throws IOException
	 *             抛出输入/输出异常
	 */
	public static void saveBitmap(String saveFileName, Bitmap bitmap) throws IOException {

		if (saveFileName == null || bitmap == null) {
			return;
		}

		// Any existing file is deleted and recreated, parent directories included, so each save
		// fully replaces the old file.
		File f = new File(saveFileName);
		if (f.exists()) {
			f.delete();
		}
		if (!f.exists()) {
			f.getParentFile().mkdirs();
			f.createNewFile();
		}
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(saveFileName);
			// 保存bitmap至本地
			String extName = f.getName().substring(f.getName().lastIndexOf('.') + 1);
			if ("png".equals(extName)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			} else {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			}
			fos.flush();
			fos.close();
			LogUtils.log("info", "  baocun  ==  " + saveFileName);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			// A FileNotFoundException is rethrown after its trace is printed; IOExceptions from
			// flush or close pass out through the throws clause.
			throw e;
		} finally {
			if (fos != null) {
				try {
					fos.flush();
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}
	}

	/**
	 * Decodes a file at full size. When EXIF reports a rotation, it returns a copy turned by that
	 * angle and scaled to half. For example, a 4000x3000 image tagged 90 comes back 1500x2000.
	 * Failures to open or read the file give null.
	 */
	public static Bitmap loadBitmapRotated(String path) {
		Bitmap returnBitmap = null;
		int rotation = BitmapUtils.readRotation(path);
		if (rotation != 0) {
			try {
				// The file is read through the application context's ContentResolver, using a file
				// Uri built from the path.
				InputStream in = BaseApplication.getContext().getContentResolver()
						.openInputStream(Uri.fromFile(new File(path)));
				returnBitmap = BitmapFactory.decodeStream(in);
				in.close();
				Matrix matrix = new Matrix();
				matrix.postRotate(rotation);
				// postScale after postRotate applies the halving to the already-rotated image;
				// filtering is on in createBitmap.
				matrix.postScale(0.5F, 0.5F);//设置缩放比例
				try {
					// If this copy runs out of memory, the error is swallowed and the unrotated
					// full-size decode is returned.
					returnBitmap = Bitmap.createBitmap(returnBitmap, 0, 0, returnBitmap.getWidth(), returnBitmap.getHeight(), matrix, true);
				} catch (OutOfMemoryError e) {
					
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			try {
				InputStream in = BaseApplication.getContext().getContentResolver()
						.openInputStream(Uri.fromFile(new File(path)));
				returnBitmap = BitmapFactory.decodeStream(in);
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return returnBitmap;
	}
}
